/*
 * Equalizer presets offered as choosable items, each with a display-name string resource, an
 * integer code and a value. getDisplayName and getSummary both resolve the same resource through
 * AppContext. serialize and deserialize round-trip a preset through its constant name, so renaming
 * a constant breaks stored values.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import java.io.Serializable;

public enum EqualizerEnum implements BaseChooseItem<Integer>, GsonEnum<EqualizerEnum>, Serializable {

    FLAT(R.string.pref_equalizer_flat, 3),
    NORMAL(R.string.pref_equalizer_normal, 0),
    CLASSICAL(R.string.pref_equalizer_classical, 1),
    DANCE(R.string.pref_equalizer_dance, 2),
    FOLK(R.string.pref_equalizer_folk, 4, 100001),
    HEAVY_METAL(R.string.pref_equalizer_heavy_metal, 5, 100001),
    HIP_HOP(R.string.pref_equalizer_hip_hop, 6, 100001),
    JAZZ(R.string.pref_equalizer_jazz, 7, 100001),
    POP(R.string.pref_equalizer_pop, 8, 100001),
    ROCK(R.string.pref_equalizer_rock, 9, 100001),
    CUSTOM(R.string.pref_equalizer_custom, 10, 100001);

    private int nameRes;

    /**
     * Codes do not follow declaration order (FLAT is declared first but has code 3), so ordinal()
     * cannot stand in for the code.
     */
    private int code;

    private int value;

    public Integer getCode() {
        return code;
    }

    EqualizerEnum(int nameRes, int code, int value) {
        this.nameRes = nameRes;
        this.value = value;
        this.code = code;
    }

    /**
     * Constants built with this constructor keep value at the int default of 0.
     */
    EqualizerEnum(int nameRes, int code) {
        this.nameRes = nameRes;
        this.code = code;
    }

    public int getNameRes() {
        return nameRes;
    }

    /**
     * Each enum constant is a single shared instance, so setValue and setCode change that preset
     * everywhere in the process.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getDisplayName() {
        return AppContext.getString(nameRes);
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public String getSummary() {
        return AppContext.getString(nameRes);
    }

    @Override
    public String serialize() {
        return name();
    }

    @Override
    public EqualizerEnum deserialize(String value) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null.
        return EqualizerEnum.valueOf(value);
    }
}
