/*
 * A touch-editable crop box drawn over its view. The box is held in rectLeft, rectTop, rectRight
 * and rectBottom, in view pixels. onMeasure runs initParams once, which fills the view or, if
 * setAspect was called first, fits the largest centred box of that width/height ratio.
 * onTouchEvent sorts each press into flags on ACTION_DOWN and applies each ACTION_MOVE step,
 * keeping the box inside the view and at least 2*cornerLength per side. It clears the flags on UP
 * or CANCEL, and onDraw paints the current box. getCutArr and getRectWidth/getRectHeight give
 * callers the box and the view size it is measured in.
 */
package cn.galvito.andpodsop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.galvito.andpodsop.R;

public class CutView extends View {
    /**
     * Length of each corner mark; twice this value is also the smallest side the box can be
     * dragged down to.
     */
    private int cornerLength;
    float lastSlideY;
    float lastSlideX;
    private Paint paint;
    private Paint shadowPaint;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Width/height ratio of the box; -1 means no ratio, so edges move independently.
     */
    private float aspect = -1;
    /**
     * Which outer third of the box the press landed in; a corner press sets one horizontal and one
     * vertical flag.
     */
    boolean isLeft;
    boolean isRight;
    boolean isTop;
    boolean isBottom;

    /**
     * Last pointer position taken in; moved to the current point after each applied step, so each
     * MOVE applies only the change since then.
     */
    float downX;
    float downY;
    float rectLeft;//矩形区域
    float rectRight;
    float rectTop;
    float rectBottom;
    /**
     * Set when the press lands in the middle cell, so drags move the box without resizing it.
     */
    boolean isMove;
    /**
     * In ratio mode, the single edge that drives the resize; picked once per gesture and cleared
     * on UP/CANCEL.
     */
    boolean isSlideLeft;
    boolean isSlideRight;
    boolean isSlideTop;
    boolean isSlideBottom;
    private int dp3;
    private int dp1;

    public CutView(Context context) {
        super(context);
        init();
    }

    /**
     * Grid lines sit at thirds of the box with a 1 px stroke; the corners then use the thicker dp3
     * stroke. Horizontal corner strokes start dp3/2 outside the edge to cover the end of the
     * vertical stroke, which is centred on the edge, so each corner closes square.
     */
    private void drawLine(Canvas canvas, float left, float top, float right, float bottom) {
        paint.setStrokeWidth(1f);
        float wPace = (right - left) / 3;
        float hPace = (bottom - top) / 3;
        canvas.drawLine(left + wPace, top, left + wPace, bottom, paint);
        canvas.drawLine(left + 2 * wPace, top, left + 2 * wPace, bottom, paint);
        canvas.drawLine(left, top + hPace, right, top + hPace, paint);
        canvas.drawLine(left, top + 2 * hPace, right, top + 2 * hPace, paint);

        // The stroke width stays at dp3 after this method returns; onDraw sets dp1 again before
        // drawing the border each frame.
        paint.setStrokeWidth(dp3);

        //左上
        canvas.drawLine(left - dp3 / 2f, top, left + cornerLength, top, paint);
        canvas.drawLine(left, top, left, top + cornerLength, paint);

        //右上
        canvas.drawLine(right + dp3 / 2f, top, right - cornerLength, top, paint);
        canvas.drawLine(right, top, right, top + cornerLength, paint);

        //左下
        canvas.drawLine(left, bottom, left, bottom - cornerLength, paint);
        canvas.drawLine(left - dp3 / 2f, bottom, left + cornerLength, bottom, paint);

        //右下
        canvas.drawLine(right + dp3 / 2f, bottom, right - cornerLength, bottom, paint);
        canvas.drawLine(right, bottom, right, bottom - cornerLength, paint);
    }

