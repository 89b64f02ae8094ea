/*
 * Draws a circular dial of dots at positions 3 to 21 out of 24 equal 15° steps, and lets the user
 * turn it by dragging around the centre. onTouchEvent converts each touch point to one of 24
 * sectors and moves deg by the change in sector. onDraw reads deg to colour the dots up to it and
 * to aim a short pointer line. The public progress value is deg minus 2, so it runs from 1 to 19;
 * setProgress and getProgress apply that offset, and a listener is told the value on touch events.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import cn.galvito.andpodsop.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AnalogController extends View {

    Paint textPaint;
    Paint circlePaint;
    Paint circlePaint2;
    Paint linePaint;
    String angle;
    String label;

    /**
     * Dial position in 15° steps. Touch handling keeps it within 3 to 21, and 2 is subtracted to
     * get the progress value.
     */
    float deg = 3;//选择的数量
    float currdeg;//当前数量
    /**
     * Sector index, 0 to 23, of the last touch point; used to measure how far the finger has
     * moved.
     */
    float downdeg;//原始数量
    /**
     * Set in onDraw, so the touch math uses the centre from the latest draw.
     */
    float midx;//圆心x
    float midy;//圆心y

    int lineColor;
    int progressColor;
    onProgressChangedListener mListener;

    public AnalogController(Context context) {
        super(context);
        init();
    }

    public AnalogController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnalogController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public String getLabel() {
        return this.label;
    }

    public int getLineColor() {
        return this.lineColor;
    }

    public int getProgress() {
        // deg 3 gives 1 and deg 21 gives 19.
        return (int) (this.deg - 2);
    }

    public int getProgressColor() {
        return this.progressColor;
    }

    public void init() {
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.main_text_color));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(AutoSizeUtils.dp2px(getContext(),13));
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);


        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.normal_text_color));
        circlePaint.setStyle(Paint.Style.FILL);

        circlePaint2 = new Paint();
        circlePaint2.setColor(getResources().getColor(R.color.main_blue));
        circlePaint2.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.main_blue));
        linePaint.setStrokeWidth(7);

        angle = "0.0";
        label = "Label";

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //mid
        midx = canvas.getWidth() / 2;
        midy = canvas.getHeight() / 2;
        //radius
        int radius = (int) (Math.min(midx, midy) * 0.90625f);
        // Dots from deg to 21 are drawn grey and dots from 3 to deg blue. Dot deg is drawn in both
        // loops, and the blue pass runs second so it wins.
        float from = Math.max(3, deg);//最低限制
        float to = Math.min(deg, 21);//最高限制

        for (int i = (int) from; i < 22; i++) {
            circlePaint.setColor(getResources().getColor(R.color.normal_hint_color));
            // Dot i sits at angle (1 - i/24)·2π measured from straight down. i = 0 lies below the
            // centre, i = 6 to the left and i = 12 at the top, so higher values run clockwise and
            // positions 22, 23, 0, 1 and 2 form the empty gap at the bottom.
            canvas.drawCircle(midx + (float) ((radius) * Math.sin((1.0 - (i / 24f)) * 2 * Math.PI)),
                    midy + (float) ((radius) * Math.cos((1.0 - (i / 24f)) * 2 * Math.PI)), radius / 15f, circlePaint);
        }

        for (int i = 3; i <= to; i++) {
            canvas.drawCircle(midx +
                            (float) ((radius) * Math.sin((1.0 - (i / 24f)) * 2 * Math.PI)),
                    midy + (float) ((radius) * Math.cos((1.0 - (i / 24f)) * 2 * Math.PI)), radius / 15f, circlePaint2);
        }

        // The pointer line runs from 40% to 60% of the radius, toward the same angle as dot deg.
        float rate = deg / 24f;
        float sx = midx + (float) ((radius * 0.4f) * Math.sin((1.0 - rate) * 2 * Math.PI));
        float sy = midy + (float) ((radius * 0.4f) * Math.cos((1.0 - rate) * 2 * Math.PI));
        float ax = midx + (float) ((radius * 0.6f) * Math.sin((1.0 - rate) * 2 * Math.PI));
        float ay = midy + (float) ((radius * 0.6f) * Math.cos((1.0 - rate) * 2 * Math.PI));
        circlePaint.setColor(getResources().getColor(R.color.main_blue));


        // A sweep-gradient disc of 0.8667 radius, with a background disc of 0.7333 radius drawn
        // over it, leaves a coloured ring.
        Shader mShader = new SweepGradient(midx, midy,
                new int[]{getResources().getColor(R.color.backgroundColor), getResources().getColor(R.color.main_blue_40), getResources().getColor(R.color.main_blue), getResources().getColor(R.color.main_blue), getResources().getColor(R.color.main_blue), getResources().getColor(R.color.main_blue),
                        getResources().getColor(R.color.main_blue_40), getResources().getColor(R.color.backgroundColor)}, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(100, midx, midy);
        mShader.setLocalMatrix(matrix);

        circlePaint.setShader(mShader);
        canvas.drawCircle(midx, midy, radius * 0.8666667f, circlePaint);
        circlePaint.setShader(null);
        circlePaint.setColor(getResources().getColor(R.color.backgroundColor));
        canvas.drawCircle(midx, midy, radius * 0.73333335f, circlePaint);

        // The label sits at the bottom of the dial, in the gap between dots 21 and 3.
        canvas.drawText(label, midx, midy + radius, textPaint);

        canvas.drawLine(sx, sy, ax, ay, linePaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled dial reports onProgressUnEnable and does not consume the event.
        if (!this.isEnabled()) {
            mListener.onProgressUnEnable();
            return false;
        }
        // Reports the value as it stands before this event moves the dial.
        mListener.onProgressChanged((int) (deg - 2));
        float degs = 0;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            float initx = event.getX() - midx;
            float inity = event.getY() - midy;
            // atan2 minus 90° measures the touch from straight down, the same zero as the dots. A
            // touch directly left of the centre gives 90°, which is sector 6.
            degs = (float) ((Math.atan2(inity, initx) * 180) / Math.PI) - 90;
            downdeg = degs;
            // atan2 less 90 spans -270 to 90, so adding 360 to negatives keeps the angle within 0
            // to 360 and the sector index within 0 to 23.
            if (degs < 0) {
                downdeg = degs + 360;
            }
            downdeg = (float) (Math.floor(downdeg / 15));
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Haptic feedback fires on every move event, even when the sector has not changed.
            this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            float initx = event.getX() - midx;
            float inity = event.getY() - midy;

            degs = (float) ((Math.atan2(inity, initx) * 180) / Math.PI) - 90;

            currdeg = degs;
            if (degs < 0) {
                currdeg = degs + 360;
            }
            currdeg = (float) (Math.floor(currdeg / 15));

            // Crossing the bottom between sectors 23 and 0 counts as one step instead of a plain
            // difference of 23: going from 23 to 0 adds 1, and going from 0 to 23 subtracts 1.
            if (currdeg == 0 && downdeg == 23) {
                deg += 1;
                if (deg > 21) {
                    deg = 21;
                }
                downdeg = currdeg;

            } else if (currdeg == 23 && downdeg == 0) {
                deg -= 1;
                if (deg < 3) {
                    deg = 3;
                }
                downdeg = currdeg;
            } else {
                // Otherwise deg moves by the sector difference, then is clamped to 3..21; for
                // example, going from sector 5 to 7 adds 2.
                deg += currdeg - downdeg;
                if (deg > 21) {
                    deg = 21;
                }
                if (deg < 3) {
                    deg = 3;
                }
                downdeg = currdeg;
            }
            angle = String.valueOf(deg);

            // Redraws so the dots and the pointer follow deg.
            this.invalidate();
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY_RELEASE, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            return true;
        }
        // Other actions, such as cancel, go to the default View handling.
        return super.onTouchEvent(event);

    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        linePaint.setColor(color);
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.mListener = listener;
    }

    public void setProgress(int progress) {
        // The value is stored without clamping and only shows on the next draw.
        this.deg = progress + 2;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        circlePaint2.setColor(color);
        invalidate();
    }

    /**
     * Gets the progress (deg minus 2) on touch events, and a separate call when a disabled dial is
     * touched.
     */
    public interface onProgressChangedListener {
        void onProgressChanged(int progress);

        void onProgressUnEnable();
    }

}
