/*
 * The button of a theme state: its label, location, text colour and size, each as text.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class NearbyButton implements Serializable {
    private String buttonName;
    private String location;
    private String textColor;
    private String textSize;

    public String getButtonName() {
        return buttonName;
    }

    public String getLocation() {
        return location;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTextSize() {
        return textSize;
    }
}
