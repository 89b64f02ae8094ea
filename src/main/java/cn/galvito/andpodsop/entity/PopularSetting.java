/*
 * Holds one background choice: a local image path or a color, picked by a BackgroundTypeEnum, plus
 * an image id. A new object starts with type IMAGE and color 0, and it is Serializable so it can
 * be passed between components.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class PopularSetting implements Serializable {
    //    本地图标path
    private String backGroundImagePath;
    private int id;
    private int backgroundColor = 0;
    private BackgroundTypeEnum backgroundStyleEnum = BackgroundTypeEnum.IMAGE;

    /**
     * Reads the same field as getBackgroundStyleEnum; both names return backgroundStyleEnum.
     */
    public BackgroundTypeEnum getBackgroundTypeEnum() {
        return backgroundStyleEnum;
    }

    public String getBackGroundImagePath() {
        return backGroundImagePath;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public BackgroundTypeEnum getBackgroundStyleEnum() {
        return backgroundStyleEnum;
    }

    /**
     * Exposes the private field id under the name imageId; setImageId writes that same field.
     */
    public int getImageId() {
        return id;
    }

    public void setBackGroundImagePath(String backGroundImagePath) {
        this.backGroundImagePath = backGroundImagePath;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundStyleEnum(BackgroundTypeEnum backgroundStyleEnum) {
        this.backgroundStyleEnum = backgroundStyleEnum;
    }

    public void setImageId(int id) {
        this.id = id;
    }
}
