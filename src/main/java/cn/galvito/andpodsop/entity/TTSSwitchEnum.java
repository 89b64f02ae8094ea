/*
 * Lists the text-to-speech modes offered as a choice, each backed by a string resource used for
 * both display name and summary. serialize writes the constant name, and deserialize reads it
 * back.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum TTSSwitchEnum implements BaseChooseItem<TTSSwitchEnum>, GsonEnum<TTSSwitchEnum>, Serializable {
    /**
     * 打开
     */
    OPEN(R.string.pref_tts_switch_open),
    /**
     * 只在锁屏
     */
    LOCK_ONLY(R.string.pref_tts_switch_only_lock),
    /**
     * 关闭
     */
    CLOSE(R.string.pref_tts_switch_close)
    ;

    private final int nameRes;

    TTSSwitchEnum(int nameRes) {
        this.nameRes = nameRes;
    }


    public int getNameRes() {
        return nameRes;
    }

    @Override
    public String getSummary() {
        return AppContext.getString(this.nameRes);
    }

    @Override
    public String getDisplayName() {
        return AppContext.getString(this.nameRes);
    }

    @Override
    public TTSSwitchEnum getValue() {
        return this;
    }

    @Override
    public String serialize() {
        return this.name();
    }

    @Override
    public TTSSwitchEnum deserialize(String str) {
        // Has no fallback: valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null, and the exception reaches the caller.
        return valueOf(str);
    }
}
