/*
 * Base for entities that carry an extra object and a tag string at run time without storing them.
 */
package cn.galvito.andpodsop.entity;

import androidx.room.Ignore;

import java.io.Serializable;

public class BaseEntry implements Serializable {

    @Ignore
    protected Object mExtra;
    @Ignore
    protected String mTags;

    public Object getmExtra() {
        return mExtra;
    }

    public String getmTags() {
        return mTags;
    }

    public void setmExtra(Object mExtra) {
        this.mExtra = mExtra;
    }

    public void setmTags(String mTags) {
        this.mTags = mTags;
    }

}
