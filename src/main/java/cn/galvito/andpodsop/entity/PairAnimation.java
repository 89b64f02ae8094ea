/*
 * The two raw clips of a pairing animation: the lid opening and the loop that follows it.
 */
package cn.galvito.andpodsop.entity;

public class PairAnimation {
    private final int openResId;
    private final int openLooperResId;

    public PairAnimation(int openResId, int openLooperResId) {
        this.openResId = openResId;
        this.openLooperResId = openLooperResId;
    }

    public int getOpenResId() {
        return openResId;
    }

    public int getOpenLooperResId() {
        return openLooperResId;
    }
}
