/*
 * Describes one plaza tag: its id (keyed "tid" in the annotation), a display name, an addable flag
 * and a children string. The no-argument constructor leaves every field at its default, so addable
 * is 0, equal to TAG_NO_ADDABLE, until it is set.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PlazaTag implements Serializable {
    /**
     * TAG_ADDABLE (1) and TAG_NO_ADDABLE (0) are plain ints, matching the int type of addable.
     */
    public static int TAG_ADDABLE = 1;
    public static int TAG_NO_ADDABLE = 0;
    @SerializedName("addable")
    int addable;
    @SerializedName("children")
    String children;
    @SerializedName("tid")
    int id;
    @SerializedName("name")
    String name;

    public PlazaTag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getAddable() {
        return addable;
    }

    public String getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAddable(int addable) {
        this.addable = addable;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PlazaTag() {
    }
}
