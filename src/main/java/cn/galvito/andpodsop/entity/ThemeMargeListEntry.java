/*
 * Pairs two lists of theme items, downloaded themes and themes for the headset, with plain getters
 * and setters. Either list stays null until it is set.
 */
package cn.galvito.andpodsop.entity;

import java.util.List;

public class ThemeMargeListEntry {
    List<ThemeItemEntity> downLoadTheme;
    List<ThemeItemEntity> themeForHeadSet;

    public List<ThemeItemEntity> getDownLoadTheme() {
        return downLoadTheme;
    }

    public List<ThemeItemEntity> getThemeForHeadSet() {
        return themeForHeadSet;
    }

    public void setDownLoadTheme(List<ThemeItemEntity> downLoadTheme) {
        this.downLoadTheme = downLoadTheme;
    }

    public void setThemeForHeadSet(List<ThemeItemEntity> themeForHeadSet) {
        this.themeForHeadSet = themeForHeadSet;
    }
}
