/*
 * Renders the user's popup themes in a multi-type list, with view types 1, 2 and 3 each mapped to
 * their own preview layout. Night mode is decided once in the constructor from the cached theme
 * setting. It only affects the fallback background of themes without a picture. convert first
 * resets the shared views to a known state. For user themes it then fills text, background,
 * colours and images, and setImages picks which images to load from the row's view type. Other
 * themes show only their background picture, and the device group is hidden.
 */
package cn.galvito.andpodsop.adapter;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.HttpUrl;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.ThemeItemEntity;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.widget.StrokeTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Objects;

public class MineThemeListAdapter extends BaseMultiItemQuickAdapter<ThemeItemEntity, BaseViewHolder> {
    /**
     * Fixed at construction, so a later theme or system night-mode change needs a new adapter to
     * take effect here.
     */
    private boolean isNightMode;

    public MineThemeListAdapter(List<ThemeItemEntity> data) {
        super(data);
        // View type 1 uses separate left, right and case images, type 2 uses animated headset and
        // case loops, and type 3 uses a single headset image.
        addItemType(1, R.layout.item_popup_style_list_tws);
        addItemType(2, R.layout.item_popup_style_list_tws_animation);
        addItemType(3, R.layout.item_popup_style_list_beats);
        ThemeEnum themeEnum = SystemUtil.getCacheConfig().getThemeEnum();
        // FOLLOW_SYSTEM reads the current uiMode night bits; any other setting counts as night
        // only when it is DARK.
        if (ThemeEnum.FOLLOW_SYSTEM == themeEnum) {
            isNightMode = (AppContext.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        } else {
            // 判断是否是深色主题
            isNightMode = (themeEnum == ThemeEnum.DARK);
        }
    }

    public MineThemeListAdapter() {
        // Starts with no data, leaving the list to be filled later through the base adapter.
        this(null);
    }

    @Override
    public void convert(BaseViewHolder helper, ThemeItemEntity itemEntity) {
        ImageView bgView = helper.getView(R.id.ivBackground);

        ImageView layerView = helper.getView(R.id.vLayer);

        TextView batteryLeftView = helper.getView(R.id.tvBatteryTextLeft);
        TextView batteryRightView = helper.getView(R.id.tvBatteryTextRight);
        TextView batteryCaseView = helper.getView(R.id.tvBatteryTextCase);
        TextView batteryHeadSetView = helper.getView(R.id.tvBatteryTextHeadSet);
        ImageView headsetFlatView = helper.getView(R.id.ivHeadsetFlat);
        ImageView leftFlatView = helper.getView(R.id.ivLeftFlat);
        ImageView rightFlatView = helper.getView(R.id.ivRightFlat);
        ImageView caseFlatView = helper.getView(R.id.ivCaseFlat);
        StrokeTextView deviceNameView = helper.getView(R.id.tvDeviceName);
        TextView animationBatteryTmView = helper.getView(R.id.tvHeadsetAnimationBatteryTM);
        ImageView animationBatteryTmImageView = helper.getView(R.id.ivHeadsetAnimationBatteryTM);
        TextView animationBatteryCaseView = helper.getView(R.id.tvAnimationBatteryTextCase);
        ImageView animationBatteryCaseImageView = helper.getView(R.id.ivAnimationBatteryTextCase);

        // Rows are recycled, so every shared view is hidden first and only the user-theme branch
        // turns them back on.
        setVisibility(View.GONE, layerView, animationBatteryCaseView, deviceNameView, batteryHeadSetView, batteryCaseView, batteryRightView, batteryLeftView, animationBatteryTmView);
        helper.setGone(R.id.tvState, itemEntity.isSelected());

        Group group_tws = helper.getView(R.id.group_tws);
        setVisibility(View.VISIBLE, group_tws);
        // A user theme shows the layer and battery texts, while the device name is hidden with
        // INVISIBLE so its space is kept.
        if (itemEntity.isUserTheme()) {
            setVisibility(View.INVISIBLE, deviceNameView);
            setVisibility(View.VISIBLE, layerView, animationBatteryCaseView, batteryHeadSetView, batteryCaseView, batteryRightView, batteryLeftView, animationBatteryTmView);
            helper.setText(R.id.tvItemName, itemEntity.getTitle());
            // With no background picture, a transparent drawable is loaded and the view's
            // background colour carries the theme. That colour is the dark or light popup colour,
            // chosen by the adapter-wide night flag.
            if (TextUtils.isEmpty(itemEntity.getBgPic())) {
                ImageLoadUtil.loadImage(ContextCompat.getDrawable(mContext, R.drawable.soild_transparent), bgView);
                if (isNightMode) {
                    bgView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorPopupDark));
                } else {
                    bgView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorPopupLight));
                }
            } else {
                // Video backgrounds show their first frame as the preview instead of loading the
                // address as a still image.
                if (itemEntity.isVideo()) {
                    ImageLoadUtil.loadVideoFirstFrame(itemEntity.getBgPic(), bgView);
                } else {
                    ImageLoadUtil.loadImage(itemEntity.getBgPic(), bgView);
                }
            }

            // The row's own theme type, not the app's night mode, picks the text colour and layer
            // shape. Only the DARK display name gives the dark set; any other or null value gives
            // the light one.
            int fontColor = Objects.equals(itemEntity.getThemeType(), ThemeEnum.DARK.getDisplayName()) ?
                    mContext.getResources().getColor(R.color.mainTextColorDark) : mContext.getResources().getColor(R.color.mainTextColorLight);
            int popupLayerBg = Objects.equals(itemEntity.getThemeType(), ThemeEnum.DARK.getDisplayName()) ?
                    R.drawable.shape_popup_background_layer_dark_radius_16 : R.drawable.shape_popup_background_layer_light_radius_16;
            layerView.setBackground(ContextCompat.getDrawable(mContext, popupLayerBg));

            setTextColor(fontColor, animationBatteryCaseView, deviceNameView, batteryHeadSetView, batteryCaseView, batteryRightView, batteryLeftView, animationBatteryTmView);
            // The same colour tints the icon images so they match the text colour.
            setImageTintList(fontColor, animationBatteryCaseImageView, headsetFlatView, caseFlatView, rightFlatView, leftFlatView, animationBatteryTmImageView);
            setImages(helper, itemEntity);
        } else {
            // Non-user themes load the picture directly without checking for an empty address, and
            // hide the whole device group.
            ImageLoadUtil.loadImage(itemEntity.getBgPic(), bgView);
            setVisibility(View.GONE, group_tws);
        }

    }

    /**
     * Nulls are skipped because each view type's layout holds only some of these ids, and getView
     * returns null for the rest.
     */
    private void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (null != view) {
                view.setVisibility(visibility);
            }
        }

    }


    /**
     * GIF addresses are wrapped in HttpUrl and loaded through the encrypted-GIF loader. Its
     * success and failure callbacks do nothing, so a failed load leaves the view as it was. Other
     * addresses go through the plain image loader.
     */
    private void loadImage(ImageView imageView, String url, boolean isGif) {
        if (isGif) {
            HttpUrl httpUrl = new HttpUrl(url);
            ImageLoadUtil.loadEncryptGif(httpUrl, imageView, new ImageLoadUtil.OnImageLoadListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {

                }
            });
        } else {
            ImageLoadUtil.loadImage(url, imageView);
        }

    }

    private void setImages(BaseViewHolder helper, ThemeItemEntity itemEntity) {
        // Dispatches on the row's layout type, so the ids fetched here always belong to the layout
        // inflated for that type.
        switch (helper.getItemViewType()) {
            case 3:
                ImageView ivHeadset = helper.getView(R.id.ivHeadset);
                // Beats-style rows play the headset GIF only for the ANIMATION popup type, and
                // show the still headset image otherwise.
                if (Objects.equals(itemEntity.getPopupType(), PopupEnum.ANIMATION.getDisplayName())) {
                    loadImage(ivHeadset, itemEntity.getHeadsetGif(), true);
                } else {
                    loadImage(ivHeadset, itemEntity.getHeadsetImage(), false);

                }
                break;
            case 1:
                ImageView ivLeft = helper.getView(R.id.ivLeft);
                ImageView ivRight = helper.getView(R.id.ivRight);
                ImageView ivCase = helper.getView(R.id.ivCase);
                loadImage(ivCase, itemEntity.getCaseImage(), false);
                loadImage(ivLeft, itemEntity.getLeftImage(), false);
                loadImage(ivRight, itemEntity.getRightImage(), false);
                break;
            case 2:
                // Animated rows always load both headset and case as GIFs; this case then falls
                // into the empty default.
                ImageView ivHeadsetLooper = helper.getView(R.id.ivHeadsetLooper);
                ImageView ivCaseLooper = helper.getView(R.id.ivCaseLooper);
                loadImage(ivHeadsetLooper, itemEntity.getHeadsetGif(), true);
                loadImage(ivCaseLooper, itemEntity.getCaseGif(), true);
            default:
                break;
        }


    }

    /**
     * Tolerates both a null array and null entries, for the same reason as setVisibility.
     */
    private void setTextColor(int color, TextView... textViews) {
        if (null != textViews) {
            for (TextView textView : textViews) {
                if (null != textView) {
                    textView.setTextColor(color);
                }
            }
        }
    }

    private void setImageTintList(int color, ImageView... imageViews) {
        if (null != imageViews) {
            for (ImageView imageView : imageViews) {
                if (null != imageView) {
                    imageView.setImageTintList(ColorStateList.valueOf(color));

                }
            }
        }

    }

}
