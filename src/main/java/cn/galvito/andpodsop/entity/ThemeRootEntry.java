/*
 * Holds one page of theme records together with recently used ones, a total element count and the
 * category groups. Each category carries its own child theme list.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;

import java.util.List;

/**
 * Every list field is null until set, so callers need a null check before iterating.
 */
public class ThemeRootEntry {

    /**
     * 所有主题
     */
    private List<PopupThemeDO> content;

    /**
     * 最近使用
     */
    private List<PopupThemeDO> recently;

    /**
     * 元素数量
     */
    private int totalElements;

    /**
     * 所有类目
     */
    private List<TypesEntry> types;

    public List<PopupThemeDO> getContent() {
        return content;
    }

    public List<PopupThemeDO> getRecently() {
        return recently;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public List<TypesEntry> getTypes() {
        return types;
    }

    /**
     * The setters store the caller's list reference as is and take no copy, so later changes to
     * that list show through here.
     */
    public void setContent(List<PopupThemeDO> content) {
        this.content = content;
    }

    public void setRecently(List<PopupThemeDO> recently) {
        this.recently = recently;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    public void setTypes(List<TypesEntry> types) {
        this.types = types;
    }
}
