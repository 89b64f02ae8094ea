/*
 * Binds a headset's battery readings to an animated battery panel inside the view handed to the
 * constructor. The constructor looks up every child view once. After that, setBattery picks one of
 * two layouts: a single merged group when only the master battery is reported, or separate left
 * and right groups. It shows one and hides the other. setTheme only changes tints and text colours
 * on the same cached views, so it works in either order with setBattery. setViewVisible toggles
 * the whole content view.
 */
package cn.galvito.andpodsop.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.util.BatteryUtil;

/**
 * @describe 管理动画电池界面的电量更新
 **/
public class AniHSBatteryViewManager {


    /**
     * Root view passed in by the caller; it also supplies the context for getResources and a late
     * lookup of the outer animation container in setBattery.
     */
    private final View contentView;
    /**
     * Left group: container, in-ear icon, battery icon, label icon and percent text; the right and
     * merge groups below follow the same pattern, the merge group with two in-ear icons.
     */
    private final LinearLayout llAnimationBatteryInfoLeft;
    private final ImageView ivInEarAnLeft;
    private final ImageView ivHeadsetAnimationBatteryLeft;
    private final ImageView ivHeadsetAnimationBatteryTL;
    private final TextView tvHeadsetAnimationBatteryTL;
    private final LinearLayout llAnimationBatteryInfoRight;
    private final ImageView ivInEarAnRight;
    private final ImageView ivHeadsetAnimationBatteryRight;
    private final ImageView ivHeadsetAnimationBatteryTR;
    private final TextView tvHeadsetAnimationBatteryTR;
    private final LinearLayout llAnimationBatteryInfoMerge;
    private final ImageView ivInEarMergeLeft;
    private final ImageView ivInEarMergeRight;
    private final ImageView ivHeadsetAnimationBatteryMerge;
    private final ImageView ivHeadsetAnimationBatteryTM;
    private final TextView tvHeadsetAnimationBatteryTM;

    /**
     * Caches every child view up front so later calls never search the tree; the content view's
     * layout must contain each of these ids.
     */
    public AniHSBatteryViewManager(View contentView) {
        this.contentView = contentView;
        llAnimationBatteryInfoLeft = contentView.findViewById(R.id.llAnimationBatteryInfoLeft);
        ivInEarAnLeft = contentView.findViewById(R.id.ivInEarAnLeft);
        ivHeadsetAnimationBatteryLeft = contentView.findViewById(R.id.ivHeadsetAnimationBatteryLeft);
        ivHeadsetAnimationBatteryTL = contentView.findViewById(R.id.ivHeadsetAnimationBatteryTL);
        tvHeadsetAnimationBatteryTL = contentView.findViewById(R.id.tvHeadsetAnimationBatteryTL);
        llAnimationBatteryInfoRight = contentView.findViewById(R.id.llAnimationBatteryInfoRight);
        ivInEarAnRight = contentView.findViewById(R.id.ivInEarAnRight);
        ivHeadsetAnimationBatteryRight = contentView.findViewById(R.id.ivHeadsetAnimationBatteryRight);
        ivHeadsetAnimationBatteryTR = contentView.findViewById(R.id.ivHeadsetAnimationBatteryTR);
        tvHeadsetAnimationBatteryTR = contentView.findViewById(R.id.tvHeadsetAnimationBatteryTR);
        llAnimationBatteryInfoMerge = contentView.findViewById(R.id.llAnimationBatteryInfoMerge);
        ivInEarMergeLeft = contentView.findViewById(R.id.ivInEarMergeLeft);
        ivInEarMergeRight = contentView.findViewById(R.id.ivInEarMergeRight);
        ivHeadsetAnimationBatteryMerge = contentView.findViewById(R.id.ivHeadsetAnimationBatteryMerge);
        ivHeadsetAnimationBatteryTM = contentView.findViewById(R.id.ivHeadsetAnimationBatteryTM);
        tvHeadsetAnimationBatteryTM = contentView.findViewById(R.id.tvHeadsetAnimationBatteryTM);
    }

    /**
     * Resolved on each call, not cached, so it always uses the context the content view belongs
     * to.
     */
    private Resources getResources() {
        return contentView.getContext().getResources();
    }

