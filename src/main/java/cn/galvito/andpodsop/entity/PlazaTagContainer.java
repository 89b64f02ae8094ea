/*
 * Wraps the list of PlazaTag entries found under the "tags" key; the list is null until it is set.
 */
package cn.galvito.andpodsop.entity;

import java.util.List;

import p4.c_2;

public class PlazaTagContainer {
    @c_2("tags")
    List<PlazaTag> tags;

    public List<PlazaTag> getTags() {
        return tags;
    }

    public void setTags(List<PlazaTag> tags) {
        this.tags = tags;
    }
}
