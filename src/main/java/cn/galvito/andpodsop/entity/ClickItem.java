/*
 * Pairs a text with the click listener to run for it, so a list of clickable labels can be built
 * as data and bound to views later.
 */
package cn.galvito.andpodsop.entity;

import android.view.View;

public class ClickItem {
    private String clickString;
    private View.OnClickListener onClickListener;

    public ClickItem(String clickString, View.OnClickListener onClickListener) {
        this.clickString = clickString;
        this.onClickListener = onClickListener;
    }

    public String getClickString() {
        return clickString;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setClickString(String clickString) {
        this.clickString = clickString;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
