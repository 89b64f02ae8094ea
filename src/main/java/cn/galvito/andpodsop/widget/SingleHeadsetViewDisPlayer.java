/*
 * Shows a single headset inside a caller-supplied FrameLayout, using one static layout that is
 * inflated once and reused on every update, filled with the device name, a headset picture and one
 * battery reading. setConnectHeadset and hideMoreBtn only store state that the next fill reads, so
 * they take effect when called before setDataView. setDataView chooses the picture source. A
 * non-empty gif address in the device config loads that gif into the headset image; otherwise the
 * static display image is loaded. Both routes run through setStaticData on the same layout.
 */
package cn.galvito.andpodsop.widget;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.HttpUrl;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.BatteryUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;

public class SingleHeadsetViewDisPlayer implements IHeadsetDisplay {

    private View animationView;
    private View staticView;
    private final Activity mContext;
    private BluetoothDevice connectHeadset;

    private boolean hideTextViewMore;

    public SingleHeadsetViewDisPlayer(Activity context) {
        this.mContext = context;
    }

    /**
     * Uses the same static layout as setStaticView. The only difference is the true flag, which
     * makes the headset picture load as a gif.
     */
    private void getAnimationView(FrameLayout frameLayout, HeadsetInfo headsetInfo) {
        setStaticData(frameLayout, headsetInfo, true);
    }

    private void setStaticData(FrameLayout frameLayout, HeadsetInfo headsetInfo, boolean isGif) {
        // Attaching the cached layout to the container first makes the lookups below work on the
        // view that is actually on screen.
        staticView = getStaticView(frameLayout);
        ImageView ivHeadset = staticView.findViewById(R.id.ivHeadset);
        ImageView ivBattery = staticView.findViewById(R.id.ivBatteryHeadSet);
        TextView tvBatteryText = staticView.findViewById(R.id.tvBatteryTextHeadSet);
        TextView tvDeviceName = staticView.findViewById(R.id.tvDeviceName);
        tvDeviceName.setText(HeadsetUtil.getAliasName(connectHeadset));
        // The More button is hidden either on request or while SettingActivity2 is already active.
        // Otherwise it is set back to VISIBLE, since the layout is reused across fills.
        if (hideTextViewMore || AppUtil.isActivityActive(mContext, SettingActivity2.class.getName())) {
            staticView.findViewById(R.id.tvMore).setVisibility(View.GONE);
        } else {
            staticView.findViewById(R.id.tvMore).setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every fill. Each call replaces the previous listener, so
        // repeated updates do not stack handlers.
        staticView.findViewById(R.id.tvFinish).setOnClickListener(v -> mContext.finish());
        staticView.findViewById(R.id.tvMore).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SettingActivity2.class);
            mContext.startActivity(intent);
        });
        // With null, as setDisPlayView passes, only the name and the buttons are set.
        if (headsetInfo == null) {
            return;
        }
        DeviceConfig deviceConfig = headsetInfo.getDeviceType().getDeviceConfig();
        if (isGif) {
            // Both callbacks are empty, so the outcome of the gif load changes nothing else in
            // this view.
            ImageLoadUtil.loadEncryptGif(new HttpUrl(deviceConfig.getHeadsetGifStick().getHeadsetGif()), ivHeadset, new ImageLoadUtil.OnImageLoadListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {

                }
            });
        } else {
            ImageLoadUtil.loadImage(deviceConfig.getHeadsetImageItem().getDisplayImage(), ivHeadset);
        }
        ivBattery.setVisibility(View.VISIBLE);
        tvBatteryText.setVisibility(View.VISIBLE);
        // The level comes from getRight() alone. A battery of 80 becomes the text 80%, next to the
        // icon BatteryUtil picks for that item.
        BatteryUtil.batteryViewUpdate(ivBattery, headsetInfo.getRight());
        tvBatteryText.setText(headsetInfo.getRight().getBattery() + "%");
    }

    private void setStaticView(FrameLayout frameLayout, HeadsetInfo headsetInfo) {
        setStaticData(frameLayout, headsetInfo, false);
    }

    /**
     * Inflates with a null parent once and keeps the result. It then makes the layout the
     * container's only child: an empty container just gets it added, a container whose first child
     * is another view is cleared first, and one already showing it is left untouched.
     */
    public View getStaticView(FrameLayout frameLayout) {
        if (staticView == null) {
            staticView = LayoutInflater.from(mContext).inflate(R.layout.layout_static_headset, null);
        }
        if (frameLayout.getChildCount() > 0) {
            if (frameLayout.getChildAt(0) != staticView) {
                frameLayout.removeAllViews();
                frameLayout.addView(staticView);
            }
        } else {
            frameLayout.addView(staticView);
        }
        return staticView;
    }

    @Override
    public void releaseData() {

    }

    @Override
    public void hideMoreBtn(boolean b) {
        // Only read by the next setStaticData, so it does not change a view that is already
        // filled.
        hideTextViewMore = b;
    }

    @Override
    public void setConnectHeadset(BluetoothDevice connectHeadset) {
        this.connectHeadset = connectHeadset;
    }


    @Override
    public void setDataView(FrameLayout frameLayout, HeadsetInfo headsetInfo) {
        // TextUtils.isEmpty treats null and "" alike, so either one sends the device down the
        // static-image path.
        if (!TextUtils.isEmpty(headsetInfo.getDeviceType().getDeviceConfig().getHeadsetGifStick().getHeadsetGif())) {
            getAnimationView(frameLayout, headsetInfo);
        } else {
            setStaticView(frameLayout, headsetInfo);
        }

    }

    @Override
    public void setDisPlayView(FrameLayout frameLayout, HeadsetEnum headsetInfo) {
        setStaticData(frameLayout, null, true);
    }

}
