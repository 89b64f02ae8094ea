/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x MultiItemEntity (library not served): an item
 * that tells BaseMultiItemQuickAdapter which registered layout it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
