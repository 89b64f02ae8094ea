/*
 * A web page entry the server can switch on: whether it shows, its image and its URL.
 */
package cn.galvito.andpodsop.entity.net;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class H5Invite implements Serializable {
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("img")
    private String img;
    @SerializedName("url")
    private String url;

    public boolean isEnable() {
        return enable;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
