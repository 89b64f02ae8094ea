/*
 * A headset's image set: the part images, the one image that stands for the whole device, and the
 * flat widget images for a theme.
 */
package cn.galvito.andpodsop.entity;

public interface IHeadsetImageItem extends IAppWidgetImage {
    String getDisplayImage();

    IAppWidgetImage getAppWidgetImageFlat(ThemeEnum themeEnum);
}
