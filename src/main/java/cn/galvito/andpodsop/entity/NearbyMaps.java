/*
 * Image proportions of a theme state for the left bud, right bud and case, each as text.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class NearbyMaps implements Serializable {
    private String proportionLeftEar;
    private String proportionRightEar;
    private String proportionBox;

    public NearbyMaps() {
    }

    public String getProportionLeftEar() {
        return proportionLeftEar;
    }

    public String getProportionRightEar() {
        return proportionRightEar;
    }

    public String getProportionBox() {
        return proportionBox;
    }
}
