/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x IExpandable (library not served): an item with
 * sub-items that BaseQuickAdapter.expandAll inserts after it.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
