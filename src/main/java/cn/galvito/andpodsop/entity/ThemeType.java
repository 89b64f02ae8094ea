/*
 * Describes one theme category for the home screen: its name, channel and type ids, a view-type
 * code and the theme records it contains.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;

import java.util.List;

public class ThemeType {
    private int channelId;
    /**
     * itemType is a plain int with no tie here to ThemeItemEntity's constants.
     */
    private int itemType;
    private String name;
    private List<PopupThemeDO> themeList;
    /**
     * tidArr is a separate list of Integer ids kept alongside themeList, and nothing here keeps
     * the two in step.
     */
    private List<Integer> tidArr;
    private int typeId;

    public int getChannelId() {
        return channelId;
    }

    public int getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public List<PopupThemeDO> getThemeList() {
        return themeList;
    }

    public List<Integer> getTidArr() {
        return tidArr;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThemeList(List<PopupThemeDO> themeList) {
        this.themeList = themeList;
    }

    public void setTidArr(List<Integer> tidArr) {
        this.tidArr = tidArr;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
