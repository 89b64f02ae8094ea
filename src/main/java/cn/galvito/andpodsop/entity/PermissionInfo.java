/*
 * Holds one permission or setup item to show the user: an image resource, a title, body text, a
 * level, a state code from the CODE_ constants, and the Android permission strings it covers.
 * Instances are built whole through one of the two constructors and read back through getters, and
 * setters allow later edits. It is Serializable, so it can be put in an Intent or Bundle as long
 * as every field stays serializable.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class PermissionInfo implements Serializable {
    //设置页
    public static final int CODE_SET_UP = 0;
    //后台服务
    public static final int CODE_BACK_SERVICE = 1;
    //后台定位
    public static final int CODE_LOCATION_BACKGROUND = 3;
    /**
     * The codes are plain ints with no range check, and they are not declared in numeric order (3
     * comes before 2). setStateCode accepts any int, including values outside these constants.
     */
    public static final int CODE_LOCATION = 2;
    //未启动
    public static final int CODE_LOCATION_SERVICE = 4;
    //后台弹窗
    public static final int CODE_BACKGROUND_POPUP = 5;
    public static final int CODE_BACKGROUND_POPUP_MV = 108;
    public static final int CODE_START = 6;
    public static final int CODE_BLE_SCAN = 7;
    public static final int CODE_BLUETOOTH = 8;
    private String title;
    private String content;
    private int resId;
    private int stateCode;
    private String[] permissions;
    private int level;
    private int highLightTextRes;
    private String btnText;  // 按钮文本

    /**
     * Leaves highLightTextRes at 0 and btnText at null, so code that reads those two must handle
     * the defaults.
     */
    public PermissionInfo(int resId, String title, String content, int level, int stateCode, String[] permissions) {
        this.resId = resId;
        this.title = title;
        this.content = content;
        this.stateCode = stateCode;
        this.level = level;
        this.permissions = permissions;
    }
    /**
     * Same as the first constructor, plus the highlight text resource and the button text; the
     * parameter hightLightTextRes is stored in highLightTextRes.
     */
    public PermissionInfo(int resId,String title,String content,int level,int stateCode,String[] permissions,int hightLightTextRes,String btnText){
        this.resId=resId;
        this.title=title;
        this.content=content;
        this.stateCode=stateCode;
        this.level=level;
        this.permissions=permissions;
        this.highLightTextRes=hightLightTextRes;
        this.btnText=btnText;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getContent() {
        return content;
    }

    public int getHighLightTextRes() {
        return highLightTextRes;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this object
     * too.
     */
    public String[] getPermissions() {
        return permissions;
    }

    public int getResId() {
        return resId;
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getTitle() {
        return title;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHighLightTextRes(int highLightTextRes) {
        this.highLightTextRes = highLightTextRes;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
