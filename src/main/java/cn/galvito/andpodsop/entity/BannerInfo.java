/*
 * Holds one banner entry, a link and an image address, read from the JSON keys link and img;
 * BannerAdapter reads only img.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BannerInfo implements Serializable {
    @SerializedName("link")
    private String link;
    @SerializedName("img")
    private String img;

    public BannerInfo(String link, String img) {
        this.link = link;
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
