/*
 * Holds one headset's saved settings: its model enum and that enum's string form, Bluetooth
 * address and name, tap and press action choices, image paths, feature flags and popup style.
 * Device visuals come from deviceConfig when one is set, and otherwise from PreDataManager looked
 * up by the model enum. The nested factory builds DeviceConfig objects, either generic or from a
 * StickInfo, and refreshStickInfo puts one into a config and caches it through HeadsetUtil. The
 * connection state is not part of the saved data, and setting it to connected records this config
 * as the last connected headset.
 */
package cn.galvito.andpodsop.entity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.network.manager.PreDataManager;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HeadsetDataConfig implements Serializable {
    @SerializedName("a")
    private HeadsetEnum headsetEnum = HeadsetEnum.UNKNOWN;
    /**
     * Fallback for getHeadsetEnum when headsetEnum is null or UNKNOWN. It defaults to empty, which
     * valueOf rejects, so an untouched instance resolves to UNKNOWN.
     */
    @SerializedName("headsetEnumStr")
    private String headsetEnumStr = "";

    /**
     * Key for getRemoteDevice in getBluetoothDevice and getHeadsetName. When it is null or empty,
     * both methods skip the adapter and use only stored data.
     */
    @SerializedName("b")
    private String headsetAddress;
    @SerializedName("c")
    private String headsetName;
    @SerializedName("d")
    private boolean inEarDetector = false;
    @SerializedName("e")
    private TapControlEnum doubleTap = TapControlEnum.DEFAULT;
    @SerializedName("f")
    private TapControlEnum fourTap = TapControlEnum.DEFAULT;
    @SerializedName("pressControlOnce")
    private TapControlEnum pressControlOnce = TapControlEnum.DEFAULT;

    @SerializedName("pressControlSecond")
    private TapControlEnum pressControlSecond = TapControlEnum.DEFAULT;

    @SerializedName("pressControlThird")
    private TapControlEnum pressControlThird = TapControlEnum.DEFAULT;

    @SerializedName("pressControlPlayPause")
    private TapControlEnum pressControlPlayPause = TapControlEnum.DEFAULT;

    @SerializedName("pressControlNext")
    private TapControlEnum pressControlNext = TapControlEnum.DEFAULT;

    @SerializedName("pressControlPre")
    private TapControlEnum pressControlPre = TapControlEnum.DEFAULT;

    @SerializedName("headsetImage")
    private String headsetImage;

    @SerializedName("leftImage")
    private String leftImage;

    @SerializedName("rightImage")
    private String rightImage;
    @SerializedName("caseImage")
    private String caseImage;

    /**
     * 是否开启电量互换
     */
    @SerializedName("i")
    private boolean batteryExchange = false;

    /**
     * 是否开启使用上次连接设备
     */
    @SerializedName("j")
    private boolean lastConnect = false;
    @SerializedName("recognize")
    private boolean recognize = false;
    @SerializedName("shiedPlayPause")
    private boolean shiedPlayPause = false;

    /**
     * Stays null until setDeviceConfig or refreshStickInfo fills it. While null, getDeviceConfig
     * derives a config from the model enum instead.
     */
    @SerializedName("deviceConfig")
    private DeviceConfig deviceConfig;

    /**
     * 设备位置信息
     */
    @SerializedName("g")
    private DeviceLocInfo deviceLocInfo;


    @SerializedName("gs")
    private String deviceLocInfoList;
    @SerializedName("popupEnum")
    private PopupEnum popupEnum = PopupEnum.STATIC;

    @SerializedName("newTheme")
    private boolean newTheme;

    @SerializedName("popupStyleId")
    private int popupStyleId;

    /**
     * Java serialization skips transient fields, so a restored instance starts at 0
     * (BluetoothProfile.STATE_DISCONNECTED) until a caller sets the state again.
     */
    private transient int connectState;


    /**
     * Returns null only for an empty or null address. Any other address goes to the default
     * adapter, whose getRemoteDevice throws IllegalArgumentException for a string that is not a
     * valid hardware address.
     */
    public BluetoothDevice getBluetoothDevice() {
        if (TextUtils.isEmpty(headsetAddress)) {
            return null;
        }
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headsetAddress);
    }

    public int getConnectState() {
        return connectState;
    }

    /**
     * Only STATE_CONNECTED has a side effect: it registers this config as the last connected
     * headset. Other states just overwrite the field and leave that record as it was.
     */
    public void setConnectState(int connectState) {
        this.connectState = connectState;
        if (connectState == BluetoothProfile.STATE_CONNECTED) {
            HeadsetUtil.setLastConnectHeadset(this);
        }
    }

    /**
     * The fallback result is never stored in the field, so every call repeats the PreDataManager
     * lookup. It reads the raw headsetEnum field rather than getHeadsetEnum, so the string
     * fallback is not applied here.
     */
    public DeviceConfig getDeviceConfig() {
        if (deviceConfig == null) {
            return PreDataManager.getInstance().getStickInfoByHeadsetEnum(headsetEnum);
        }
        return deviceConfig;
    }


    public void setDeviceConfig(DeviceConfig deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    public HeadsetDataConfig(HeadsetEnum headsetEnum) {
        this.headsetEnum = headsetEnum;
    }

    public HeadsetDataConfig() {
    }

    /**
     * Writes connectState directly instead of calling setConnectState, so passing STATE_CONNECTED
     * here does not register this config as the last connected headset.
     */
    public void update(String headsetName, int connectState) {
        this.headsetName = headsetName;
        this.connectState = connectState;


    }

    public HeadsetDataConfig(HeadsetEnum headsetEnum, String headsetAddress, String headsetName) {
        this.headsetEnum = headsetEnum;
        this.headsetAddress = headsetAddress;
        this.headsetName = headsetName;
    }

    /**
     * Copies both the enum and its string form from the stick, so getHeadsetEnum can still recover
     * the model if the enum field is later null or UNKNOWN.
     */
    public HeadsetDataConfig(StickInfo stickInfo, String headsetAddress, String headsetName) {
        this.headsetEnum = stickInfo.getHeadsetEnum();
        this.headsetEnumStr = stickInfo.getHeadsetEnumStr();
        this.headsetAddress = headsetAddress;
        this.headsetName = headsetName;
    }

    /**
     * Goes through setConnectState so that a config created as connected is registered as the last
     * headset at once. headsetEnum stays UNKNOWN here.
     */
    public HeadsetDataConfig(String headsetAddress, String headsetName, int connectState) {
        this.headsetAddress = headsetAddress;
        this.headsetName = headsetName;
        setConnectState(connectState);
    }

    /**
     * Resolves the model lazily and keeps the result in the field. For example, with headsetEnum
     * UNKNOWN and headsetEnumStr empty, valueOf throws, the catch sets UNKNOWN, and the same
     * attempt repeats on every call. A null headsetEnumStr makes valueOf throw as well, and the
     * broad catch covers that case too.
     */
    public HeadsetEnum getHeadsetEnum() {
        if (headsetEnum == null || headsetEnum == HeadsetEnum.UNKNOWN) {

            try {
                headsetEnum = HeadsetEnum.valueOf(headsetEnumStr);
            } catch (Exception e) {
                headsetEnum = HeadsetEnum.UNKNOWN;
            }
        }
        return headsetEnum;
    }

    public void setHeadsetEnum(HeadsetEnum headsetEnum) {
        this.headsetEnum = headsetEnum;
    }

    public String getHeadsetAddress() {
        return headsetAddress;
    }

    public void setHeadsetAddress(String headsetAddress) {
        this.headsetAddress = headsetAddress;
    }

    /**
     * Picks the name in this order. With no address, it returns the stored name, or "" when that
     * is null or empty. With an address, it prefers the device's non-empty alias from HeadsetUtil.
     * If the alias is empty, it returns headsetName unchanged, which can be null on this path.
     */
    public String getHeadsetName() {
        if (TextUtils.isEmpty(headsetAddress)) {
            return !TextUtils.isEmpty(headsetName) ? headsetName : "";
        }
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headsetAddress);
        if (bluetoothDevice == null) {
            return !TextUtils.isEmpty(headsetName) ? headsetName : "";
        } else {
            return TextUtils.isEmpty(HeadsetUtil.getAliasName(bluetoothDevice)) ? headsetName : HeadsetUtil.getAliasName(bluetoothDevice);
        }
    }

    /**
     * Returns the stored name with no alias lookup, for callers that must not touch the Bluetooth
     * adapter.
     */
    public String getHeadsetNameCache() {
        return headsetName;
    }

    public void setHeadsetName(String headsetName) {
        this.headsetName = headsetName;
    }

    public boolean isInEarDetector() {
        return inEarDetector;
    }

    public void setInEarDetector(boolean inEarDetector) {
        this.inEarDetector = inEarDetector;
    }

    public TapControlEnum getDoubleTap() {
        return doubleTap;
    }

    public void setDoubleTap(TapControlEnum doubleTap) {
        this.doubleTap = doubleTap;
    }

    public TapControlEnum getFourTap() {
        return fourTap;
    }

    public void setFourTap(TapControlEnum fourTap) {
        this.fourTap = fourTap;
    }

    public TapControlEnum getPressControlOnce() {
        return pressControlOnce;
    }

    public void setPressControlOnce(TapControlEnum pressControlOnce) {
        this.pressControlOnce = pressControlOnce;
    }

    public TapControlEnum getPressControlSecond() {
        return pressControlSecond;
    }

    public void setPressControlSecond(TapControlEnum pressControlSecond) {
        this.pressControlSecond = pressControlSecond;
    }

    public TapControlEnum getPressControlThird() {
        return pressControlThird;
    }

    public void setPressControlThird(TapControlEnum pressControlThird) {
        this.pressControlThird = pressControlThird;
    }

    public TapControlEnum getPressControlPlayPause() {
        return pressControlPlayPause;
    }

    public void setPressControlPlayPause(TapControlEnum pressControlPlayPause) {
        this.pressControlPlayPause = pressControlPlayPause;
    }

    public TapControlEnum getPressControlNext() {
        return pressControlNext;
    }

    public void setPressControlNext(TapControlEnum pressControlNext) {
        this.pressControlNext = pressControlNext;
    }

    public TapControlEnum getPressControlPre() {
        return pressControlPre;
    }

    public void setPressControlPre(TapControlEnum pressControlPre) {
        this.pressControlPre = pressControlPre;
    }

    public String getHeadsetImage() {
        return headsetImage;
    }

    public void setHeadsetImage(String headsetImage) {
        this.headsetImage = headsetImage;
    }

    public String getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public String getRightImage() {
        return rightImage;
    }

    public void setRightImage(String rightImage) {
        this.rightImage = rightImage;
    }

    public String getCaseImage() {
        return caseImage;
    }

    public void setCaseImage(String caseImage) {
        this.caseImage = caseImage;
    }

    public boolean isBatteryExchange() {
        return batteryExchange;
    }

    public void setBatteryExchange(boolean batteryExchange) {
        this.batteryExchange = batteryExchange;
    }

    public boolean isLastConnect() {
        return lastConnect;
    }

    public void setLastConnect(boolean lastConnect) {
        this.lastConnect = lastConnect;
    }

    /**
     * Builds DeviceConfig objects from bundled resources or from a StickInfo.
     */
    public static class DeviceConfigFactory {
        /**
         * 生成通用设备的DeviceConfig
         */
        public static DeviceConfig createDeviceConfigByHeadsetEnum() {
            // Uses bundled TWS images for the left bud, right bud, case and display, with the
            // UNKNOWN model's widget item. Its gif stick has empty paths, so isAnimationDevice
            // returns false for this config.
            DeviceConfig deviceConfig = new DeviceConfig();
            deviceConfig.setHeadsetName(AppContext.getContext().getString(R.string.common_device));
            deviceConfig.setHeadsetImageItem(new HeadsetImageItemImpl(
                    DataGenerateUtil.resTranslateUri(AppContext.getContext(), R.mipmap.ic_tws_left),
                    DataGenerateUtil.resTranslateUri(AppContext.getContext(), R.mipmap.ic_tws_right),
                    DataGenerateUtil.resTranslateUri(AppContext.getContext(), R.mipmap.ic_tws_case),
                    DataGenerateUtil.resTranslateUri(AppContext.getContext(), R.mipmap.ic_tws_display),
                    HeadsetEnum.UNKNOWN.getWidgetImageItem()
            ));
            // The value 1 is the same type that the stick-based builders compare against when they
            // choose HEADSETCOMMONTWS.
            deviceConfig.setType(1);

            deviceConfig.setPairImage(DataGenerateUtil.resTranslateUri(AppContext.getContext(), R.mipmap.ic_tws_display));
            deviceConfig.setHeadsetGifStick(new HeadsetGifStick("", ""));
            return deviceConfig;
        }


        /**
         * 依据贴纸生成DeviceConfig
         */

        public static DeviceConfig createDeviceConfigByStick(StickInfo stickInfo) {
            DeviceConfig deviceConfig = new DeviceConfig();
            deviceConfig.setHeadsetGifStick(new HeadsetGifStick(stickInfo.getHeadsetGif(), stickInfo.getCaseGif()));
            deviceConfig.setHeadsetName(stickInfo.getHeadsetName());
            deviceConfig.setType(stickInfo.getType());
            deviceConfig.setPairImage(stickInfo.getPairImage());

            // Changes the caller's StickInfo: a null enum string becomes the name of UNKNOWN, so
            // later readers of that stick get a non-null value.
            if (null == stickInfo.getHeadsetEnumStr()) {
                stickInfo.setHeadsetEnumStr(HeadsetEnum.UNKNOWN.name());
            }
            // The widget item comes from the stick's own model when it has one. Otherwise the type
            // decides: type 1 gives HEADSETCOMMONTWS, and any other type, such as 0, gives
            // HEADSETCOMMON.
            AppWidgetFlatEnum headsetCommon = (stickInfo.getType() == 1) ? AppWidgetFlatEnum.HEADSETCOMMONTWS : AppWidgetFlatEnum.HEADSETCOMMON;
            AppWidgetFlatEnum widgetImageItem = (stickInfo.getHeadsetEnum() != null) ? stickInfo.getHeadsetEnum().getWidgetImageItem() : headsetCommon;
            deviceConfig.setHeadsetImageItem(new HeadsetImageItemImpl(
                    stickInfo.getLeftImg(),
                    stickInfo.getRightImg(),
                    stickInfo.getCaseImage(),
                    stickInfo.getHeadsetImg(),
                    widgetImageItem
            ));
            return deviceConfig;
        }

        /**
         * 依据stickInfo刷新设备配置并缓存
         */
        public static void refreshStickInfo(HeadsetDataConfig headsetDataConfig, StickInfo stickInfo) {
            // Builds the same DeviceConfig as createDeviceConfigByStick, except that a null enum
            // string on the stick is left as it is.
            DeviceConfig deviceConfig = new DeviceConfig();
            deviceConfig.setHeadsetGifStick(new HeadsetGifStick(stickInfo.getHeadsetGif(), stickInfo.getCaseGif()));
            deviceConfig.setHeadsetName(stickInfo.getHeadsetName());
            AppWidgetFlatEnum headsetCommon = (stickInfo.getType() == 1) ? AppWidgetFlatEnum.HEADSETCOMMONTWS : AppWidgetFlatEnum.HEADSETCOMMON;
            AppWidgetFlatEnum widgetImageItem = (stickInfo.getHeadsetEnum() != null) ? stickInfo.getHeadsetEnum().getWidgetImageItem() : headsetCommon;
            deviceConfig.setHeadsetImageItem(new HeadsetImageItemImpl(
                    stickInfo.getLeftImg(),
                    stickInfo.getRightImg(),
                    stickInfo.getCaseImage(),
                    stickInfo.getHeadsetImg(),
                    widgetImageItem
            ));

            deviceConfig.setType(stickInfo.getType());
            deviceConfig.setPairImage(stickInfo.getPairImage());
            // Overwrites the model enum and string with the stick's values, even null ones, before
            // storing the config. The config must be attached before cacheConfig so that the
            // cached object includes it.
            headsetDataConfig.setHeadsetEnum(stickInfo.getHeadsetEnum());
            headsetDataConfig.setHeadsetEnumStr(stickInfo.getHeadsetEnumStr());
            headsetDataConfig.setDeviceConfig(deviceConfig);
            HeadsetUtil.cacheConfig(headsetDataConfig);
        }
    }


    /**
     * True when the device config names a non-empty headset gif. This depends on getDeviceConfig
     * and its gif stick both being non-null.
     */
    public boolean isAnimationDevice() {
        DeviceConfig deviceConfig = getDeviceConfig();
        return !TextUtils.isEmpty(deviceConfig.getHeadsetGifStick().getHeadsetGif());
    }

    public boolean isRecognize() {
        return recognize;
    }

    public void setRecognize(boolean recognize) {
        this.recognize = recognize;
    }

    public boolean isShiedPlayPause() {
        return shiedPlayPause;
    }

    public void setShiedPlayPause(boolean shiedPlayPause) {
        this.shiedPlayPause = shiedPlayPause;
    }

    public DeviceLocInfo getDeviceLocInfo() {
        return deviceLocInfo;
    }

    public void setDeviceLocInfo(DeviceLocInfo deviceLocInfo) {
        this.deviceLocInfo = deviceLocInfo;
    }

    public String getDeviceLocInfoList() {
        return deviceLocInfoList;
    }

    public void setDeviceLocInfoList(String deviceLocInfoList) {
        this.deviceLocInfoList = deviceLocInfoList;
    }

    /**
     * An empty stored string falls back to the resolved enum's name. For example, an empty string
     * with the enum at UNKNOWN returns "UNKNOWN".
     */
    public String getHeadsetEnumStr() {
        if (TextUtils.isEmpty(headsetEnumStr)) {
            return getHeadsetEnum().name();
        }
        return headsetEnumStr;
    }

    public void setHeadsetEnumStr(String headsetEnumStr) {
        this.headsetEnumStr = headsetEnumStr;
    }

    /**
     * 获取设备图片
     */
    public IHeadsetImageItem getHeadsetImageItem() {
        // Builds a new item on each call from this config's own image paths, any of which may be
        // null, and attaches the current device config. That config is looked up again through
        // getDeviceConfig each time.
        HeadsetImageItemImpl headsetImageItem = new HeadsetImageItemImpl(
                leftImage, rightImage, caseImage, headsetImage
        );
        headsetImageItem.setDeviceConfig(getDeviceConfig());
        return headsetImageItem;
    }

    public boolean isNewTheme() {
        return newTheme;
    }

    public void setNewTheme(boolean newTheme) {
        this.newTheme = newTheme;
    }

    public PopupEnum getPopupEnum() {
        return popupEnum;
    }

    public void setPopupEnum(PopupEnum popupEnum) {
        this.popupEnum = popupEnum;
    }

    public int getPopupStyleId() {
        return popupStyleId;
    }

    public void setPopupStyleId(int popupStyleId) {
        this.popupStyleId = popupStyleId;
    }

}