    private void init() {
        // getDimension gives pixels as a float; the int cast cuts off the fraction.
        dp3 = (int) getResources().getDimension(R.dimen.dp3);
        dp1 = (int) getResources().getDimension(R.dimen.dp1);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // shadowPaint keeps the default fill style, so the box area is tinted rather than
        // outlined.
        shadowPaint.setColor(getResources().getColor(R.color.black_40));
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Takes the current measured size as the reference for all later clamping. Example: a
     * 1080x1440 view with aspect 1.778 gives aspectView 0.75, so the box spans the full width,
     * height = 1080/1.778 ≈ 607.5, top = (1440-607.5)/2 ≈ 416.25, and cornerLength = 1080/6 = 180.
     */
    private void initParams() {
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        if (aspect == -1) {
            cornerLength = measuredWidth / 6;
            rectLeft = 0;
            rectTop = 0;
            rectRight = measuredWidth;
            rectBottom = measuredHeight;
        } else {
            float aspectView = measuredWidth * 1.0f / measuredHeight;
            //以长边为准
            if (aspect > 1) {
                cornerLength = measuredWidth / 6;
            } else {
                cornerLength = measuredHeight / 6;
            }
            // A ratio wider than the view's own fills the width and centres vertically; otherwise
            // it fills the height and centres horizontally.
            if (aspect > aspectView) {
                rectLeft = 0;
                rectRight = measuredWidth;
                float height = measuredWidth / aspect;
                rectTop = (measuredHeight - height) / 2f;
                rectBottom = rectTop + height;
            } else {
                rectTop = 0;
                rectBottom = measuredHeight;
                float width = measuredHeight * aspect;
                rectLeft = (measuredWidth - width) / 2f;
                rectRight = rectLeft + width;
            }

        }
    }


    /**
     * Returns a new array each call, in the order left, top, right, bottom, in this view's pixel
     * coordinates.
     */
    public float[] getCutArr() {
        return new float[]{rectLeft, rectTop, rectRight, rectBottom};
    }

    /**
     * Returns the view height captured by initParams, not the box height; it is the reference size
     * for the values from getCutArr.
     */
    public int getRectHeight() {
        return measuredHeight;
    }

    public int getRectWidth() {
        return measuredWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setStrokeWidth(dp1);
        // The tint goes down first so the white border and grid are drawn on top of it.
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, shadowPaint);
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);
        drawLine(canvas, rectLeft, rectTop, rectRight, rectBottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // initParams runs only while no nonzero width has been taken, so later layout passes keep
        // the user's box. A first pass that measures 0 wide simply tries again on the next pass.
        if (measuredWidth == 0) {
            initParams();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A press outside the box sets no flag, so the moves that follow change nothing
                // until the next press.
                if (downX < rectLeft || downX > rectRight || downY < rectTop || downY > rectBottom) {
                    break;
                }
                // The edge zones are the outer thirds of the box, cut to whole pixels. Example: a
                // box 300 wide gives 100, so a press 50 px from its left sets isLeft, and one in
                // the middle third sets no horizontal flag.
                int areaWidthMax = (int) ((rectRight - rectLeft) / 3f);
                int areaHeightMax = (int) ((rectBottom - rectTop) / 3f);
                if (downX >= rectLeft && downX <= rectLeft + areaWidthMax) {
                    isLeft = true;
                } else if (downX <= rectRight && downX >= rectRight - areaWidthMax) {
                    isRight = true;
                }
                if (downY >= rectTop && downY <= rectTop + areaHeightMax) {
                    isTop = true;
                } else if (downY <= rectBottom && downY >= rectBottom - areaHeightMax) {
                    isBottom = true;
                }

                // Only a press in the centre cell moves the whole box.
                if (!isLeft && !isTop && !isRight && !isBottom) {
                    isMove = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Offset since the previously handled point, plus lastSlideX.
                float slideX = moveX - downX + lastSlideX;
                float slideY = moveY - downY + lastSlideY;

                if (isMove) {//移动位置
                    rectLeft += slideX;
                    rectRight += slideX;
                    rectTop += slideY;
                    rectBottom += slideY;
                    // If the moved box would leave the view on an axis, that axis's step is undone
                    // rather than snapped to the edge. Example: rectLeft 5 with slideX -10 gives
                    // -5, so it goes back to 5.
                    if (rectLeft < 0 || rectRight > measuredWidth) {
                        rectLeft -= slideX;
                        rectRight -= slideX;
                    }
                    if (rectTop < 0 || rectBottom > measuredHeight) {
                        rectTop -= slideY;
                        rectBottom -= slideY;
                    }
                    invalidate();
                    downX = moveX;
                    downY = moveY;
                    break;
                }
                // Free mode: each flagged edge moves on its own, clamped to the view and to a
                // minimum side of 2*cornerLength. A corner press moves one horizontal and one
                // vertical edge.
                if (aspect == -1) {
                    if (isLeft) {//拖动左边
                        rectLeft += slideX;
                        if (rectLeft < 0) {
                            rectLeft = 0;
                        }
                        if (rectLeft > rectRight - cornerLength * 2) {
                            rectLeft = rectRight - cornerLength * 2;
                        }

                    } else if (isRight) {//拖动右边
                        rectRight += slideX;
                        if (rectRight > measuredWidth) {
                            rectRight = measuredWidth;
                        }
                        if (rectRight < rectLeft + cornerLength * 2) {
                            rectRight = rectLeft + cornerLength * 2;
                        }
                    }
                    if (isTop) { //顶部
                        rectTop += slideY;
                        if (rectTop < 0) {
                            rectTop = 0;
                        }
                        if (rectTop > rectBottom - cornerLength * 2) {
                            rectTop = rectBottom - cornerLength * 2;
                        }
                    } else if (isBottom) {//底部
                        rectBottom += slideY;
                        if (rectBottom > measuredHeight) {
                            rectBottom = measuredHeight;
                        }
                        if (rectBottom < rectTop + cornerLength * 2) {
                            rectBottom = rectTop + cornerLength * 2;
                        }
                    }
                    invalidate();
                    downX = moveX;
                    downY = moveY;
                    break;
                } else { //锁定比例
                    // Ratio mode, corner press: the driving edge is chosen by the dominant axis
                    // once it passes 10 px. Until then no branch below runs and downX/downY stay
                    // put, so small moves add up. Example: 4 px then 8 px gives 12 px and chooses
                    // the edge.
                    if (isLeft && (isTop || isBottom)) {
                        if (!isSlideLeft && !isSlideTop && !isSlideBottom) {
                            float abs = Math.abs(slideX);
                            float abs1 = Math.abs(slideY);
                            if (abs > abs1 && abs > 10) {
                                isSlideLeft = true;
                            } else if (abs < abs1 && abs1 > 10) {
                                if (isTop) {
                                    isSlideTop = true;
                                } else
                                    isSlideBottom = true;
                            }

                        }
                    } else if (isRight && (isTop || isBottom)) {
                        if (!isSlideRight && !isSlideTop && !isSlideBottom) {
                            float abs = Math.abs(slideX);
                            float abs1 = Math.abs(slideY);
                            if (abs > abs1 && abs > 10) {
                                isSlideRight = true;
                            } else if (abs < abs1 && abs1 > 10) {
                                if (isTop) {
                                    isSlideTop = true;
                                } else
                                    isSlideBottom = true;
                            }
                        }
                    } else if (isLeft && !isSlideLeft) {
                        isSlideLeft = true;
                    } else if (isRight && !isSlideLeft) {
                        isSlideRight = true;
                    } else if (isTop && !isSlideTop) {
                        isSlideTop = true;
                    } else if (isBottom && !isSlideBottom) {
                        isSlideBottom = true;
                    }

                    // The left edge drives: width follows the drag, height = width / aspect, and
                    // both are kept at least 2*cornerLength with the right edge fixed. Example:
                    // aspect 2, right 800, left dragged to 200 gives width 600 and height 300.
                    if (isSlideLeft) {
                        rectLeft += slideX;
                        if (rectLeft < 0) {
                            rectLeft = 0;
                        }
                        float width = rectRight - rectLeft;
                        if (width < cornerLength * 2) {
                            width = cornerLength * 2;
                            rectLeft = rectRight - width;
                        }
                        float height = width / aspect;
                        if (height < cornerLength * 2) {
                            height = cornerLength * 2;
                            width = height * aspect;
                            rectLeft = rectRight - width;
                        }
                        //锁定顶部
                        if (isTop) {
                            rectBottom = rectTop + height;
                        } else if (isBottom) {//锁定底部
                            rectTop = rectBottom - height;
                        } else {//均分高度
                            float deltaHeight = (rectBottom - rectTop - height) / 2;
                            rectTop += deltaHeight;
                            rectBottom -= deltaHeight;
                        }
                        // If the new height runs past the view vertically, it is pinned to that
                        // border, capped at the view height, and left is worked out again from the
                        // height that fits, keeping the ratio.
                        if (rectTop < 0) {
                            rectTop = 0;
                            rectBottom = height;
                            if (height > measuredHeight) {
                                rectBottom = measuredHeight;
                            }
                            rectLeft = rectRight - rectBottom * aspect;

                        } else if (rectBottom > measuredHeight) {
                            rectBottom = measuredHeight;
                            rectTop = measuredHeight - height;
                            if (rectTop < 0) {
                                rectTop = 0;
                            }
                            rectLeft = rectRight - (rectBottom - rectTop) * aspect;

                        }
                        invalidate();
                        downX = moveX;
                        downY = moveY;
                        break;
                    } else if (isSlideRight) {
                        rectRight += slideX;
                        if (rectRight > measuredWidth) {
                            rectRight = measuredWidth;
                        }
                        float width = rectRight - rectLeft;
                        if (width < cornerLength * 2) {
                            width = cornerLength * 2;
                            rectRight = rectLeft + width;
                        }
                        float height = width / aspect;
                        if (height < cornerLength * 2) {
                            height = cornerLength * 2;
                            width = height * aspect;
                            rectRight = rectLeft + width;
                        }
                        //锁定顶部
                        if (isTop) {
                            rectBottom = rectTop + height;
                        } else if (isBottom) {//锁定底部
                            rectTop = rectBottom - height;
                        } else {//均分高度
                            float deltaHeight = (rectBottom - rectTop - height) / 2;
                            rectTop += deltaHeight;
                            rectBottom -= deltaHeight;
                        }
                        if (rectTop < 0) {
                            rectTop = 0;
                            rectBottom = height;
                            if (height > measuredHeight) {
                                rectBottom = measuredHeight;
                            }
                            rectRight = rectLeft + rectBottom * aspect;

                        } else if (rectBottom > measuredHeight) {
                            rectBottom = measuredHeight;
                            rectTop = measuredHeight - height;
                            if (rectTop < 0) {
                                rectTop = 0;
                            }
                            rectRight = rectLeft + (rectBottom - rectTop) * aspect;

                        }
                        invalidate();
                        downX = moveX;
                        downY = moveY;
                        break;
                    } else if (isSlideTop) {
                        rectTop += slideY;
                        if (rectTop < 0) {
                            rectTop = 0;
                        }
                        float height = rectBottom - rectTop;
                        if (height < cornerLength * 2) {
                            height = cornerLength * 2;
                            rectTop = rectBottom - height;
                        }
                        float width = height * aspect;
                        if (width < cornerLength * 2) {
                            width = cornerLength * 2;
                            height = width / aspect;
                            rectTop = rectBottom - height;
                        }
                        //锁定左边
                        if (isLeft) {
                            rectRight = rectLeft + width;
                        } else if (isRight) {//锁定右边
                            rectLeft = rectRight - width;
                        } else {//均分宽度
                            float deltaWidth = (rectRight - rectLeft - width) / 2;
                            rectLeft += deltaWidth;
                            rectRight -= deltaWidth;
                        }
                        // Horizontal overflow pins the box to the view side, caps the width at the
                        // view width, and sets top again from the width that fits, keeping the
                        // ratio.
                        if (rectLeft < 0) {
                            rectLeft = 0;
                            rectRight = width;
                            if (width > measuredWidth) {
                                rectRight = measuredWidth;
                            }
                            rectTop = rectBottom - rectRight / aspect;

                        } else if (rectRight > measuredWidth) {
                            rectRight = measuredWidth;
                            rectLeft = measuredWidth - width;
                            if (rectLeft < 0) {
                                rectLeft = 0;
                                width = measuredWidth;
                            }
                            rectTop = rectBottom - width / aspect;

                        }
                        invalidate();
                        downX = moveX;
                        downY = moveY;
                        break;
                    } else if (isSlideBottom) {
                        rectBottom += slideY;
                        if (rectBottom > measuredHeight) {
                            rectBottom = measuredHeight;
                        }
                        float height = rectBottom - rectTop;
                        if (height < cornerLength * 2) {
                            height = cornerLength * 2;
                            rectBottom = rectTop + height;
                        }
                        float width = height * aspect;
                        if (width < cornerLength * 2) {
                            width = cornerLength * 2;
                            height = width / aspect;
                            rectBottom = rectTop + height;
                        }
                        //锁定左边
                        if (isLeft) {
                            rectRight = rectLeft + width;
                        } else if (isRight) {//锁定右边
                            rectLeft = rectRight - width;
                        } else {//均分宽度
                            float deltaWidth = (rectRight - rectLeft - width) / 2;
                            rectLeft += deltaWidth;
                            rectRight -= deltaWidth;
                        }
                        if (rectLeft < 0) {
                            rectLeft = 0;
                            rectRight = width;
                            if (width > measuredWidth) {
                                rectRight = measuredWidth;
                            }
                            rectBottom = rectTop + rectRight / aspect;

                        } else if (rectRight > measuredWidth) {
                            rectRight = measuredWidth;
                            rectLeft = measuredWidth - width;
                            if (rectLeft < 0) {
                                rectLeft = 0;
                                width = measuredWidth;
                            }
                            rectBottom = rectTop + width / aspect;

                        }
                        invalidate();
                        downX = moveX;
                        downY = moveY;
                        break;
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the gesture flags are reset; the box keeps its place for the next press,
                // which sorts the flags again.
                isLeft = false;
                isRight = false;
                isTop = false;
                isBottom = false;
                isMove = false;
                isSlideLeft = false;
                isSlideRight = false;
                isSlideTop = false;
                isSlideBottom = false;
                break;
        }
        // Always consuming the event keeps the MOVE and UP of every gesture coming to this view,
        // even after a press outside the box.
        return true;
    }

    /**
     * Read by initParams and by each drag. initParams runs only before a width has been taken, so
     * a ratio set after the first layout changes how drags behave but does not reshape the current
     * box.
     */
    public void setAspect(float aspect) {
        this.aspect = aspect;
    }

}
