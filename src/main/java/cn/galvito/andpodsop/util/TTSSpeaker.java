/*
 * Speaks text through Android TextToSpeech, using one shared instance created on first use. The
 * engine initialises asynchronously: onInit sets initSuccess, and speak queues text only once that
 * flag is true. While the engine is still initialising it tries the text again after 500 ms;
 * otherwise it tears the engine down and rebuilds it in reInitSpeak, retrying the text at most
 * once a minute. speakBattery turns HeadsetInfo into a Chinese battery sentence and
 * hands it to speak.
 */
package cn.galvito.andpodsop.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.HeadsetInfo;

import java.util.Locale;

public class TTSSpeaker implements TextToSpeech.OnInitListener {
    private TextToSpeech mTextToSpeech;
    private static final String TAG = "TTSSpeaker";
    private static TTSSpeaker ttsSpeaker;
    /**
     * Written by the onInit callback and read by speak; stays false until the engine reports
     * success.
     */
    private boolean initSuccess;
    /**
     * Time of the last scheduled retry; it starts at 0, so the first failure always schedules one.
     */
    private long currentMill;
    /**
     * True from the creation of an engine until its onInit callback arrives.
     */
    private volatile boolean initializing = true;
    public TTSSpeaker() {
        mTextToSpeech = new TextToSpeech(AppContext.getContext(), this);
    }

    public static TTSSpeaker getInstance() {
        if (null == ttsSpeaker) {
            synchronized (TTSSpeaker.class) {
                if (null == ttsSpeaker) {
                    ttsSpeaker = new TTSSpeaker();
                }
            }
        }
        return ttsSpeaker;
    }

    private void reInitSpeak(String text) {
        mTextToSpeech.stop();
        mTextToSpeech.shutdown();
        initSuccess=false;
        initializing=true;
        mTextToSpeech = new TextToSpeech(AppContext.getContext(), this);
        // If the last retry was 30000 ms ago the text is simply dropped; after more than 60000 ms
        // a retry is posted, giving the new engine 500 ms to finish onInit.
        if (System.currentTimeMillis()-currentMill>60 *1000) {
            currentMill=System.currentTimeMillis();
            //每分钟最多重试一次，延迟500毫秒后重新播报
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                speak(text);
            }, 500);
        }
    }

    @Override
    public void onInit(int status) {
        initializing=false;
        if (status == TextToSpeech.SUCCESS) {
            mTextToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);
            initSuccess=true;
        } else {
            initSuccess=false;
        }
    }

    public boolean speak(String text) {
        // Returns false without speaking when disconnected, and true when connected even if the
        // text only went to the retry path.
        if (Constant.isConnected) {
            if (initSuccess) {
                Bundle params = new Bundle();
                // The configured volume is on a 0–100 scale, so a setting of 80 becomes 0.8.
                params.putFloat(
                        TextToSpeech.Engine.KEY_PARAM_VOLUME
                        ,SystemUtil.getCacheConfig().getTtsConfig().getTtsVolume()/100f
                );
                // QUEUE_ADD appends behind any pending utterance instead of interrupting it.
                if (mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params, "myUtterance") != TextToSpeech.SUCCESS) {
                    reInitSpeak(text);
                }
            } else if (initializing) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> speak(text), 500);
            } else {
                reInitSpeak(text);
            }
            return true;
        } else {
            return false;
        }
    }

    public void speakBattery(HeadsetInfo headsetInfo) {
        if (headsetInfo == null) {
            speak("暂无耳机电量信息");
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (!headsetInfo.isOnlyMasterBattery()) {
            builder.append("当前电量，左耳").append(headsetInfo.getLeft().getBattery()).append("右耳").append(headsetInfo.getRight().getBattery());
        } else {
            builder.append("当前电量，耳机").append(headsetInfo.getBatteryItem().getBattery());
        }
        // The case level is appended only when above 0, so a zero or negative (unknown) reading is
        // left out.
        if (headsetInfo.getCaseDevice().getBattery()>0){
            builder.append("充电仓").append(headsetInfo.getCaseDevice().getBattery());
        }
        speak(builder.toString());
    }
}
