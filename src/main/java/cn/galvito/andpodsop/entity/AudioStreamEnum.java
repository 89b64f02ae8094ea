/*
 * Lists the audio stream choices offered in a chooser, each with a name string and an optional
 * summary string. A choice is stored as its constant name.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

/**
 * Description 播放音量模式
 */

public enum AudioStreamEnum implements GsonEnum<AudioStreamEnum>, BaseChooseItem {
    /**
     * A summary id of 0 marks "no summary".
     */
    NONE(R.string.item_popup_audio_stream_none, 0),
    RING(R.string.item_popup_audio_stream_ring, R.string.item_popup_audio_stream_ring_summary),
    SYSTEM(R.string.item_popup_audio_stream_system, R.string.item_popup_audio_stream_system_summary);

    private int nameRes;
    private int summaryRes;

    AudioStreamEnum(int nameRes, int summaryRes) {
        this.nameRes = nameRes;
        this.summaryRes = summaryRes;
    }

    @Override
    public String getDisplayName() {
        return AppContext.getString(nameRes);
    }


    // 没有描述资源时返回空字符串
    @Override
    public String getSummary() {
        // Resource ids are positive, so only the 0 given to NONE reaches the empty-string branch.
        return summaryRes > 0 ? AppContext.getString(summaryRes) : "";
    }

    @Override
    public AudioStreamEnum getValue() {
        return this;
    }


    @Override
    public String serialize() {
        // toString is not overridden, so this returns the constant name, e.g. "RING", which is
        // what valueOf needs.
        return this.toString();
    }

    @Override
    public AudioStreamEnum deserialize(String value) {
        // Unknown names throw IllegalArgumentException and null throws NullPointerException.
        return AudioStreamEnum.valueOf(value);
    }
}
