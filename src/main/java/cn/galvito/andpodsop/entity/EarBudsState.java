/*
 * Holds the names and offsets that make up an earbuds screen: the background and its repeat value,
 * the bottom mask view, name and offset, the image names for the box and each ear, and nested
 * Nearby settings for maps, font, battery and button. Every value passes through plain getters and
 * setters with no checks.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class EarBudsState implements Serializable {
    private String backgroundName;
    private String repeat;
    private String bottomMaskView;
    private String bottomMaskName;
    /**
     * The offset is kept as a string; any parsing is left to the code that reads it.
     */
    private String bottomMaskOffset;

    /**
     * The four nested objects stay null until they are set; nothing in this class creates them.
     */
    private NearbyMaps nearbyMaps;
    private NearbyFont nearbyFont;
    private NearbyBattery nearbyBattery;
    private NearbyButton nearbyButton;

    private String boxName;
    private String leftEarName;
    private String rightEarName;

    public String getBackgroundName() {
        return backgroundName;
    }

    public String getBottomMaskName() {
        return bottomMaskName;
    }

    public String getBottomMaskOffset() {
        return bottomMaskOffset;
    }

    public String getBottomMaskView() {
        return bottomMaskView;
    }

    public String getBoxName() {
        return boxName;
    }

    public String getLeftEarName() {
        return leftEarName;
    }

    public NearbyBattery getNearbyBattery() {
        return nearbyBattery;
    }

    public NearbyButton getNearbyButton() {
        return nearbyButton;
    }

    public NearbyFont getNearbyFont() {
        return nearbyFont;
    }

    public NearbyMaps getNearbyMaps() {
        return nearbyMaps;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getRightEarName() {
        return rightEarName;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    public void setBottomMaskName(String bottomMaskName) {
        this.bottomMaskName = bottomMaskName;
    }

    public void setBottomMaskOffset(String bottomMaskOffset) {
        this.bottomMaskOffset = bottomMaskOffset;
    }

    public void setBottomMaskView(String bottomMaskView) {
        this.bottomMaskView = bottomMaskView;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public void setLeftEarName(String leftEarName) {
        this.leftEarName = leftEarName;
    }

    public void setNearbyBattery(NearbyBattery nearbyBattery) {
        this.nearbyBattery = nearbyBattery;
    }

    public void setNearbyButton(NearbyButton nearbyButton) {
        this.nearbyButton = nearbyButton;
    }

    public void setNearbyFont(NearbyFont nearbyFont) {
        this.nearbyFont = nearbyFont;
    }

    public void setNearbyMaps(NearbyMaps nearbyMaps) {
        this.nearbyMaps = nearbyMaps;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setRightEarName(String rightEarName) {
        this.rightEarName = rightEarName;
    }
}
