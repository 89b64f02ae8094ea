/*
 * A speech-bubble tooltip pointing at a view, with the builder API of florent37's ViewTooltip:
 * on(...) picks the target (and optionally the container), the chained setters style it, show()
 * adds it to the container once the target is laid out, and close() takes it away again. The
 * bubble is drawn with a rounded body and a small arrow toward the target; position says on
 * which side of the target it sits and align how it lines up along that side. margin shifts the
 * bubble (left and top push it right and down, right and bottom push it back). The container is
 * the given root view when it lays children out from its top-left corner (FrameLayout,
 * RelativeLayout, ConstraintLayout), otherwise the root of the target's window. A tap on the
 * bubble closes it, and autoHide closes it after a delay.
 */
package cn.galvito.andpodsop.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * One instance drives one bubble: the TooltipView is made at construction and closed only ever
 * turns true, so once close has run, show does nothing and the same instance cannot be shown
 * again.
 */
public class ViewTooltip {
    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * START lines the bubble's left (or top) edge up with the target's, END its right (or bottom)
     * edge, and CENTER lines up their centres.
     */
    public enum ALIGN {
        START, CENTER, END
    }

    /**
     * Runs the enter and exit animations of the bubble. animateExit must call the listener's
     * onAnimationEnd when it is done.
     */
    public interface TooltipAnimation {
        void animateEnter(View view, Animator.AnimatorListener animatorListener);

        /**
         * close removes the bubble when onAnimationEnd fires; once onAnimationStart has fired, the
         * fallback removal is cancelled and only onAnimationEnd removes it.
         */
        void animateExit(View view, Animator.AnimatorListener animatorListener);
    }

    /**
     * The default animation: a fade in and out.
     */
    public static class FadeTooltipAnimation implements TooltipAnimation {
        /**
         * Duration in milliseconds, 400 with the no-argument constructor.
         */
        private final long fadeDuration;

        public FadeTooltipAnimation() {
            this(400);
        }

        public FadeTooltipAnimation(long fadeDuration) {
            this.fadeDuration = fadeDuration;
        }

        @Override
        public void animateEnter(View view, Animator.AnimatorListener animatorListener) {
            // Alpha is reset to 0 first, so the fade always starts from fully transparent.
            view.setAlpha(0);
            view.animate().alpha(1).setDuration(fadeDuration).setListener(animatorListener);
        }

        @Override
        public void animateExit(View view, Animator.AnimatorListener animatorListener) {
            // The exit fades from whatever alpha the bubble has now, and the listener receives
            // this animation's start and end.
            view.animate().alpha(0).setDuration(fadeDuration).setListener(animatorListener);
        }
    }

    /**
     * 600 ms is longer than the default 400 ms fade, so a default exit that starts normally
     * cancels the fallback before it runs.
     */
    private static final long EXIT_FALLBACK_DELAY = 600;

    private final View targetView;
    private final View rootView;
    private final TooltipView tooltipView;
    /**
     * Posting through the main looper means the auto-hide and the fallback removal run on the UI
     * thread, where views may be removed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TooltipAnimation tooltipAnimation = new FadeTooltipAnimation();
    private boolean autoHide;
    private long duration;
    private boolean closed;
    /**
     * A single Runnable instance lets close cancel the pending auto-hide with removeCallbacks.
     */
    private final Runnable autoHideRunnable = this::close;

