/*
 * Reports the nearby search state and the text with the number of devices found.
 */
package cn.galvito.andpodsop.entity.event;

public class HeadsetFindEvent {
    private final boolean scanning;
    private final String foundCount;

    public HeadsetFindEvent(boolean scanning, String foundCount) {
        this.scanning = scanning;
        this.foundCount = foundCount;
    }

    public String getFoundCount() {
        return foundCount;
    }
}
