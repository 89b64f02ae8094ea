/*
 * Holds the saved equalizer settings from JSON: whether EQ is on, the chosen preset, custom band
 * levels, reverb and bass strength. Reverb starts at 0 and bass strength at 52 when they are never
 * set.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class EQConfig implements Serializable {
    @SerializedName("enableEQ")
    private boolean enableEQ;

    @SerializedName("equalizer")
    private EqualizerEnum equalizer;

    /**
     * The list is stored and returned as the same reference, so changes made to it elsewhere show
     * here too.
     */
    @SerializedName("customEqLevel")
    private List<Short> customEqLevel;

    @SerializedName("reverbPreset")
    private short reverbPreset = 0;
    @SerializedName("bassStrength")
    private short bassStrength = 52;

    public short getBassStrength() {
        return bassStrength;
    }

    public List<Short> getCustomEqLevel() {
        return customEqLevel;
    }

    public boolean getEnableEQ() {
        return enableEQ;
    }

    public EqualizerEnum getEqualizer() {
        // A missing preset reads as FLAT, so callers always get a non-null equalizer.
        if (equalizer == null) {
            return EqualizerEnum.FLAT;
        }
        return equalizer;
    }

    public short getReverbPreset() {
        return reverbPreset;
    }

    public void setBassStrength(short bassStrength) {
        this.bassStrength = bassStrength;
    }

    public void setCustomEqLevel(List<Short> customEqLevel) {
        this.customEqLevel = customEqLevel;
    }

    public void setEnableEQ(boolean enableEQ) {
        this.enableEQ = enableEQ;
    }

    public void setEqualizer(EqualizerEnum equalizer) {
        this.equalizer = equalizer;
    }

    public void setReverbPreset(short reverbPreset) {
        this.reverbPreset = reverbPreset;
    }
}
