/*
 * Wraps a tag string and stores a null tag as an empty string, so tag is non-null right after
 * construction.
 */
package cn.galvito.andpodsop.entity;

public class ThemeDetailRefresh {
    public String tag;

    public ThemeDetailRefresh(String tag) {
        this.tag = tag == null ? "" : tag;
    }
}
