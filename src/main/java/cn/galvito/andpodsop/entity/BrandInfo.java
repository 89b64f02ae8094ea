/*
 * Holds one headset brand as read from JSON: its label, value, logo, model count, hot-data rank
 * and list of models. The JSON key label is stored in name, so getName returns the label, while
 * value is kept separately under its own key.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.entity.net.HeadsetItem;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BrandInfo implements Serializable {

    /**
     * Type codes 0 and 1 are offered to callers; no field of this class holds such a code.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HOT_DATA = 1;

    /**
     * count and name are public, so callers can also set them without the setters.
     */
    @SerializedName("count")
    public int count;
    @SerializedName("hotDataRank")
    private int hotDataRank;
    @SerializedName("logo")
    private String logo;
    @SerializedName("models")
    private List<HeadsetItem> models;
    /**
     * The JSON field is label, not name; renaming this annotation would stop names from loading.
     */
    @SerializedName("label")
    public String name;
    @SerializedName("value")
    private String value;

    public int getCount() {
        return count;
    }

    public int getHotDataRank() {
        return hotDataRank;
    }

    public String getLogo() {
        return logo;
    }

    public List<HeadsetItem> getModels() {
        return models;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHotDataRank(int hotDataRank) {
        this.hotDataRank = hotDataRank;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setModels(List<HeadsetItem> models) {
        this.models = models;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
