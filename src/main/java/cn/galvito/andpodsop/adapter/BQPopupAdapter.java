/*
 * Shows each popup theme as a styled preview card in a multi-type list, one of three layouts per
 * item. The constructor registers the layouts and fixes the night-mode flag once. convert then
 * sets the card background, title and selection, colours the battery texts and icons, and hands
 * off to setImages for the type-specific earbud, case or headset pictures. The private varargs
 * helpers skip null views, so one convert routine can serve all three layouts.
 */
package cn.galvito.andpodsop.adapter;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

import java.util.Objects;

/**
 * The library picks layout 1, 2 or 3 from each item's type, so ThemeItemEntity must report one of
 * these values. An unregistered type falls to the default case in setImages.
 */
public class BQPopupAdapter extends BaseMultiItemQuickAdapter<ThemeItemEntity, BaseViewHolder>{
    /**
     * Used only to pick the fallback background colour when an item has no background picture.
     * Text and tint colours follow the item's own theme type instead.
     */
    private boolean isNightMode;
    /**
     * The list starts empty (null) and is filled later through the library's data methods.
     */
    public BQPopupAdapter() {
        super(null);
        addItemType(1, R.layout.item_popup_style_list_tws);
        addItemType(2, R.layout.item_popup_style_list_tws_animation);
        addItemType(3, R.layout.item_popup_style_list_beats);
        // The flag is computed once here, so a theme change made after the adapter is built only
        // shows once a new adapter is created.
        final ThemeEnum themeEnum = SystemUtil.getCacheConfig().getThemeEnum();
        if (ThemeEnum.FOLLOW_SYSTEM == themeEnum) {
            // uiMode packs several fields. Masking keeps only the night bits, so the result is
            // true only when the system reports night, whatever UI type bits are also set.
            isNightMode = (AppContext.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }else{
            isNightMode = ThemeEnum.DARK == themeEnum;
        }
    }
    /**
     * GIFs go through the encrypted-GIF loader wrapped in an HttpUrl. Static images take the plain
     * URL loader.
     */
    private void loadImage(ImageView imageView, String url ,boolean isGif){
        if (isGif){
            // Both callbacks are empty, so the load outcome does not change the card.
            ImageLoadUtil.loadEncryptGif(new HttpUrl(url),imageView, new ImageLoadUtil.OnImageLoadListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {

                }
            });
        }else{
            ImageLoadUtil.loadImage(url,imageView);
        }
    }
    /**
     * Applies one solid tint to every icon. Null entries are passed over, so views missing from
     * the current layout are harmless.
     */
    private void setImageTintList(int tintColor, ImageView... imageView){
        if (imageView == null) return;
        for (ImageView view : imageView) {
            if (view == null) continue;
            view.setImageTintList(ColorStateList.valueOf(tintColor));
        }
    }
    /**
     * Branches on the view type the holder was created with, so the ids looked up here must exist
     * in that type's layout.
     */
    private void setImages(BaseViewHolder helper, ThemeItemEntity entity){
        int type = helper.getItemViewType();
        switch (type) {
            case 1:{
                ImageView left = helper.getView(R.id.ivLeft);
                ImageView right = helper.getView(R.id.ivRight);
                ImageView chargeBox = helper.getView(R.id.ivCase);
                loadImage(chargeBox,entity.getCaseImage(),false);
                loadImage(left,entity.getLeftImage(),false);
                loadImage(right,entity.getRightImage(),false);
                break;
            }
            case 2:{
                ImageView headsetLooper = helper.getView(R.id.ivHeadsetLooper);
                ImageView caseLooper = helper.getView(R.id.ivCaseLooper);
                loadImage(headsetLooper,entity.getHeadsetGif(),true);
                loadImage(caseLooper,entity.getCaseGif(),true);
                break;
            }
            case 3:{
                ImageView headset = helper.getView(R.id.ivHeadset);
                // Objects.equals lets a null popup type fall through to the static headset image
                // rather than throw.
                if (Objects.equals(entity.getPopupType(), PopupEnum.ANIMATION.getDisplayName())) {
                    loadImage(headset,entity.getHeadsetGif(),true);
                }else{
                    loadImage(headset,entity.getHeadsetImage(),false);
                }
                break;
            }
            default:break;
        }
    }
    private void setTextColor(int color, TextView... textView){
        if (textView == null) return;
        for (TextView view : textView) {
            if (view == null) continue;
            view.setTextColor(color);
        }
    }

