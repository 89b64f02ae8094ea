/*
 * One tag of a theme: its id and its text.
 */
package cn.galvito.andpodsop.entity;

public class ThemeTagsEntry {
    private String id;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
