/*
 * Groups two lists from one response object: banner entries annotated with the key "banner" and
 * ResourceInfo items annotated with "super", exposed as bannerList and square. Each list is null
 * until it is set.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.entity.net.ResourceInfo;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PlazaInfo {
    @SerializedName("banner")
    private List<BannerInfo> bannerList;
    @SerializedName("super")
    private List<ResourceInfo> square;

    public List<BannerInfo> getBannerList() {
        return bannerList;
    }

    public List<ResourceInfo> getSquare() {
        return square;
    }

    public void setBannerList(List<BannerInfo> bannerList) {
        this.bannerList = bannerList;
    }

    public void setSquare(List<ResourceInfo> square) {
        this.square = square;
    }
}
