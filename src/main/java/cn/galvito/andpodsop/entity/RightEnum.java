/*
 * Lists the rights shown to the user. Each one is bound to four Android resources (a name string,
 * an icon mipmap, a URL string and a summary string) plus a tips resource. Every constant passes 0
 * for tips, so getTipsRes returns 0 until setTipsRes changes it. Declaration order is the order
 * values() returns. Every field except urlRes has a setter, and each constant is one shared
 * instance, so any change is seen across the whole process while it runs.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;

public enum RightEnum {
    FREE_POPUP(R.string.right_popup_free_vip, R.mipmap.ic_popup_free_vip, R.string.url_right_popup_free_vip, R.string.right_popup_free_vip_summary, 0),
    CUSTOM_POPUP(R.string.right_custom_popup, R.mipmap.ic_custom_popup, R.string.url_right_custom_popup, R.string.right_custom_popup_summary, 0),
    AUDIO_CONTROL(R.string.right_audio_control, R.mipmap.ic_rightin_ear_detector, R.string.url_right_audio_control, R.string.right_audio_control_summary, 0),
    VOICE_BROADCAST(R.string.right_voice_broadcast, R.mipmap.ic_right_voice_broadcast,R.string.url_voice_broadcast, R.string.right_voice_broadcast_summary, 0),
    SOUND_EFFECT(R.string.right_sound_effect, R.mipmap.ic_right_sound_effect,R.string.url_sound_effect, R.string.right_sound_effect_summary, 0),
    HEADSET_CONTROL(R.string.right_headset_control, R.mipmap.ic_right_tap_control, R.string.url_right_headset_control, R.string.right_headset_control_summary, 0),
    NO_AD(R.string.right_unlock_no_ad, R.mipmap.ic_right_no_ad, R.string.url_right_unlock_no_ad, R.string.right_unlock_no_ad_summary, 0),
    FIND_MY_HEADSET(R.string.right_find_my_headset, R.mipmap.ic_right_loc_headset, R.string.url_right_find_my_headset, R.string.right_find_my_headset_summary, 0),
    BATTERY_NOTIFICATION(R.string.right_more_battery_notification, R.mipmap.ic_right_notify, R.string.url_right_more_battery_notification, R.string.right_more_battery_notification_summary, 0),
    BATTERY_WIDGET(R.string.right_more_battery_widget, R.mipmap.ic_right_widget, R.string.url_right_more_battery_widget, R.string.right_more_battery_widget_summary, 0),
    MORE_COME_IN(R.string.right_more_feather, R.mipmap.ic_right_more, R.string.url_right_more_feather, R.string.right_more_feather_summary, 0);
    private int nameRes;
    private int imgRes;
    private int describeRes;
    private int tipsRes;
    private final int urlRes;

    /**
     * Note the argument order: the third argument is the URL resource and the fourth is the
     * description, while describeRes is declared before urlRes. Keep new constants in the
     * constructor's order, not the field order.
     */
    RightEnum(int nameRes, int imgRes, int url, int describeRes, int tipsRes) {
        this.nameRes = nameRes;
        this.imgRes = imgRes;
        // urlRes is final and has no setter, unlike the other four resource fields.
        urlRes = url;
        this.describeRes = describeRes;
        this.tipsRes = tipsRes;
    }

    public int getDescribeRes() {
        return describeRes;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getTipsRes() {
        return tipsRes;
    }

    public int getUrlRes() {
        return urlRes;
    }

    public void setDescribeRes(int describeRes) {
        this.describeRes = describeRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public void setTipsRes(int tipsRes) {
        this.tipsRes = tipsRes;
    }
}
