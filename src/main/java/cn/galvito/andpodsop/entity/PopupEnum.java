/*
 * Lists the popup styles with Chinese display names, and getSummary returns the same text as
 * getDisplayName. chooseType holds only STATIC and ANIMATION, so CUSTOM is left out of that array.
 * serialize writes the constant name through toString, and deserialize reads it back with valueOf,
 * which throws IllegalArgumentException for an unknown name.
 */
package cn.galvito.andpodsop.entity;

public enum PopupEnum implements GsonEnum<PopupEnum>, BaseChooseItem {
    STATIC("静态"),
    ANIMATION("动态"),
    CUSTOM("自定义主题");
    public static PopupEnum[] chooseType = new PopupEnum[]{STATIC, ANIMATION};
    private String displayName;

    PopupEnum(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * displayName is not final, so this setter changes the label of the one shared constant
     * everywhere in the process.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getSummary() {
        return displayName;
    }

    @Override
    public String serialize() {
        return toString();
    }

    @Override
    public PopupEnum deserialize(String value) {
        return valueOf(value);
    }
}