    /**
     * ivBackground, tvDeviceName and vLayer are used without null checks, so every registered
     * layout must contain them. The battery views may be absent, since the helpers skip nulls.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, ThemeItemEntity item) {
        ImageView ivBackground = helper.getView(R.id.ivBackground);
        helper.setText(R.id.tvItemName, item.getTitle());
        helper.setGone(R.id.tvState,item.isSelected());

        // With no background picture, a transparent drawable replaces any image left from a
        // recycled card, and the solid colour comes from the adapter-wide night flag.
        if (TextUtils.isEmpty(item.getBgPic())){
            ImageLoadUtil.loadImage(mContext.getDrawable(R.drawable.soild_transparent),ivBackground);
            if (isNightMode) {
                ivBackground.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorPopupDark));
            }else{
                ivBackground.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorPopupLight));
            }
        }else{
            // Video backgrounds show their first frame as a still image.
            if (item.isVideo()) {
                ImageLoadUtil.loadVideoFirstFrame(item.getBgPic(),ivBackground);
            }else{
                ImageLoadUtil.loadImage(item.getBgPic(),ivBackground);
            }
        }

        TextView tvBatteryTextLeft = helper.getView(R.id.tvBatteryTextLeft);
        TextView tvBatteryTextRight = helper.getView(R.id.tvBatteryTextRight);
        TextView tvBatteryTextCase = helper.getView(R.id.tvBatteryTextCase);
        TextView tvBatteryTextHeadSet = helper.getView(R.id.tvBatteryTextHeadSet);
        ImageView ivHeadset = helper.getView(R.id.ivHeadsetFlat);
        ImageView ivLeft = helper.getView(R.id.ivLeftFlat);
        ImageView ivRight = helper.getView(R.id.ivRightFlat);
        ImageView ivCase = helper.getView(R.id.ivCaseFlat);
        StrokeTextView tvDeviceName = helper.getView(R.id.tvDeviceName);
        // The device name is always hidden in the preview but still recoloured below.
        tvDeviceName.setVisibility(View.INVISIBLE);
        TextView tvHeadsetAnimationBatteryDs = helper.getView(R.id.tvHeadsetAnimationBatteryTM);
        ImageView ivHeadsetAnimationBatteryDs = helper.getView(R.id.ivHeadsetAnimationBatteryTM);
        TextView tvAnimationBatteryTextCase = helper.getView(R.id.tvAnimationBatteryTextCase);
        ImageView ivAnimationBatteryTextCase = helper.getView(R.id.ivAnimationBatteryTextCase);
        ImageView vLayerItem = helper.getView(R.id.vLayer);
        // Any theme type other than the dark display name, including null, gets the light text
        // colour and the light layer.
        final int textColor = Objects.equals(item.getThemeType(), ThemeEnum.DARK.getDisplayName())?mContext.getResources().getColor(R.color.mainTextColorDark):mContext.getResources().getColor(R.color.mainTextColorLight);
        if (Objects.equals(item.getThemeType(), ThemeEnum.DARK.getDisplayName())) {
            vLayerItem.setBackground(mContext.getDrawable(R.drawable.shape_popup_background_layer_dark_radius_16));
        }else{
            vLayerItem.setBackground(mContext.getDrawable(R.drawable.shape_popup_background_layer_light_radius_16));
        }
        setTextColor(textColor, tvAnimationBatteryTextCase, tvDeviceName, tvBatteryTextHeadSet, tvBatteryTextCase, tvBatteryTextRight, tvBatteryTextLeft, tvHeadsetAnimationBatteryDs);
        setImageTintList(textColor, ivAnimationBatteryTextCase, ivHeadset, ivCase, ivRight, ivLeft, ivHeadsetAnimationBatteryDs);
        // Runs last, after the shared views are styled, to load the pictures for this card's
        // layout.
        setImages(helper,item);
    }




}
