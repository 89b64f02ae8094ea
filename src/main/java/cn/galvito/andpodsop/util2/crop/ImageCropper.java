/*
 * A view for cropping one image. setImage decodes the image behind a content or file Uri (scaled
 * down to at most MAX_DECODE_SIZE on its longer side and turned upright by its EXIF orientation)
 * and shows it centred and fitted in the view. A crop frame, starting at 80% of the shown image,
 * sits on top: dragging inside the frame moves it, dragging near a corner resizes it, always
 * within the image. The area outside the frame is dimmed. crop() returns the part of the decoded
 * image under the frame as a new bitmap; it only reads state, so it may run off the main thread.
 */
package cn.galvito.andpodsop.util2.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Each public entry point reads the volatile bitmap into a local once, and the two rects are only
 * replaced or edited in place, so one pass of drawing, touch handling or cropping works with a
 * single image.
 */
public class ImageCropper extends View {
    /**
     * Upper bound for the decoded image's longer side; decode doubles inSampleSize until the
     * longer side divided by it is at most this, e.g. 5000 px gives 5000, 2500, then 1250 at
     * sample 4.
     */
    private static final int MAX_DECODE_SIZE = 2048;
    /**
     * The starting frame covers this share of the shown image on each axis, leaving an inset of
     * 10% of the shown width and height on every side.
     */
    private static final float INITIAL_FRAME_RATIO = 0.8f;

    /**
     * Gesture kinds; ACTION_DOWN picks one from where the finger lands, and it steers updateFrame
     * until ACTION_UP or ACTION_CANCEL sets it back to TOUCH_NONE.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    /**
     * The three sizes below are fixed in pixels from the screen density at construction; at
     * density 3 they are 72 px of touch reach around a corner, a 144 px smallest frame side and 48
     * px corner arms.
     */
    private final float touchSlop;
    private final float minFrameSize;
    private final float cornerLength;

    private volatile Bitmap bitmap;
    /**
     * Where the image is drawn, in view coordinates.
     */
    private final RectF imageRect = new RectF();
    /**
     * The crop frame, in view coordinates.
     */
    private final RectF frameRect = new RectF();
    /**
     * lastX and lastY hold the previous event's position, so each ACTION_MOVE applies only the
     * step since the last event rather than the distance since the finger went down.
     */
    private int touchMode = TOUCH_NONE;
    private float lastX;
    private float lastY;

    public ImageCropper(Context context) {
        this(context, null);
    }

