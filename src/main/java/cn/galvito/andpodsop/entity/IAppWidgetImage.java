/*
 * The image paths of a headset's parts, as the widgets and notifications draw them.
 */
package cn.galvito.andpodsop.entity;

public interface IAppWidgetImage {
    String getLeftImage();

    String getRightImage();

    String getCaseImage();

    String getHeadsetImage();
}
