/*
 * The getters choose between the paths given to the constructor and the gif stick of a
 * DeviceConfig attached later by setHeadsetEnum; before that call there is nothing to fall back
 * on. getRealCaseGif and getRealHeadsetGif bypass the fallback and return the stored paths. The
 * encrypt flags only ever come from the stick.
 */
package cn.galvito.andpodsop.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Animation images of a headset; missing images fall back to the device config's defaults.
 */
public class HeadsetAnimationImage implements IAnimationInfo, Serializable {
    private String headsetGif;
    private String caseGif;

    private DeviceConfig deviceConfig;

    public HeadsetAnimationImage(String headsetGif, String caseGif) {
        this.headsetGif = headsetGif;
        this.caseGif = caseGif;
    }

    @Override
    public String getCaseGif() {
        if (TextUtils.isEmpty(caseGif)) {
            // If the own path is empty and there is no stick, the result is "" rather than null.
            if (deviceConfig != null && deviceConfig.getHeadsetGifStick() != null) {
                return deviceConfig.getHeadsetGifStick().getCaseGif();
            }
            return "";
        }
        return caseGif;
    }

    public DeviceConfig getHeadsetEnum() {
        return deviceConfig;
    }

    @Override
    public String getHeadsetGif() {
        // Example: if headsetGif is empty and the stick's headset gif is empty, the own caseGif is
        // returned, or the stick's case gif if the own one is empty. With no config, the raw
        // headsetGif comes back, which may be null.
        if (TextUtils.isEmpty(headsetGif)) {
            if (deviceConfig != null && deviceConfig.getHeadsetGifStick() != null) {
                if (TextUtils.isEmpty(deviceConfig.getHeadsetGifStick().getHeadsetGif())) {
                    if (TextUtils.isEmpty(caseGif) && !TextUtils.isEmpty(deviceConfig.getHeadsetGifStick().getCaseGif())) {
                        return deviceConfig.getHeadsetGifStick().getCaseGif();
                    }
                    return caseGif;
                } else {
                    return deviceConfig.getHeadsetGifStick().getHeadsetGif();
                }
            }
        }
        return headsetGif;
    }

    public String getRealCaseGif() {
        return caseGif;
    }

    @Override
    public String getRealHeadsetGif() {
        return headsetGif;
    }

    @Override
    public boolean headsetEncrypt() {
        // An own headset path is never marked encrypted. If the stick's headset gif is empty, the
        // stick's case flag applies instead, unless the own case gif is used.
        if(TextUtils.isEmpty(headsetGif)) {
            if(deviceConfig != null && deviceConfig.getHeadsetGifStick() != null) {
                if(!TextUtils.isEmpty(deviceConfig.getHeadsetGifStick().getHeadsetGif())) {
                    return deviceConfig.getHeadsetGifStick().headsetEncrypt();
                } else if(TextUtils.isEmpty(caseGif) && !TextUtils.isEmpty(deviceConfig.getHeadsetGifStick().getCaseGif())) {
                    return deviceConfig.getHeadsetGifStick().caseEncrypt();
                }
            }
        }
        return false;
    }

    @Override
    public boolean caseEncrypt() {
        // True only when the own case path is empty and the stick supplies a non-empty case gif.
        if(TextUtils.isEmpty(caseGif)) {
            if(deviceConfig != null && deviceConfig.getHeadsetGifStick() != null && !TextUtils.isEmpty(deviceConfig.getHeadsetGifStick().getCaseGif()))
                return deviceConfig.getHeadsetGifStick().caseEncrypt();
        }
        return false;
    }

    public void setCaseGif(String caseGif) {
        this.caseGif = caseGif;
    }

    public void setHeadsetEnum(DeviceConfig deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    public void setHeadsetGif(String headsetGif) {
        this.headsetGif = headsetGif;
    }
}
