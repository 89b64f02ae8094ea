/*
 * Holds image paths for the left bud, right bud, case and whole headset. Whenever its own value is
 * empty, it falls back to the item of an attached DeviceConfig. The left, right, case and headset
 * getters return the item's own value if present, otherwise the fallback value, otherwise "",
 * while the getReal variants return the raw fields with no fallback. The widget image comes from
 * the stored AppWidgetFlatEnum or, when there is none, from the DeviceConfig item.
 */
package cn.galvito.andpodsop.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class HeadsetImageItemImpl implements IHeadsetImageItem, Serializable {
    /**
     * Captures the simple name of the runtime class at construction, so a subclass records its own
     * name.
     */
    public String className = getClass().getSimpleName();
    private String leftImage;
    private String rightImage;
    private String caseImage;
    private String headsetImage;
    private DeviceConfig deviceConfig;
    private AppWidgetFlatEnum appWidgetFlatEnum;

    /**
     * Leaves appWidgetFlatEnum and deviceConfig null. getAppWidgetImageFlat then needs
     * setAppWidgetFlat or setDeviceConfig to be called first.
     */
    public HeadsetImageItemImpl(String leftImage, String rightImage, String caseImage, String headsetImage) {
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.caseImage = caseImage;
        this.headsetImage = headsetImage;
    }

    public HeadsetImageItemImpl(String leftImage, String rightImage, String caseImage, String headsetImage, AppWidgetFlatEnum appWidgetFlatEnum) {
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.caseImage = caseImage;
        this.headsetImage = headsetImage;
        this.appWidgetFlatEnum = appWidgetFlatEnum;
    }

    @Override
    public IAppWidgetImage getAppWidgetImageFlat(ThemeEnum themeEnum) {
        if (appWidgetFlatEnum != null) {
            return appWidgetFlatEnum.getAppWidgetImageFlat(themeEnum);
        } else {
            // deviceConfig is not null-checked here, so with neither an AppWidgetFlatEnum nor a
            // DeviceConfig this throws NullPointerException.
            return deviceConfig.getHeadsetImageItem().getAppWidgetImageFlat(themeEnum);
        }
    }

    @Override
    public String getCaseImage() {
        // Empty covers both null and "", so a cleared path also takes the fallback.
        if (TextUtils.isEmpty(caseImage)) {
            if (deviceConfig != null && deviceConfig.getHeadsetImageItem() != null) {
                return deviceConfig.getHeadsetImageItem().getCaseImage();
            }
        } else {
            return caseImage;
        }
        return "";
    }

    @Override
    public String getDisplayImage() {
        // Prefers the headset image, then the case image, and consults the fallback's display
        // image only when both are empty. For example, headset "" with case "c.png" yields "c.png"
        // without looking at deviceConfig. If both are empty and there is no fallback, caseImage
        // itself is returned, which may be null rather than "".
        if (!TextUtils.isEmpty(headsetImage)) {
            return headsetImage;
        } else if (TextUtils.isEmpty(caseImage)) {
            if (deviceConfig != null && deviceConfig.getHeadsetImageItem() != null) {
                return deviceConfig.getHeadsetImageItem().getDisplayImage();
            }
        }
        return caseImage;
    }

    @Override
    public String getHeadsetImage() {
        if (TextUtils.isEmpty(headsetImage)) {
            if (deviceConfig != null && deviceConfig.getHeadsetImageItem() != null) {
                return deviceConfig.getHeadsetImageItem().getHeadsetImage();
            }
            return "";
        }
        return headsetImage;
    }

    @Override
    public String getLeftImage() {
        if (TextUtils.isEmpty(leftImage)) {
            if (deviceConfig != null && deviceConfig.getHeadsetImageItem() != null) {
                return deviceConfig.getHeadsetImageItem().getLeftImage();
            }
        } else {
            return leftImage;
        }
        return "";
    }

    /**
     * Returns the stored value, possibly null or empty, which shows what this item set itself
     * rather than what it inherits from deviceConfig.
     */
    public String getRealCaseImage() {
        return caseImage;
    }

    public String getRealLeftImage() {
        return leftImage;
    }

    public String getRealRightImage() {
        return rightImage;
    }

    @Override
    public String getRightImage() {
        if (TextUtils.isEmpty(rightImage)) {
            if (deviceConfig != null && deviceConfig.getHeadsetImageItem() != null) {
                return deviceConfig.getHeadsetImageItem().getRightImage();
            }
        } else {
            return rightImage;
        }
        return "";
    }

    public void setAppWidgetFlat(AppWidgetFlatEnum appWidgetFlatEnum) {
        this.appWidgetFlatEnum = appWidgetFlatEnum;
    }

    public void setCaseImage(String caseImage) {
        this.caseImage = caseImage;
    }

    /**
     * The getters read this at call time, so attaching or replacing a config changes what they
     * return from then on.
     */
    public void setDeviceConfig(DeviceConfig deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    public void setHeadsetImage(String headsetImage) {
        this.headsetImage = headsetImage;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public void setRightImage(String rightImage) {
        this.rightImage = rightImage;
    }
}
