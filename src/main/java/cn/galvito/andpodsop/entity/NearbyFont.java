/*
 * The title text of a theme state: colour, size and locations, each as text.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

/**
 * Every value stays raw text and is returned unparsed; the code that draws the title has to
 * convert colour, size and location itself.
 */
public class NearbyFont implements Serializable {
    private String textColor;
    private String textSize;
    private String location;
    private String location1;
    private String location2;

    public String getTextColor() {
        return textColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getLocation() {
        return location;
    }

    public String getLocation1() {
        return location1;
    }

    /**
     * location1 is the only field with a setter, so it alone can be replaced after the object is
     * built.
     */
    public void setLocation1(String location1) {
        this.location1 = location1;
    }

    public String getLocation2() {
        return location2;
    }
}
