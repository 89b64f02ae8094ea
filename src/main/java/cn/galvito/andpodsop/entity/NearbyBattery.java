/*
 * The battery texts of a theme state: colour, size and the locations beside the left bud, right
 * bud, case and the single-unit image, each as text.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class NearbyBattery implements Serializable {
    private String batteryTextColor;
    private String batteryTextSize;
    private String locationLeftEar;
    private String locationRightEar;
    private String locationBox;
    private String locationSingleTexture;

    public String getBatteryTextColor() {
        return batteryTextColor;
    }

    public String getBatteryTextSize() {
        return batteryTextSize;
    }

    public String getLocationLeftEar() {
        return locationLeftEar;
    }

    public String getLocationRightEar() {
        return locationRightEar;
    }

    public String getLocationBox() {
        return locationBox;
    }

    public String getLocationSingleTexture() {
        return locationSingleTexture;
    }

    public void setLocationSingleTexture(String locationSingleTexture) {
        this.locationSingleTexture = locationSingleTexture;
    }
}
