/*
 * One app whose notifications can be read aloud: its package, the row label, the string the
 * spoken content starts at and the word put after the title, whether it is on by default, the
 * spoken app name, and the notification flags a message must carry exactly to be spoken.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class NotificationTTSItem implements Serializable {
    private final String packageName;
    private final String itemName;
    private final String originStr;
    private final String replaceStr;
    private final boolean defaultOpen;
    private final String appName;
    private final int flag;

    public NotificationTTSItem(String packageName, String itemName, String originStr, String replaceStr, boolean defaultOpen, String appName, int flag) {
        this.packageName = packageName;
        this.itemName = itemName;
        this.originStr = originStr;
        this.replaceStr = replaceStr;
        this.defaultOpen = defaultOpen;
        this.appName = appName;
        this.flag = flag;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getItemName() {
        return itemName;
    }

    public String getOriginStr() {
        return originStr;
    }

    public String getReplaceStr() {
        return replaceStr;
    }

    public String getAppName() {
        return appName;
    }

    public int getFlag() {
        return flag;
    }
}
