/*
 * Receives a widget's visual settings: a full AppWidgetStyle through updateConfig, or single
 * changes to transparency, icon type, theme, background color, a bundled background image, or an
 * image path.
 */
package cn.galvito.andpodsop.util;

import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.IconTypeEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;

public interface IAppWidgetDisplay {
    /**
     * 更新配置
     *
     * @param style 样式设置
     */
    void updateConfig(AppWidgetStyle style);

    /**
     * 用户设置透明度
     *
     * @param level 设置的透明度
     */
    void upgradeBackgroundTransparency(int level);

    /**
     * 用户设置图标样式
     *
     * @param iconType 图标样式
     */
    void updateIconType(IconTypeEnum iconType);

    /**
     * 用户设置小控件主题
     *
     * @param theme 主题
     */
    void updateWidgetTheme(ThemeEnum theme);

    /**
     * 更新小控件背景颜色
     *
     * @param colorBackground 背景色
     */
    void updateBackgroundColor(int colorBackground);

    /**
     * 用户设置自带的图片背景
     *
     * @param img 设置自带的图片背景
     */
    void updateBackgroundImageRes(int img);

    /**
     * 更新图片背景
     *
     * @param imgUri 图片路径
     */
    void updateBackgroundImageUri(String imgUri);


}
