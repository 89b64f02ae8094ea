/*
 * Lists tap-control choices, each pairing a string resource with two ints: code, returned by
 * getCode, and value, returned by getValue as the BaseChooseItem value. tapChooseItemArray gives
 * the subset offered for choosing. A constant is persisted by its name.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum TapControlEnum implements BaseChooseItem<Integer>, GsonEnum<TapControlEnum>, Serializable {
    DEFAULT(R.string.pref_double_tap_default,0,0),
    PLAY_PAUSE(R.string.pref_double_tap_summary,85,1),
    NEXT(R.string.pref_double_tap_next_track,87,2),
    PREVIOUS(R.string.pref_double_tap_pre_track,88,3),
    TTS_BATTERY(R.string.pref_tts_headset_battery,-22,100001),
    POPUP(R.string.pref_popup,-33,100002),
    VOICE_ASSISTANT(R.string.pref_double_tap_assistant,-11,100003),
    ;

    /**
     * Holds five of the seven constants in the order shown and omits TTS_BATTERY and POPUP;
     * values() still returns all seven.
     */
    public static TapControlEnum[] tapChooseItemArray = new TapControlEnum[]{
            DEFAULT, PLAY_PAUSE, NEXT, PREVIOUS, VOICE_ASSISTANT
    };
    private int nameRes;

    private int code;
    /**
     * value is not final, and setValue changes it on the shared enum constant. Every user of that
     * constant sees the change for the rest of the process, and serialize does not save it because
     * it writes only the name.
     */
    private int value;

    TapControlEnum(int nameRes, int code, int value) {
        this.nameRes = nameRes;
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getDisplayName() {
        return AppContext.getString(nameRes);
    }

    public int getNameRes() {
        return nameRes;
    }

    @Override
    public String getSummary() {
        return AppContext.getString(nameRes);
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public String serialize() {
        return this.name();
    }
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public TapControlEnum deserialize(String s) {
        // Has no fallback: an unknown name throws IllegalArgumentException and a null name throws
        // NullPointerException to the caller.
        return valueOf(s);
    }
}
