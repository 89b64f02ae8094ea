/*
 * Holds the images or animations to show for one display item, tagged with an int type. Each of
 * the three constructors fills one group of fields: left, right and case images; headset and case
 * GIFs; or a single headset image. The other fields stay null until a setter assigns them, so
 * getters for a group the constructor did not set return null.
 */
package cn.galvito.andpodsop.entity;

public class StickDisplay {
    private String headsetImage;
    private String headsetGif;
    private String caseGif;
    private String leftImage;
    private String rightImage;
    private String caseImage;
    /**
     * Unlike the private fields, type has package access, so code in this package can read or
     * write it directly as well as through getType and setType.
     */
    int type;

    public StickDisplay(int type, String leftImage, String rightImage, String caseImage) {
        this.type = type;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.caseImage = caseImage;
    }

    public String getCaseGif() {
        return caseGif;
    }

    public String getCaseImage() {
        return caseImage;
    }

    public String getHeadsetGif() {
        return headsetGif;
    }

    public String getHeadsetImage() {
        return headsetImage;
    }

    public String getLeftImage() {
        return leftImage;
    }

    public String getRightImage() {
        return rightImage;
    }

    public int getType() {
        return type;
    }

    public void setCaseGif(String caseGif) {
        this.caseGif = caseGif;
    }

    public void setCaseImage(String caseImage) {
        this.caseImage = caseImage;
    }

    public void setHeadsetGif(String headsetGif) {
        this.headsetGif = headsetGif;
    }

    public void setHeadsetImage(String headsetImage) {
        this.headsetImage = headsetImage;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public void setRightImage(String rightImage) {
        this.rightImage = rightImage;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets only type and the two GIF fields; all four image getters return null until set.
     */
    public StickDisplay(int type, String headsetGif, String caseGif) {
        this.type = type;
        this.headsetGif = headsetGif;
        this.caseGif = caseGif;
    }

    /**
     * Sets only type and headsetImage; both GIF getters and the left, right and case image getters
     * return null until set.
     */
    public StickDisplay(int type, String headsetImage) {
        this.type = type;
        this.headsetImage = headsetImage;
    }
}
