/*
 * Shows a pair of wireless earbuds and their case inside a caller-supplied FrameLayout. It uses
 * either a static layout with left, right and case pictures and batteries, or an animated layout
 * with looping headset and case gifs. Each layout is inflated once and kept. setDataView takes the
 * animated path only when the device config has a gif address and the info reports a single master
 * battery. That path shows the static layout while both gifs load, swaps in the animated layout
 * once both have succeeded, and falls back to the static layout on any failure. headsetCache,
 * caseCache and playingHeadset persist between calls, so a repeat update for the same device only
 * refreshes battery values.
 */
package cn.galvito.andpodsop.widget;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.HttpUrl;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.BatteryUtil;
import cn.galvito.andpodsop.util.DisplayHelper;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;

public class TwsViewDisPlayer implements IHeadsetDisplay {

    private View animationView;
    private View staticView;
    private final Activity mContext;
    private ImageView ivHeadsetLooper;
    private ImageView ivCaseLooper;
    /**
     * Set to true by the success callbacks of the headset gif and the case gif. Cleared before new
     * loads start and by the matching failure callback.
     */
    private boolean headsetCache;
    private boolean caseCache;
    /**
     * Device type recorded only when the case gif loads successfully. Together with both flags, it
     * lets a later call for the same device skip reloading.
     */
    private HeadsetEnum playingHeadset;
    private BluetoothDevice connectHeadset;
    private boolean hideTextViewMore;

    private final DisplayHelper displayHelper = new DisplayHelper();

    public TwsViewDisPlayer(Activity context) {
        this.mContext = context;
    }

