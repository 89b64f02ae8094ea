/*
 * Automatic play and pause on in-ear changes. resetPlayNew compares how many buds are in the ear
 * now with the previous snapshot: fewer while music plays pauses it and remembers that this class
 * paused it; back to at least as many as before resumes it, but only music paused here. For a
 * single-unit headset the single item counts as one bud. resetMusicActive forgets the remembered
 * pause, as on each new connection. The media keys go through AudioManager, so the app that
 * holds the media session reacts.
 */
package cn.galvito.andpodsop.media;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import cn.galvito.andpodsop.entity.HeadsetInfo;

public class MediaControl {
    private final AudioManager audioManager;
    /**
     * True while the music stands paused by this class and waits to be resumed.
     */
    private boolean musicActive;
    /**
     * The number of buds in the ear when the music was paused.
     */
    private int pausedInEarCount;

    public MediaControl(Context context) {
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void resetMusicActive() {
        musicActive = false;
        pausedInEarCount = 0;
    }

    public void resetPlayNew(HeadsetInfo now, HeadsetInfo prev) {
        if (now == null || prev == null || audioManager == null) {
            return;
        }
        int nowInEar = inEarCount(now);
        int prevInEar = inEarCount(prev);
        if (nowInEar < prevInEar) {
            if (audioManager.isMusicActive()) {
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
                musicActive = true;
                pausedInEarCount = prevInEar;
            }
        } else if (nowInEar > prevInEar && musicActive && nowInEar >= pausedInEarCount) {
            musicActive = false;
            if (!audioManager.isMusicActive()) {
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
            }
        }
    }

    private int inEarCount(HeadsetInfo info) {
        if (info.getDeviceType() != null && info.getDeviceType().getDeviceConfig() != null
                && !info.getDeviceType().getDeviceConfig().isTWS()) {
            return info.getBatteryItem() != null && info.getBatteryItem().isInEar() ? 1 : 0;
        }
        int count = 0;
        if (info.getLeft() != null && info.getLeft().isInEar()) {
            count++;
        }
        if (info.getRight() != null && info.getRight().isInEar()) {
            count++;
        }
        return count;
    }

    private void sendMediaKey(int keyCode) {
        long time = SystemClock.uptimeMillis();
        audioManager.dispatchMediaKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0));
    }
}
