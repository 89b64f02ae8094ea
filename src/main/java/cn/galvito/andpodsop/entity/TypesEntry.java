/*
 * One category group in ThemeRootEntry, made of a key, a display title and the theme records under
 * it.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;

import java.util.List;

public class TypesEntry {
    /**
     * Stored by reference and null until set.
     */
    private List<PopupThemeDO> children;
    private String key;

    private String title;

    public List<PopupThemeDO> getChildren() {
        return children;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setChildren(List<PopupThemeDO> children) {
        this.children = children;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