    /**
     * Refreshes the battery values on the animated layout every time, then returns early if this
     * device's gifs are already loaded. Otherwise it wires the buttons, shows the static layout
     * meanwhile, and starts the gif loads, whose callbacks decide which layout ends up in the
     * container.
     */
    private void setAnimationView(FrameLayout frameLayout, HeadsetInfo headsetInfo) {
        if (animationView == null) {
            // When it inflates, setAnimationView(frameLayout) also puts the animated layout into
            // the container. Further down, the static layout replaces it on the first run.
            animationView = setAnimationView(frameLayout);
        }
        ImageView ivHeadset;
        ImageView ivCase;
        LinearLayout llCase = animationView.findViewById(R.id.llAnimationCase);
        ivHeadset = animationView.findViewById(R.id.ivHeadsetAnimationBattery);
        TextView tvHeadsetBatteryText = animationView.findViewById(R.id.tvHeadsetAnimationBattery);
        ivCase = animationView.findViewById(R.id.ivAnimationBatteryCase);
        TextView tvAnimationBatteryTextCase = animationView.findViewById(R.id.tvAnimationBatteryTextCase);
        TextView tvDeviceName = animationView.findViewById(R.id.tvDeviceName);
        tvDeviceName.setText(HeadsetUtil.getAliasName(connectHeadset));
        ImageView ivHeadsetAnimationInEar = animationView.findViewById(R.id.ivInEarAnRight);
        ImageView ivHeadsetAnimationInEarN = animationView.findViewById(R.id.ivInEarAnLeft);

        // A reading of 0 or less leaves the previous icon and text in place instead of clearing
        // them. For example, a case reporting 0 keeps whatever percentage it showed before.
        if (headsetInfo.getBatteryItem().getBattery() > 0) {
            BatteryUtil.batteryViewUpdate(ivHeadset, headsetInfo.getBatteryItem());
            tvHeadsetBatteryText.setText(headsetInfo.getBatteryItem().getBattery() + "%");
        }
        if (headsetInfo.getCaseDevice().getBattery() > 0) {
            BatteryUtil.batteryViewUpdate(ivCase, headsetInfo.getCaseDevice());
            tvAnimationBatteryTextCase.setText(headsetInfo.getCaseDevice().getBattery() + "%");
        }


        // Same device and both gifs loaded, so only the battery values above change and the
        // container keeps whatever view it has. If the case battery was 0 on every call, the case
        // gif is never requested, caseCache is never set, and this early return is never taken.
        if (playingHeadset != null && playingHeadset == headsetInfo.getDeviceType().getHeadsetEnum() && headsetCache && caseCache) {
            return;
        }
        // Only the request flag is checked here. An active SettingActivity2 is not considered, and
        // nothing sets the button back to VISIBLE.
        if (hideTextViewMore) {
            animationView.findViewById(R.id.tvMore).setVisibility(View.GONE);
        }

        animationView.findViewById(R.id.tvFinish).setOnClickListener(v -> mContext.finish());
        animationView.findViewById(R.id.tvMore).setOnClickListener(
                v -> mContext.startActivity(new Intent(mContext, SettingActivity2.class)));
        // Puts the static layout in the container and fills it, so images and batteries are
        // visible while the gifs load. This also replaces the animated layout if that was showing.
        setStaticView(frameLayout, headsetInfo);

        ivHeadsetLooper = animationView.findViewById(R.id.ivHeadsetLooper);
        ivCaseLooper = animationView.findViewById(R.id.ivCaseLooper);
        headsetCache = false;
        caseCache = false;

        DeviceConfig deviceConfig = headsetInfo.getDeviceType().getDeviceConfig();
        // With no case battery, the case row is hidden and the case gif is not requested, so this
        // call never sets caseCache. The headset gif's success alone then swaps in the animated
        // layout.
        if (headsetInfo.getCaseDevice().getBattery() <= 0) {
            llCase.setVisibility(View.GONE);
        } else {
            ImageLoadUtil.loadEncryptGif(new HttpUrl(deviceConfig.getHeadsetGifStick().getCaseGif()), ivCaseLooper, new ImageLoadUtil.OnImageLoadListener() {
                @Override
                public void onSuccess() {
                    // Written only here, which is why the early-return check needs the device
                    // match as well as both flags.
                    playingHeadset = headsetInfo.getDeviceType().getHeadsetEnum();
                    caseCache = true;
                    llCase.setVisibility(View.VISIBLE);
                    // Whichever gif finishes second performs the swap; the first one only sets its
                    // flag. Clearing the container before adding keeps the animated layout as its
                    // only child.
                    if (headsetCache && caseCache) {
                        frameLayout.removeAllViews();
                        frameLayout.addView(animationView);
                    }
                }

                @Override
                public void onFail() {
                    // A failed load shows the static layout again and refills it from the same
                    // headsetInfo. The case flag is cleared so a later update loads again.
                    caseCache = false;
                    setStaticData(frameLayout, headsetInfo);
                }
            });
        }
        // Requested on every call that passes the early return, even when the case gif was
        // skipped. Its success swaps layouts once caseCache is true, or at once when there is no
        // case battery to wait for.
        ImageLoadUtil.loadEncryptGif(new HttpUrl(deviceConfig.getHeadsetGifStick().getHeadsetGif()), ivHeadsetLooper, new ImageLoadUtil.OnImageLoadListener() {
            @Override
            public void onSuccess() {
                headsetCache = true;
                if (caseCache || headsetInfo.getCaseDevice().getBattery() <= 0) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(animationView);
                }
            }

            @Override
            public void onFail() {
                headsetCache = false;
                setStaticData(frameLayout, headsetInfo);
            }
        });


    }

    /**
     * Fills the static layout from headsetInfo. With null, as setDisPlayView passes, only the name
     * and the buttons are set, and the images and batteries keep their previous state.
     */
    private void setStaticData(FrameLayout frameLayout, HeadsetInfo headsetInfo) {
        staticView = getStaticView(frameLayout);
        ImageView ivHeadsetInEarLeft = staticView.findViewById(R.id.ivInEarLeft);
        ImageView ivHeadsetInEarRight = staticView.findViewById(R.id.ivInEarRight);
        LinearLayout llCase = staticView.findViewById(R.id.llCase);
        ImageView ivHeadsetLeft = staticView.findViewById(R.id.ivLeft);
        TextView tvHeadsetBatteryTextLeft = staticView.findViewById(R.id.tvBatteryTextLeft);
        ImageView ivHeadsetBatteryLeft = staticView.findViewById(R.id.ivBatteryLeft);
        ImageView ivHeadsetRight = staticView.findViewById(R.id.ivRight);
        TextView tvHeadsetBatteryTextRight = staticView.findViewById(R.id.tvBatteryTextRight);
        ImageView ivHeadsetBatteryRight = staticView.findViewById(R.id.ivBatteryRight);
        ImageView ivCaseStatic = staticView.findViewById(R.id.ivCase);
        TextView tvAnimationBatteryTextCase = staticView.findViewById(R.id.tvBatteryTextCase);
        ImageView ivAnimationBatteryCase = staticView.findViewById(R.id.ivBatteryCase);


        TextView tvDeviceName = staticView.findViewById(R.id.tvDeviceName);
        tvDeviceName.setText(HeadsetUtil.getAliasName(connectHeadset));
        // Hidden on request or while SettingActivity2 is already active. Otherwise it is set back
        // to VISIBLE, since the layout is reused across fills.
        if (hideTextViewMore || AppUtil.isActivityActive(mContext, SettingActivity2.class.getName())) {
            staticView.findViewById(R.id.tvMore).setVisibility(View.GONE);
        } else {
            staticView.findViewById(R.id.tvMore).setVisibility(View.VISIBLE);
        }
        staticView.findViewById(R.id.tvFinish).setOnClickListener(v -> mContext.finish());
        staticView.findViewById(R.id.tvMore).setOnClickListener(
                v -> mContext.startActivity(new Intent(mContext, SettingActivity2.class)));

        if (headsetInfo != null) {
            DeviceConfig deviceConfig = headsetInfo.getDeviceType().getDeviceConfig();
            ImageLoadUtil.loadImage(deviceConfig.getHeadsetImageItem().getLeftImage(), ivHeadsetLeft);
            ImageLoadUtil.loadImage(deviceConfig.getHeadsetImageItem().getRightImage(), ivHeadsetRight);
            ImageLoadUtil.loadImage(deviceConfig.getHeadsetImageItem().getCaseImage(), ivCaseStatic);

            if (headsetInfo.getCaseDevice().getBattery() <= 0) {
                llCase.setVisibility(View.GONE);
            } else {
                llCase.setVisibility(View.VISIBLE);
                ivAnimationBatteryCase.setVisibility(View.VISIBLE);
                tvAnimationBatteryTextCase.setVisibility(View.VISIBLE);
                BatteryUtil.batteryViewUpdate(ivAnimationBatteryCase, headsetInfo.getCaseDevice());
                tvAnimationBatteryTextCase.setText(headsetInfo.getCaseDevice().getBattery() + "%");
            }

            // A bud with a reading of 0 or less is dimmed to alpha 51 of 255, about 20% opacity.
            // Its icon, percentage and in-ear marker become INVISIBLE rather than GONE, so they
            // keep their space and the layout does not shift. Otherwise the bud is at full opacity
            // with its level shown, e.g. 70 as 70%.
            if (headsetInfo.getLeft().getBattery() <= 0) {
                ivHeadsetLeft.setImageAlpha(51);
                ivHeadsetBatteryLeft.setVisibility(View.INVISIBLE);
                tvHeadsetBatteryTextLeft.setVisibility(View.INVISIBLE);
                ivHeadsetInEarLeft.setVisibility(View.INVISIBLE);

            } else {
                ivHeadsetLeft.setImageAlpha(255);
                ivHeadsetBatteryLeft.setVisibility(View.VISIBLE);
                tvHeadsetBatteryTextLeft.setVisibility(View.VISIBLE);

                BatteryUtil.batteryViewUpdate(ivHeadsetBatteryLeft, headsetInfo.getLeft());
                tvHeadsetBatteryTextLeft.setText(headsetInfo.getLeft().getBattery() + "%");
                // Inside this branch the battery is above 0, so the marker shows exactly when
                // isInEar() is true, the same rule as the right side.
                ivHeadsetInEarLeft.setVisibility(!headsetInfo.getLeft().isInEar() || headsetInfo.getLeft().getBattery() <= 0 ? View.INVISIBLE : View.VISIBLE);

            }
            if (headsetInfo.getRight().getBattery() <= 0) {
                ivHeadsetRight.setImageAlpha(51);
                ivHeadsetBatteryRight.setVisibility(View.INVISIBLE);
                tvHeadsetBatteryTextRight.setVisibility(View.INVISIBLE);
                ivHeadsetInEarRight.setVisibility(View.INVISIBLE);
            } else {
                ivHeadsetRight.setImageAlpha(255);
                ivHeadsetBatteryRight.setVisibility(View.VISIBLE);
                tvHeadsetBatteryTextRight.setVisibility(View.VISIBLE);
                BatteryUtil.batteryViewUpdate(ivHeadsetBatteryRight, headsetInfo.getRight());
                tvHeadsetBatteryTextRight.setText(headsetInfo.getRight().getBattery() + "%");
                ivHeadsetInEarRight.setVisibility(!headsetInfo.getRight().isInEar() ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    private void setStaticView(FrameLayout frameLayout, HeadsetInfo headsetInfo) {
        setStaticData(frameLayout, headsetInfo);
    }

    /**
     * Inflates layout_static_tws with a null parent once and keeps it. It is made the container's
     * only child unless it is already the first child, in which case the container is left
     * untouched.
     */
    public View getStaticView(FrameLayout frameLayout) {
        if (staticView == null) {
            staticView = LayoutInflater.from(mContext).inflate(R.layout.layout_static_tws, null);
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
    public void hideMoreBtn(boolean hideTextViewMore) {
        // Only read the next time either layout is filled. A button that is already hidden is not
        // shown again by passing false.
        this.hideTextViewMore = hideTextViewMore;
    }

    public boolean isNightMode() {
        Configuration configuration = mContext.getResources().getConfiguration();
        int uiMode = configuration.uiMode;
        // Masking uiMode down to its night bits keeps other flags packed into the same int out of
        // the comparison.
        return ((uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }

    @Override
    public void setConnectHeadset(BluetoothDevice connectHeadset) {
        this.connectHeadset = connectHeadset;
    }

    @Override
    public void releaseData() {

    }

    @Override
    public void setDataView(FrameLayout mFlAnimationContainer, HeadsetInfo headsetInfo) {
        // Animation needs both a non-empty gif address and isOnlyMasterBattery(). Any other
        // combination goes to the static layout, which shows left, right and case separately.
        if (!TextUtils.isEmpty(headsetInfo.getDeviceType().getDeviceConfig().getHeadsetGifStick().getHeadsetGif()) && headsetInfo.isOnlyMasterBattery()) {
            setAnimationView(mFlAnimationContainer, headsetInfo);
        } else {
            setStaticView(mFlAnimationContainer, headsetInfo);
        }
    }

    @Override
    public void setDisPlayView(FrameLayout mFlAnimationContainer, HeadsetEnum displayHeadset) {
        // Passing null makes setStaticData refresh only the device name and the buttons.
        setStaticData(mFlAnimationContainer, null);
    }

    /**
     * Applies the same attach rule as getStaticView to the animated layout: inflated once, then
     * made the container's only child unless it is already first.
     */
    public View setAnimationView(FrameLayout frameLayout) {
        if (animationView == null) {
            animationView = LayoutInflater.from(mContext).inflate(R.layout.layout_animation_tws, null);
        }
        if (frameLayout.getChildCount() > 0) {
            if (frameLayout.getChildAt(0) != animationView) {
                frameLayout.removeAllViews();
                frameLayout.addView(animationView);
            }
        } else {
            frameLayout.addView(animationView);
        }
        return animationView;
    }


}