    private ViewTooltip(Context context, View rootView, View targetView) {
        this.targetView = targetView;
        this.rootView = rootView;
        this.tooltipView = new TooltipView(context);
        tooltipView.setOnClickListener(v -> close());
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view.getContext(), null, view);
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(activity, null, view);
    }

    /**
     * Only a FrameLayout, RelativeLayout or ConstraintLayout rootView is used as the container;
     * any other root falls back to the target's window root.
     */
    public static ViewTooltip on(Activity activity, View rootView, View view) {
        return new ViewTooltip(activity, rootView, view);
    }

    public ViewTooltip color(int color) {
        tooltipView.setColor(color);
        return this;
    }

    public ViewTooltip corner(int corner) {
        tooltipView.setCorner(corner);
        return this;
    }

    public ViewTooltip margin(int left, int top, int right, int bottom) {
        // The four margins collapse into one shift: margin(10, 0, 4, 20) gives offsetX 6 and
        // offsetY -20.
        tooltipView.setOffset(left - right, top - bottom);
        return this;
    }

    public ViewTooltip align(ALIGN align) {
        tooltipView.setAlign(align);
        return this;
    }

    public ViewTooltip position(Position position) {
        tooltipView.setPosition(position);
        return this;
    }

    public ViewTooltip text(CharSequence text) {
        tooltipView.setText(text);
        return this;
    }

    /**
     * duration is in milliseconds and is read only when the bubble appears, and only if autoHide
     * is then true.
     */
    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip animation(TooltipAnimation tooltipAnimation) {
        // A null animation is ignored, so the previous one stays in place.
        if (tooltipAnimation != null) {
            this.tooltipAnimation = tooltipAnimation;
        }
        return this;
    }

    private ViewGroup findContainer() {
        if (rootView instanceof FrameLayout || rootView instanceof RelativeLayout
                || rootView instanceof ConstraintLayout) {
            return (ViewGroup) rootView;
        }
        // getRootView gives the top of the target's hierarchy; when it is a ViewGroup it holds the
        // bubble.
        View windowRoot = targetView.getRootView();
        if (windowRoot instanceof ViewGroup) {
            return (ViewGroup) windowRoot;
        }
        Context context = targetView.getContext();
        if (context instanceof Activity) {
            return (ViewGroup) ((Activity) context).getWindow().getDecorView();
        }
        // With no container, show quietly does nothing.
        return null;
    }

    /**
     * Adds the bubble once the target has been laid out and returns this builder, so that the
     * caller can close it later.
     */
    public ViewTooltip show() {
        // Posting to the target defers the work until pending layout has run, so the target's size
        // and position are current.
        targetView.post(() -> {
            // This guards against a close that came before the post ran, and against a second show
            // adding a view that already has a parent, which addView rejects with an exception.
            if (closed || tooltipView.getParent() != null) {
                return;
            }
            ViewGroup container = findContainer();
            // A missing window token means the target is not attached, so there is nothing to
            // point at.
            if (container == null || targetView.getWindowToken() == null) {
                return;
            }
            // Window coordinates are turned into container coordinates: a target at (300, 500) in
            // a container at (0, 80) starts at (300, 420).
            int[] targetLocation = new int[2];
            int[] containerLocation = new int[2];
            targetView.getLocationInWindow(targetLocation);
            container.getLocationInWindow(containerLocation);
            RectF targetRect = new RectF(
                    targetLocation[0] - containerLocation[0],
                    targetLocation[1] - containerLocation[1],
                    targetLocation[0] - containerLocation[0] + targetView.getWidth(),
                    targetLocation[1] - containerLocation[1] + targetView.getHeight());
            // WRAP_CONTENT sizes the bubble to its text plus the arrow padding.
            container.addView(tooltipView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An INVISIBLE view is still measured and laid out, so the bubble gets its size
            // without first showing at the container's origin.
            tooltipView.setVisibility(View.INVISIBLE);
            // The second post waits for the layout that addView triggers, so setup reads the
            // bubble's real width and height.
            tooltipView.post(() -> {
                if (closed) {
                    return;
                }
                // The target rectangle was taken before the bubble was added; if the target moves
                // later, the bubble does not follow.
                tooltipView.setup(targetRect, container.getWidth(), container.getHeight());
                tooltipView.setVisibility(View.VISIBLE);
                tooltipAnimation.animateEnter(tooltipView, new AnimatorListenerAdapter() {
                });
                if (autoHide) {
                    // The auto-hide timer starts when the bubble appears, not when show is called.
                    handler.postDelayed(autoHideRunnable, duration);
                }
            });
        });
        return this;
    }

    /**
     * Only the first call does anything; it also cancels a pending auto-hide, and if the bubble
     * was never added it just marks the tooltip closed so the pending posts in show stop early.
     */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(autoHideRunnable);
        if (tooltipView.getParent() == null) {
            return;
        }
        // remove checks the parent again, so it does no harm if both the fallback and
        // onAnimationEnd run it.
        Runnable remove = () -> {
            if (tooltipView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tooltipView.getParent()).removeView(tooltipView);
            }
        };
        // An exit animation that never starts must not leave the bubble on screen.
        handler.postDelayed(remove, EXIT_FALLBACK_DELAY);
        tooltipAnimation.animateExit(tooltipView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Once the exit really starts, the fallback is cancelled so the bubble is not
                // pulled off mid-fade.
                handler.removeCallbacks(remove);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bubble leaves the container only after the exit animation ends.
                remove.run();
            }
        });
    }

    /**
     * The bubble itself: a text view on a drawn background with an arrow toward the target.
     */
    public static class TooltipView extends FrameLayout {
        private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path bubblePath = new Path();
        private final TextView textView;
        /**
         * Arrow size in pixels from 12 × 7 dp; distance is the gap between target and bubble, zero
         * here.
         */
        private final int arrowWidth;
        private final int arrowHeight;
        private final int distance;
        private int corner;
        private Position position = Position.BOTTOM;
        private ALIGN align = ALIGN.CENTER;
        /**
         * Set through margin and read only in setup, so a change after placement shows only when
         * setup runs again.
         */
        private int offsetX;
        private int offsetY;
        /**
         * Where the arrow points, along the side that faces the target, in this view's
         * coordinates.
         */
        private float arrowCenter = Float.NaN;

        public TooltipView(Context context) {
            super(context);
            // A FrameLayout skips onDraw by default; the bubble's shape is drawn there, so drawing
            // has to be enabled.
            setWillNotDraw(false);
            float density = context.getResources().getDisplayMetrics().density;
            arrowWidth = (int) (12 * density);
            arrowHeight = (int) (7 * density);
            distance = 0;
            corner = (int) (4 * density);
            bubblePaint.setStyle(Paint.Style.FILL);
            // The default fill colour until color is called.
            bubblePaint.setColor(Color.parseColor("#1F7C82"));
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            int horizontal = (int) (12 * density);
            int vertical = (int) (8 * density);
            textView.setPadding(horizontal, vertical, horizontal, vertical);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The padding reserves an arrowHeight strip on the side that faces the target, so the
            // text never overlaps the arrow.
            applyArrowPadding();
        }

        void setColor(int color) {
            bubblePaint.setColor(color);
            invalidate();
        }

        void setCorner(int corner) {
            this.corner = corner;
            invalidate();
        }

        void setOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        void setAlign(ALIGN align) {
            this.align = align;
        }

        void setPosition(Position position) {
            this.position = position;
            // The padding changes the bubble's size, so the position has to be set before the
            // bubble is laid out.
            applyArrowPadding();
        }

        void setText(CharSequence text) {
            textView.setText(text);
        }

        private void applyArrowPadding() {
            // Each side is padded opposite its position: BOTTOM puts the bubble below the target
            // and pads its top, where the arrow points up.
            setPadding(position == Position.RIGHT ? arrowHeight : 0,
                    position == Position.BOTTOM ? arrowHeight : 0,
                    position == Position.LEFT ? arrowHeight : 0,
                    position == Position.TOP ? arrowHeight : 0);
        }

        /**
         * Places the bubble next to the target rectangle (container coordinates) and keeps it
         * inside the container.
         */
        void setup(RectF target, int containerWidth, int containerHeight) {
            // The laid-out size includes the arrow strip, so the arrow side touches the target
            // edge.
            int width = getWidth();
            int height = getHeight();
            float x;
            float y;
            // For BOTTOM with CENTER, a target spanning x 300..400 with bottom 520 and a bubble
            // 200 wide gives x = 350 − 100 = 250 and y = 520.
            if (position == Position.TOP || position == Position.BOTTOM) {
                if (align == ALIGN.START) {
                    x = target.left;
                } else if (align == ALIGN.END) {
                    x = target.right - width;
                } else {
                    x = target.centerX() - width / 2f;
                }
                y = position == Position.BOTTOM ? target.bottom + distance : target.top - height - distance;
            } else {
                if (align == ALIGN.START) {
                    y = target.top;
                } else if (align == ALIGN.END) {
                    y = target.bottom - height;
                } else {
                    y = target.centerY() - height / 2f;
                }
                x = position == Position.RIGHT ? target.right + distance : target.left - width - distance;
            }
            x += offsetX;
            y += offsetY;
            // Clamping keeps the bubble in the container: with width 1080, x = 950 and width 200
            // it becomes 880; a bubble wider than the container is pinned at 0.
            if (containerWidth > 0) {
                x = Math.max(0, Math.min(x, containerWidth - width));
            }
            if (containerHeight > 0) {
                y = Math.max(0, Math.min(y, containerHeight - height));
            }
            // The container may have laid the bubble out away from its origin (padding).
            setTranslationX(x - getLeft());
            setTranslationY(y - getTop());
            // arrowCenter is measured from the clamped bubble's own edge, so a bubble pushed aside
            // still points at the target: x 880 and target centre 1000 give 120.
            if (position == Position.TOP || position == Position.BOTTOM) {
                arrowCenter = target.centerX() - x;
            } else {
                arrowCenter = target.centerY() - y;
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The body is the area inside the padding; the arrow is drawn in the padded strip
            // outside it.
            float left = getPaddingLeft();
            float top = getPaddingTop();
            float right = getWidth() - getPaddingRight();
            float bottom = getHeight() - getPaddingBottom();
            bubblePath.reset();
            bubblePath.addRoundRect(new RectF(left, top, right, bottom), corner, corner, Path.Direction.CW);
            float half = arrowWidth / 2f;
            // The arrow centre stays at least corner plus half the arrow width from the body's
            // ends, so its base sits on the straight part of the edge.
            float min = corner + half;
            switch (position) {
                case BOTTOM: {
                    // Before setup, arrowCenter is NaN and the arrow is centred; the tip reaches y
                    // 0, the outer edge of the top strip.
                    float cx = clamp(Float.isNaN(arrowCenter) ? getWidth() / 2f : arrowCenter, left + min, right - min);
                    bubblePath.moveTo(cx - half, top);
                    bubblePath.lineTo(cx, 0);
                    bubblePath.lineTo(cx + half, top);
                    break;
                }
                case TOP: {
                    float cx = clamp(Float.isNaN(arrowCenter) ? getWidth() / 2f : arrowCenter, left + min, right - min);
                    bubblePath.moveTo(cx - half, bottom);
                    // The tip reaches the full height, the outer edge of the bottom strip.
                    bubblePath.lineTo(cx, getHeight());
                    bubblePath.lineTo(cx + half, bottom);
                    break;
                }
                case RIGHT: {
                    float cy = clamp(Float.isNaN(arrowCenter) ? getHeight() / 2f : arrowCenter, top + min, bottom - min);
                    bubblePath.moveTo(left, cy - half);
                    // For side positions the tip reaches the view's outer edge, x 0 here and
                    // getWidth for LEFT.
                    bubblePath.lineTo(0, cy);
                    bubblePath.lineTo(left, cy + half);
                    break;
                }
                case LEFT: {
                    float cy = clamp(Float.isNaN(arrowCenter) ? getHeight() / 2f : arrowCenter, top + min, bottom - min);
                    bubblePath.moveTo(right, cy - half);
                    bubblePath.lineTo(getWidth(), cy);
                    bubblePath.lineTo(right, cy + half);
                    break;
                }
            }
            // Body and arrow are separate contours in one filled path, so they are drawn in one
            // colour as one shape.
            bubblePath.close();
            canvas.drawPath(bubblePath, bubblePaint);
        }

        private static float clamp(float value, float min, float max) {
            // When the side is too short for the arrow and both corners, the range is inverted and
            // its midpoint is used: bounds 16 and 4 give 10.
            if (max < min) {
                return (min + max) / 2f;
            }
            return Math.max(min, Math.min(value, max));
        }
    }
}
