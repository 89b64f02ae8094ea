/*
 * Part of the uCrop stand-in (com.yalantis.ucrop; not served): the crop surface of UCropActivity.
 * A fixed crop box (of the requested aspect ratio, or of the image's own when free) sits in the
 * middle; the image under it is moved with one finger and zoomed with two, and always covers the
 * box. getCropRect gives the box in the bitmap's pixels.
 */
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class CropAreaView extends View {
    private final Matrix matrix = new Matrix();
    private final RectF box = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float aspect;
    private boolean showFrame = true;
    private boolean showGrid = true;
    private float lastX;
    private float lastY;

    CropAreaView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x8C000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovered();
                invalidate();
                return true;
            }
        });
    }

    /** aspect = width / height of the box; 0 takes the image's own ratio. */
    void setAspectRatio(float aspect) {
        this.aspect = aspect;
        reset();
    }

    void setShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
        invalidate();
    }

    void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        invalidate();
    }

    void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        reset();
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    void rotate90() {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(90);
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    private void reset() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        float ratio = aspect > 0 ? aspect : (float) bitmap.getWidth() / bitmap.getHeight();
        float margin = 24 * getResources().getDisplayMetrics().density;
        float maxW = getWidth() - 2 * margin;
        float maxH = getHeight() - 2 * margin;
        float w = maxW;
        float h = w / ratio;
        if (h > maxH) {
            h = maxH;
            w = h * ratio;
        }
        box.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(box.centerX() - bitmap.getWidth() * scale / 2, box.centerY() - bitmap.getHeight() * scale / 2);
        invalidate();
    }

    /** Scales up and shifts the image so that no part of the box is left uncovered. */
    private void keepCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float grow = Math.max(box.width() / image.width(), box.height() / image.height());
        if (grow > 1f) {
            matrix.postScale(grow, grow, box.centerX(), box.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        float dx = 0;
        float dy = 0;
        if (image.left > box.left) {
            dx = box.left - image.left;
        } else if (image.right < box.right) {
            dx = box.right - image.right;
        }
        if (image.top > box.top) {
            dy = box.top - image.top;
        } else if (image.bottom < box.bottom) {
            dy = box.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovered();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(box, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        if (showFrame) {
            canvas.drawRect(box, framePaint);
        }
        if (showGrid) {
            float strokeWidth = framePaint.getStrokeWidth();
            framePaint.setStrokeWidth(strokeWidth / 2);
            for (int i = 1; i < 3; i++) {
                float x = box.left + box.width() * i / 3;
                float y = box.top + box.height() * i / 3;
                canvas.drawLine(x, box.top, x, box.bottom, framePaint);
                canvas.drawLine(box.left, y, box.right, y, framePaint);
            }
            framePaint.setStrokeWidth(strokeWidth);
        }
    }

    /** The box in bitmap pixels, clipped to the bitmap. */
    Rect getCropRect() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF src = new RectF(box);
        inverse.mapRect(src);
        Rect rect = new Rect(Math.round(src.left), Math.round(src.top), Math.round(src.right), Math.round(src.bottom));
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return rect;
    }
}
