/*
 * One installed app in the app pickers: its name, package, icon and whether it is the chosen one.
 */
package cn.galvito.andpodsop.entity;

import android.graphics.drawable.Drawable;

public class OtherAppEntity {
    private String appName;
    private String packageName;
    private Drawable appIcon;
    private boolean selected;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
