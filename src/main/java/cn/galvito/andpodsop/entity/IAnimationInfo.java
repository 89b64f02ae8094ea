/*
 * The animated images of a headset style: the headset and case gifs, the headset gif without any
 * fallback, and whether each gif is stored encrypted (loaded through HttpUrl).
 */
package cn.galvito.andpodsop.entity;

public interface IAnimationInfo {
    String getHeadsetGif();

    String getCaseGif();

    String getRealHeadsetGif();

    boolean headsetEncrypt();

    boolean caseEncrypt();
}
