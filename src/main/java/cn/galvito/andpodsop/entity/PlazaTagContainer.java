/*
 * Wraps the list of PlazaTag entries found under the "tags" key; the list is null until it is set.
 */
package cn.galvito.andpodsop.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PlazaTagContainer {
    @SerializedName("tags")
    List<PlazaTag> tags;

    public List<PlazaTag> getTags() {
        return tags;
    }

    public void setTags(List<PlazaTag> tags) {
        this.tags = tags;
    }
}
