/*
 * Groups banner entries with recently used themes and theme categories for a single home screen.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;

import java.util.List;

public class ThemeHomeEntry {
    public List<BannerInfo> banner;
    public List<PopupThemeDO> recently;
    public List<ThemeType> typeList;
}
