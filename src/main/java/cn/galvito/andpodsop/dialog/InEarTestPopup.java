/*
 * Popup that shows the connected headset and marks which earbuds are in the ear. onViewCreated
 * binds the views and styles the rounded container. updateState then shows separate left and right
 * images for a TWS device or one image otherwise, loaded from the device config, and sets the
 * in-ear markers from HeadsetInfo.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetImageItemImpl;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.widget.RoundConstraintLayout;

import me.jessyan.autosize.utils.AutoSizeUtils;

import razerdp.basepopup.BasePopupWindow;

public class InEarTestPopup extends BasePopupWindow {
    private RoundConstraintLayout clPopup;
    public InEarTestPopup(Context context) {
        super(context);
        setContentView(R.layout.layout_in_ear_test);
    }

    /**
     * Skips a null array and any null view, so a layout that lacks one of these views does not
     * throw.
     */
    private void setViewVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        imgLeft = findViewById(R.id.img_left);
        imgRight = findViewById(R.id.img_right);
        imgInEarLeft = findViewById(R.id.img_in_ear_left);
        imgInEarRight = findViewById(R.id.img_in_ear_right);
        imgSingle = findViewById(R.id.img_single);
        tvState = findViewById(R.id.tv_state);
        clPopup = findViewById(R.id.clPopup);
        // Turns sliding off and rounds the corners with a 30dp radius converted to pixels.
        // postInvalidate then asks for a redraw with the new radius.
        clPopup.setEnableSliding(false);
        clPopup.setRadius(AutoSizeUtils.dp2px(clPopup.getContext(), 30));
        clPopup.postInvalidate();
    }

    private ImageView imgLeft, imgRight, imgInEarLeft, imgInEarRight, imgSingle;

    private TextView tvState;

    public void connectState(int connected) {
    }

    public void updateState(HeadsetInfo headsetInfo, HeadsetDataConfig dataConfig) {
        // Without a device config there is nothing to draw, so the views keep their previous
        // state.
        if(dataConfig == null || dataConfig.getDeviceConfig() == null){
            return;
        }
        HeadsetImageItemImpl headImage = dataConfig.getDeviceConfig().getHeadsetImageItem();
        // isTWS chooses between separate left and right images and one combined image, and the
        // views that are not used are set to GONE.
        if (dataConfig.getDeviceConfig().isTWS()) {
            setViewVisibility(View.VISIBLE, imgLeft, imgRight);
            setViewVisibility(View.GONE, imgSingle);
            ImageLoadUtil.loadImage(headImage.getLeftImage(), imgLeft);
            ImageLoadUtil.loadImage(headImage.getRightImage(), imgRight);
            if (headsetInfo != null) {
                if (imgInEarLeft != null && headsetInfo.getLeft() != null) {
                    // Uses INVISIBLE rather than GONE so the marker keeps its space and the layout
                    // does not shift as earbuds go in and out.
                    imgInEarLeft.setVisibility(headsetInfo.getLeft().isInEar() ? View.VISIBLE : View.INVISIBLE);
                }
                if (imgInEarRight != null && headsetInfo.getRight() != null) {
                    imgInEarRight.setVisibility(headsetInfo.getRight().isInEar() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        } else {
            setViewVisibility(View.VISIBLE, imgSingle);
            setViewVisibility(View.GONE, imgLeft, imgRight);
            ImageLoadUtil.loadImage(headImage.getHeadsetImage(), imgSingle);
            // A single-unit headset has one battery item, so both in-ear markers follow its
            // isInEar value together.
            if (imgInEarLeft != null && headsetInfo != null && headsetInfo.getBatteryItem() != null) {
                imgInEarLeft.setVisibility(headsetInfo.getBatteryItem().isInEar() ? View.VISIBLE : View.INVISIBLE);
                imgInEarRight.setVisibility(headsetInfo.getBatteryItem().isInEar() ? View.VISIBLE : View.INVISIBLE);
            }

        }


    }


}