    public void setBattery(HeadsetInfo headsetInfo) {
        // The outer animation container is always shown first, whichever layout is chosen below.
        contentView.findViewById(R.id.llInfoHeadsetAnimationView).setVisibility(View.VISIBLE);
        // Merged mode: the side groups use GONE so they take no space, leaving the merge group
        // alone in the row.
        if (headsetInfo.isOnlyMasterBattery()) {
            llAnimationBatteryInfoRight.setVisibility(View.GONE);
            llAnimationBatteryInfoLeft.setVisibility(View.GONE);
            llAnimationBatteryInfoMerge.setVisibility(View.VISIBLE);
            // A reading of zero or below hides the merge group with INVISIBLE rather than GONE, so
            // it keeps its place. For example, 0 leaves an empty slot, while 55 updates the icon
            // and shows text ending in a percent sign.
            if (headsetInfo.getBatteryItem().getBattery() > 0) {
                BatteryUtil.batteryViewUpdate(ivHeadsetAnimationBatteryMerge, headsetInfo.getBatteryItem());
                tvHeadsetAnimationBatteryTM.setText(headsetInfo.getBatteryItem().getBattery() + "%");
            } else {
                llAnimationBatteryInfoMerge.setVisibility(View.INVISIBLE);
            }
        } else {
            // Split mode: both side groups are shown and the merge group is removed from layout.
            llAnimationBatteryInfoRight.setVisibility(View.VISIBLE);
            llAnimationBatteryInfoLeft.setVisibility(View.VISIBLE);
            llAnimationBatteryInfoMerge.setVisibility(View.GONE);

            // Each side is handled on its own. Above zero, the icon is updated and the text shows
            // the number with a percent sign, so 80 becomes "80%". At zero or below, the item
            // still goes to BatteryUtil for the icon, but the text shows "-".
            if (headsetInfo.getLeft().getBattery() > 0) {
                BatteryUtil.batteryViewUpdate(ivHeadsetAnimationBatteryLeft, headsetInfo.getLeft());
                ivInEarAnLeft.setVisibility(View.VISIBLE);
                tvHeadsetAnimationBatteryTL.setText(headsetInfo.getLeft().getBattery() + "%");
            } else {
                BatteryUtil.batteryViewUpdate(ivHeadsetAnimationBatteryLeft, headsetInfo.getLeft());
                // The left in-ear icon is hidden here; a later left reading shows it again.
                ivInEarAnLeft.setVisibility(View.INVISIBLE);
                tvHeadsetAnimationBatteryTL.setText("-");
            }
            if (headsetInfo.getRight().getBattery() > 0) {
                BatteryUtil.batteryViewUpdate(ivHeadsetAnimationBatteryRight, headsetInfo.getRight());
                ivInEarAnRight.setVisibility(View.VISIBLE);
                tvHeadsetAnimationBatteryTR.setText(headsetInfo.getRight().getBattery() + "%");
            } else {
                BatteryUtil.batteryViewUpdate(ivHeadsetAnimationBatteryRight, headsetInfo.getRight());
                ivInEarAnRight.setVisibility(View.INVISIBLE);
                tvHeadsetAnimationBatteryTR.setText("-");
            }
        }
    }

    /**
     * DARK selects the dark text colour and every other theme value gets the light one. The colour
     * goes to all three groups, including hidden ones, so a later switch between merged and split
     * layouts needs no re-theming.
     */
    public void setTheme(ThemeEnum theme) {
        int color;
        if (theme == ThemeEnum.DARK) {
            color = getResources().getColor(R.color.mainTextColorDark);
        } else {
            color = getResources().getColor(R.color.mainTextColorLight);
        }
        ivInEarAnLeft.setImageTintList(ColorStateList.valueOf(color));
        ivHeadsetAnimationBatteryTL.setImageTintList(ColorStateList.valueOf(color));
        tvHeadsetAnimationBatteryTL.setTextColor(color);

        ivInEarAnRight.setImageTintList(ColorStateList.valueOf(color));
        ivHeadsetAnimationBatteryTR.setImageTintList(ColorStateList.valueOf(color));
        tvHeadsetAnimationBatteryTR.setTextColor(color);

        ivInEarMergeLeft.setImageTintList(ColorStateList.valueOf(color));
        ivInEarMergeRight.setImageTintList(ColorStateList.valueOf(color));
        ivHeadsetAnimationBatteryTM.setImageTintList(ColorStateList.valueOf(color));
        tvHeadsetAnimationBatteryTM.setTextColor(color);
    }

    /**
     * Uses INVISIBLE, not GONE, so the hidden panel keeps its size in the parent layout.
     */
    public void setViewVisible(boolean isVisible) {
        contentView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

}
