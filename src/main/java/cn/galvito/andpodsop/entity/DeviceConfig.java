/*
 * Holds a device's display setup: its type code, headset name, pairing image, image item and GIF
 * stick. isTWS reads the type code.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class DeviceConfig implements Serializable {
    private int type;
    private String headsetName;
    private String pairImage;
    private HeadsetImageItemImpl headsetImageItem;
    private HeadsetGifStick headsetGifStick;

    public HeadsetGifStick getHeadsetGifStick() {
        return headsetGifStick;
    }

    public HeadsetImageItemImpl getHeadsetImageItem() {
        return headsetImageItem;
    }

    public String getHeadsetName() {
        return headsetName;
    }

    public String getPairImage() {
        return pairImage;
    }

    public int getType() {
        return type;
    }

    public boolean isTWS() {
        // Only a type of 1 counts; any other value, including the default 0, yields false.
        return type == 1;
    }

    public void setHeadsetGifStick(HeadsetGifStick headsetGifStick) {
        this.headsetGifStick = headsetGifStick;
    }

    public void setHeadsetImageItem(HeadsetImageItemImpl headsetImageItem) {
        this.headsetImageItem = headsetImageItem;
    }

    public void setHeadsetName(String headsetName) {
        this.headsetName = headsetName;
    }

    public void setPairImage(String pairImage) {
        this.pairImage = pairImage;
    }

    public void setType(int type) {
        this.type = type;
    }
}
