/*
 * Holds the text-to-speech settings nested inside SystemConfig: a map of per-key switches, the
 * custom text for a successful connection, the TTSSwitchEnum mode, two flags and a volume. Field
 * initializers give a fresh instance an empty map, a preset connect text, mode CLOSE and volume
 * 50.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TTSConfig implements Serializable {
    /**
     * tts内容的开关
     */
    private Map<String, Boolean> ttsConfigMap=new HashMap<>();
    /**
     * 自定义的连接成功tts内容
     */
    private String connectTTSText = "你好呀";
    /**
     * tts模式切换
     */
    private TTSSwitchEnum ttsSwitchEnum= TTSSwitchEnum.CLOSE;

    /**
     * 连接时显示
     */
    private boolean connectDisplay;
    /**
     * 电量不足提示
     */
    private boolean lowBatteryTTS;
    /**
     * tts音量
     */
    private int ttsVolume = 50;

    public String getConnectTTSText() {
        return connectTTSText;
    }

    /**
     * Returns the stored map itself, so entries a caller puts or removes change this config
     * directly. setTtsConfigMap replaces the whole map, null included.
     */
    public Map<String, Boolean> getTtsConfigMap() {
        return ttsConfigMap;
    }

    public TTSSwitchEnum getTtsSwitchEnum() {
        return ttsSwitchEnum;
    }

    public int getTtsVolume() {
        return ttsVolume;
    }

    public boolean isConnectDisplay() {
        return connectDisplay;
    }

    public boolean isLowBatteryTTS() {
        return lowBatteryTTS;
    }

    public void setConnectDisplay(boolean connectDisplay) {
        this.connectDisplay = connectDisplay;
    }

    /**
     * Stored as given, with no check for null or empty text.
     */
    public void setConnectTTSText(String connectTTSText) {
        this.connectTTSText = connectTTSText;
    }

    public void setLowBatteryTTS(boolean lowBatteryTTS) {
        this.lowBatteryTTS = lowBatteryTTS;
    }

    public void setTtsConfigMap(Map<String, Boolean> ttsConfigMap) {
        this.ttsConfigMap = ttsConfigMap;
    }

    public void setTtsSwitchEnum(TTSSwitchEnum ttsSwitchEnum) {
        this.ttsSwitchEnum = ttsSwitchEnum;
    }

    /**
     * No range check: the value is stored as passed, and the default is 50.
     */
    public void setTtsVolume(int ttsVolume) {
        this.ttsVolume = ttsVolume;
    }
}
