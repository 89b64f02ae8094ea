/*
 * Describes one plaza tag: its id (keyed "tid" in the annotation), a display name, an addable flag
 * and a children string. The no-argument constructor leaves every field at its default, so addable
 * is 0, equal to TAG_NO_ADDABLE, until it is set.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

import p4.c_2;

public class PlazaTag implements Serializable {
    /**
     * TAG_ADDABLE (1) and TAG_NO_ADDABLE (0) are plain ints, matching the int type of addable.
     */
    public static int TAG_ADDABLE = 1;
    public static int TAG_NO_ADDABLE = 0;
    @c_2("addable")
    int addable;
    @c_2("children")
    String children;
    @c_2("tid")
    int id;
    @c_2("name")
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
