/*
 * One headset model of a brand: id, name and image. The keyword name is built on the client for
 * the search (pinyin and upper-case forms of the name).
 */
package cn.galvito.andpodsop.entity.net;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HeadsetItem implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("headsetImg")
    private String headsetImg;
    private String keywordName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadsetImg() {
        return headsetImg;
    }

    public String getKeywordName() {
        return keywordName;
    }

    public void setKewordName(String keywordName) {
        this.keywordName = keywordName;
    }
}