    public ImageCropper(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCropper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minFrameSize = 48 * density;
        cornerLength = 16 * density;
        maskPaint.setColor(Color.parseColor("#99000000"));
        maskPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * density);
    }

    /**
     * Decoding runs on the calling thread before the layout; a null Uri, or one that cannot be
     * read or decoded, leaves bitmap null and layoutImage empties both rects, so nothing is drawn
     * and touches are ignored.
     */
    public void setImage(Uri uri) {
        bitmap = uri == null ? null : decode(uri);
        layoutImage();
        invalidate();
    }

    private Bitmap decode(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        try {
            // First pass reads only the dimensions; the stream is consumed by it, so the full
            // decode below opens the Uri a second time.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // Zero or negative dimensions mean the data was not a decodable image, so no bitmap is
            // built.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // Integer division decides the stop, e.g. a 4097 px side gives 4097 / 2 = 2048, which
            // ends the loop at sample 2.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap decoded;
            try (InputStream in = resolver.openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            if (decoded == null) {
                return null;
            }
            // The rotation is applied after sampling, so the matrix works on the smaller bitmap.
            int degrees = readRotation(resolver, uri);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // createBitmap can hand back the same instance, so the source is recycled only
                // when a new bitmap was made; otherwise the returned bitmap itself would be
                // recycled.
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                if (rotated != decoded) {
                    decoded.recycle();
                }
                decoded = rotated;
            }
            return decoded;
        } catch (IOException | SecurityException e) {
            // Read errors and a missing permission on the Uri both end as a null bitmap rather
            // than an exception to the caller.
            return null;
        }
    }

    private int readRotation(ContentResolver resolver, Uri uri) {
        // The platform ExifInterface gained its InputStream constructor in API 24, so older
        // systems show the image as stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are turned into degrees; mirrored orientations and
            // any other value give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Because layoutImage rebuilds the frame, any move or resize made by the user is lost
        // whenever the view changes size.
        layoutImage();
    }

    /**
     * Fits the image into the view and puts the frame back to its starting size.
     */
    private void layoutImage() {
        Bitmap current = bitmap;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (current == null || width <= 0 || height <= 0) {
            imageRect.setEmpty();
            frameRect.setEmpty();
            return;
        }
        // Uniform fit-inside scale, e.g. a 1000x800 content area and a 2000x1000 bitmap give
        // min(0.5, 0.8) = 0.5, a 1000x500 image at top 150, and a frame of (100, 200, 900, 600)
        // after 100 and 50 px insets.
        float scale = Math.min((float) width / current.getWidth(), (float) height / current.getHeight());
        float shownWidth = current.getWidth() * scale;
        float shownHeight = current.getHeight() * scale;
        float left = getPaddingLeft() + (width - shownWidth) / 2f;
        float top = getPaddingTop() + (height - shownHeight) / 2f;
        imageRect.set(left, top, left + shownWidth, top + shownHeight);
        float insetX = shownWidth * (1 - INITIAL_FRAME_RATIO) / 2f;
        float insetY = shownHeight * (1 - INITIAL_FRAME_RATIO) / 2f;
        frameRect.set(imageRect.left + insetX, imageRect.top + insetY,
                imageRect.right - insetX, imageRect.bottom - insetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap current = bitmap;
        if (current == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(current, null, imageRect, bitmapPaint);
        maskPath.reset();
        // With even-odd filling, the frame area lies inside both rectangles and is left out, so
        // only the band between the image edge and the frame is dimmed.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(imageRect, Path.Direction.CW);
        maskPath.addRect(frameRect, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawRect(frameRect, framePaint);
        drawCorner(canvas, frameRect.left, frameRect.top, 1, 1);
        drawCorner(canvas, frameRect.right, frameRect.top, -1, 1);
        drawCorner(canvas, frameRect.left, frameRect.bottom, 1, -1);
        drawCorner(canvas, frameRect.right, frameRect.bottom, -1, -1);
    }

    /**
     * dirX and dirY are +1 or -1 and point both arms of a corner mark along the frame edges toward
     * its inside.
     */
    private void drawCorner(Canvas canvas, float x, float y, int dirX, int dirY) {
        canvas.drawLine(x, y, x + dirX * cornerLength, y, cornerPaint);
        canvas.drawLine(x, y, x, y + dirY * cornerLength, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no image lets the touch go to other views.
        if (bitmap == null || frameRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = findTouchMode(x, y);
                lastX = x;
                lastY = y;
                // Once the finger grabs the frame, a scrolling parent is stopped from taking over
                // the drag.
                if (touchMode != TOUCH_NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // False on a down outside the frame means the rest of that gesture is not
                // delivered here.
                return touchMode != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                // With TOUCH_NONE, updateFrame changes nothing, and only a redraw follows.
                updateFrame(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                return true;
            default:
                return touchMode != TOUCH_NONE;
        }
    }

    /**
     * Corners are tested before the inside, so a touch within touchSlop of a corner resizes even
     * when it lies in the frame; where corner zones overlap, the earlier test wins, top-left
     * first.
     */
    private int findTouchMode(float x, float y) {
        if (near(x, y, frameRect.left, frameRect.top)) {
            return TOUCH_LEFT_TOP;
        } else if (near(x, y, frameRect.right, frameRect.top)) {
            return TOUCH_RIGHT_TOP;
        } else if (near(x, y, frameRect.left, frameRect.bottom)) {
            return TOUCH_LEFT_BOTTOM;
        } else if (near(x, y, frameRect.right, frameRect.bottom)) {
            return TOUCH_RIGHT_BOTTOM;
        } else if (frameRect.contains(x, y)) {
            return TOUCH_MOVE;
        }
        return TOUCH_NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= touchSlop && Math.abs(y - py) <= touchSlop;
    }

    private void updateFrame(float dx, float dy) {
        switch (touchMode) {
            case TOUCH_MOVE:
                // The step is limited so no frame edge leaves the image and the size stays the
                // same, e.g. frame left 100, image left 0, dx -150 gives max(-100, min(-150, ...))
                // = -100, which puts the frame flush with the image edge.
                float moveX = Math.max(imageRect.left - frameRect.left, Math.min(dx, imageRect.right - frameRect.right));
                float moveY = Math.max(imageRect.top - frameRect.top, Math.min(dy, imageRect.bottom - frameRect.bottom));
                frameRect.offset(moveX, moveY);
                break;
            case TOUCH_LEFT_TOP:
                // Each dragged edge stays between the image edge and the opposite frame edge less
                // minFrameSize, so the frame stays inside the image and at least minFrameSize
                // across whenever the image allows it.
                frameRect.left = clamp(frameRect.left + dx, imageRect.left, frameRect.right - minFrameSize);
                frameRect.top = clamp(frameRect.top + dy, imageRect.top, frameRect.bottom - minFrameSize);
                break;
            case TOUCH_RIGHT_TOP:
                frameRect.right = clamp(frameRect.right + dx, frameRect.left + minFrameSize, imageRect.right);
                frameRect.top = clamp(frameRect.top + dy, imageRect.top, frameRect.bottom - minFrameSize);
                break;
            case TOUCH_LEFT_BOTTOM:
                frameRect.left = clamp(frameRect.left + dx, imageRect.left, frameRect.right - minFrameSize);
                frameRect.bottom = clamp(frameRect.bottom + dy, frameRect.top + minFrameSize, imageRect.bottom);
                break;
            case TOUCH_RIGHT_BOTTOM:
                frameRect.right = clamp(frameRect.right + dx, frameRect.left + minFrameSize, imageRect.right);
                frameRect.bottom = clamp(frameRect.bottom + dy, frameRect.top + minFrameSize, imageRect.bottom);
                break;
            default:
                break;
        }
    }

    private static float clamp(float value, float min, float max) {
        // When the bounds cross, e.g. min 0 and max -18 because the image is narrower than
        // minFrameSize from the opposite edge, the lower bound is returned and value is ignored.
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(value, max));
    }

    /**
     * The part of the image under the crop frame, at the decoded image's resolution, or null when
     * no image is shown.
     */
    public Bitmap crop() {
        // The bitmap and copies of both rects are taken first, so the arithmetic below uses one
        // set of values even if a touch edits frameRect meanwhile.
        Bitmap current = bitmap;
        RectF image = new RectF(imageRect);
        RectF frame = new RectF(frameRect);
        if (current == null || image.isEmpty() || frame.isEmpty()) {
            return null;
        }
        // One factor serves both axes because layoutImage scaled the image uniformly; in the
        // layout example 2000 / 1000 = 2, so the frame (100, 200, 900, 600) becomes (200, 100,
        // 1800, 900), a 1600x800 result.
        float scale = current.getWidth() / image.width();
        // Rounding can step one pixel past the bitmap, so left and top are held at 0 and right and
        // bottom at the bitmap size.
        int left = Math.max(0, Math.round((frame.left - image.left) * scale));
        int top = Math.max(0, Math.round((frame.top - image.top) * scale));
        int right = Math.min(current.getWidth(), Math.round((frame.right - image.left) * scale));
        int bottom = Math.min(current.getHeight(), Math.round((frame.bottom - image.top) * scale));
        // A frame that maps to no whole pixel yields null instead of an invalid createBitmap call.
        if (right - left <= 0 || bottom - top <= 0) {
            return null;
        }
        return Bitmap.createBitmap(current, left, top, right - left, bottom - top);
    }
}
