package cn.galvito.andpodsop.controls;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The device's audio effect engine for the EQ tests. Robolectric's effects answer only a few
 * parameters, and an unknown one as a 4-byte int, which breaks the 2-byte reads of band levels,
 * bass strength and reverb preset. These answer them as a 5-band device would.
 */
final class AudioEngine {
    private AudioEngine() {
    }

    static ByteBuffer shorts(short... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
        for (short value : values) {
            buffer.putShort(value);
        }
        buffer.rewind();
        return buffer;
    }

    static int param(ByteBuffer key, int index) {
        return key.duplicate().order(ByteOrder.nativeOrder()).getInt(index * 4);
    }

    /** Band levels from -1500 to 1500 mB; until set, band b sits at b * 100 - 200. */
    @Implements(Equalizer.class)
    public static class EngineEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            if (param(key, 0) == Equalizer.PARAM_LEVEL_RANGE) {
                return Optional.of(shorts((short) -1500, (short) 1500));
            }
            if (param(key, 0) == Equalizer.PARAM_BAND_LEVEL) {
                return Optional.of(shorts((short) (param(key, 1) * 100 - 200)));
            }
            return super.getDefaultParameter(key);
        }
    }

    /** Strength 0 until set. */
    @Implements(BassBoost.class)
    public static class EngineBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            if (param(key, 0) == BassBoost.PARAM_STRENGTH) {
                return Optional.of(shorts((short) 0));
            }
            return super.getDefaultParameter(key);
        }
    }

    /** Preset NONE until set. */
    @Implements(PresetReverb.class)
    public static class EngineReverb extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            if (param(key, 0) == PresetReverb.PARAM_PRESET) {
                return Optional.of(shorts(PresetReverb.PRESET_NONE));
            }
            return super.getDefaultParameter(key);
        }
    }
}
