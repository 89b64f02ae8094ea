/*
 * Saves, lowers and restores Android stream volumes through a lazily created singleton that holds
 * one AudioManager. keepSilence pairs with resetOtherVolume, and lowMusicVolume pairs with
 * resetMusicVolume. The first call of each pair saves the current level in a field and the reset
 * writes it back, with -1 marking that nothing is saved. The percentage setters take a value from
 * 0 to 100 and scale it to the stream's maximum.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.media.AudioManager;

import cn.galvito.andpodsop.app.AppContext;

public class VolumeUtil {

    private int mMusicVolume = -1;

    private int mNotificationVolume = -1;

    /**
     * Fetched once when the singleton is built, so AppContext must already hold a context before
     * the first getInstance call.
     */
    private final AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Double-checked locking; the field is volatile, so a thread outside the lock never sees a
     * half-built instance.
     */
    public static VolumeUtil getInstance() {
        if (VolumeUtil == null) {
            synchronized (VolumeUtil.class) {
                if (VolumeUtil == null) {
                    VolumeUtil = new VolumeUtil();
                }
            }
        }
        return VolumeUtil;
    }


    private static volatile VolumeUtil VolumeUtil;

    public void keepSilence() {
        boolean keepSilence = SystemUtil.getCacheConfig().isKeepSilence();
        if (!keepSilence) {
            return;
        }
        int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // A level of 0 or 1 is left as it is and nothing is saved, so a later resetOtherVolume
        // does nothing.
        if (notificationVolume <= 1) {
            return;
        }
        mNotificationVolume = notificationVolume;
        LogUtil.d(mNotificationVolume + "___1");
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, AudioManager.FLAG_SHOW_UI);
    }

    public void setMusicVolume(int volume) {
        // Example: a maximum of 15 and a volume of 50 give round(7.5) = 8.
        int i = Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (float) volume / 100);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Unlike the other setters, volume is passed straight through as a stream index, not as a
     * percentage.
     */
    public void setRINGVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_SHOW_UI);
    }

    public void setNotificationSilence(int volume) {
        int i = Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) * (float) volume / 100);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, i, AudioManager.FLAG_SHOW_UI);
    }

    public void setNotificationVolume(int volume) {
        int i = Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) * (float) volume / 100);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, i, AudioManager.FLAG_SHOW_UI);
    }

    public void setSystemVolume(int volume) {
        int i = Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) * (float) volume / 100);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, i, AudioManager.FLAG_SHOW_UI);
    }

    public void lowMusicVolume() {
        if (SystemUtil.getCacheConfig().getMusicVolume() > 0) {
            // A second call before resetMusicVolume overwrites the saved level with the already
            // lowered one.
            mMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            setMusicVolume(SystemUtil.getCacheConfig().getMusicVolume());
        }
    }

    public void resetMusicVolume() {
        if (mMusicVolume != -1) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMusicVolume, AudioManager.FLAG_SHOW_UI);
        }
        mMusicVolume = -1;
    }

    public void resetOtherVolume() {
        if (mNotificationVolume != -1) {
            LogUtil.d(mNotificationVolume + "__2");
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, mNotificationVolume, AudioManager.FLAG_SHOW_UI);
        }
        mNotificationVolume = -1;
    }
}
