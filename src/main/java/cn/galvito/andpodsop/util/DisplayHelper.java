/*
 * Helpers for sizing and styling popup views. relayoutViewHierarchy walks a view tree and, through
 * scaleView and scaleLayoutParams, multiplies text size, padding, positive sizes and margins by
 * one factor, rounding with convertFloatToInt. getRoundRectDrawable builds rounded backgrounds,
 * and isAllowAnimation decides from a PopupStyle and HeadsetInfo whether a popup animates. The
 * resizeLayoutAndSetRound overloads are instance methods, so they need a DisplayHelper object.
 */
package cn.galvito.andpodsop.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.widget.RoundConstraintLayout;
import cn.galvito.andpodsop.widget.RoundFrameLayout;
import cn.galvito.andpodsop.widget.RoundRelativeLayout;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class DisplayHelper {


    public static GradientDrawable getRoundRectDrawable(int radius, int color, boolean isSolid, int strokeWidth) {
        float cornerRadius = radius;
        // GradientDrawable takes an x and a y radius for each of the four corners, so eight equal
        // values give a uniformly rounded rectangle.
        float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        // A solid drawable fills with the colour and a zero-width stroke, so strokeWidth is
        // ignored; otherwise the interior is transparent and only a strokeWidth outline shows.
        if (isSolid) {
            drawable.setColor(color);
            drawable.setStroke(0, color);
        } else {
            drawable.setColor(Color.TRANSPARENT); // 设置为透明色
            drawable.setStroke(strokeWidth, color); // 设置描边
        }

        return drawable;
    }


    /**
     * 判断是否支持动画
     */
    public static boolean isAllowAnimation(@Nullable PopupStyle style, HeadsetInfo headsetInfo) {

        // A super popup decides alone through its headset-animation flag, and headsetInfo is not
        // read. Otherwise it animates if the style wants animated headsets on an animation-capable
        // device, or if the popup itself is the ANIMATION type. With no style, the device's own
        // type must be animation-capable and default to ANIMATION. headsetInfo must be non-null on
        // every path except the super-popup one.
        if (style != null) {
            if (style.isSuperPopup()) {
                return style.isHeadsetAnimation();
            }

            if ((style.getHeadsetStyleEnum() == HeadsetStyleEnum.ANIMATION && headsetInfo.getDeviceType().isAnimationDevice()) || style.getPopupEnum() == PopupEnum.ANIMATION) {
                return true;
            }
        } else {
            if (headsetInfo.getDeviceType().isAnimationDevice() && (headsetInfo.getDeviceType().getPopupEnum() == PopupEnum.ANIMATION)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Scales a view, then recurses depth-first into its children. Applying it twice compounds:
     * scale 1.5 twice gives 2.25, so padding of 10 becomes 15 and then 23.
     */
    public static void relayoutViewHierarchy(View view, float scale) {
        if (view == null) return;
        scaleView(view, scale);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    relayoutViewHierarchy(group.getChildAt(i), scale);
                }
            }
        }
    }

    private static void resetTextSize(@NonNull TextView textView, float scale) {
        // getTextSize is already in pixels, so setting it back with COMPLEX_UNIT_PX avoids a
        // second density conversion; for example, 28 px at scale 0.5 gives 14 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
    }


    public static void scaleLayoutParams(@Nullable ViewGroup.LayoutParams layoutParams, float scale) {
        if (layoutParams == null) return;
        int width = layoutParams.width;
        // Only positive values are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2), zero and
        // negative margins stay unchanged. The params object is changed in place.
        if (width > 0) {
            layoutParams.width = convertFloatToInt(width * scale);
        }
        int height = layoutParams.height;
        if (height > 0) {
            layoutParams.height = convertFloatToInt(height * scale);
        }
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            int leftMargin = marginLayoutParams.leftMargin;
            if (leftMargin > 0) {
                marginLayoutParams.leftMargin = convertFloatToInt(leftMargin * scale);
            }
            int rightMargin = marginLayoutParams.rightMargin;
            if (rightMargin > 0) {
                marginLayoutParams.rightMargin = convertFloatToInt(rightMargin * scale);
            }
            int topMargin = marginLayoutParams.topMargin;
            if (topMargin > 0) {
                marginLayoutParams.topMargin = convertFloatToInt(topMargin * scale);
            }
            int bottomMargin = marginLayoutParams.bottomMargin;
            if (bottomMargin > 0) {
                marginLayoutParams.bottomMargin = convertFloatToInt(bottomMargin * scale);
            }
        }
    }

    private static void scaleView(@NonNull View view, float scale) {
        if (view instanceof TextView) {
            resetTextSize((TextView) view, scale);
        }
        // The radius is recomputed from the cached popup config, not from the view's current
        // radius, so unlike padding and text size it does not compound on repeated calls; the int
        // cast truncates.
        if (view instanceof RoundRelativeLayout) {
            RoundRelativeLayout roundRelativeLayout = (RoundRelativeLayout) view;
            roundRelativeLayout.setRadius((int) (SystemUtil.getCacheConfig().getPopupConfig().getRoundRadius() * scale));
            roundRelativeLayout.postInvalidate();
        }
        view.setPadding(
                convertFloatToInt(view.getPaddingLeft() * scale)
                , convertFloatToInt(view.getPaddingTop() * scale)
                , convertFloatToInt(view.getPaddingRight() * scale)
                , convertFloatToInt(view.getPaddingBottom() * scale)
        );

        scaleLayoutParams(view.getLayoutParams(), scale);
    }

    /**
     * For non-negative values this rounds to the nearest int, with halves going up: 10.5 gives 11
     * and 10.4 gives 10.
     */
    private static int convertFloatToInt(float value) {
        return (int) (value + 0.5f);
    }


    /**
     * Applies the configured popup radius unscaled, and postInvalidate allows the call from any
     * thread.
     */
    public void resizeLayoutAndSetRound(RoundRelativeLayout layout) {
        layout.setRadius(SystemUtil.getCacheConfig().getPopupConfig().getRoundRadius());
        layout.postInvalidate();
    }

    public void resizeLayoutAndSetRound(RoundConstraintLayout layout) {
        // Unlike the other two overloads, this one uses a fixed 30 dp converted to pixels instead
        // of the configured popup radius.
        layout.setRadius(AutoSizeUtils.dp2px(layout.getContext(), 30));
        layout.postInvalidate();
    }

    public void resizeLayoutAndSetRound(RoundFrameLayout layout) {
        layout.setRadius(SystemUtil.getCacheConfig().getPopupConfig().getRoundRadius());
        layout.postInvalidate();
    }

}
