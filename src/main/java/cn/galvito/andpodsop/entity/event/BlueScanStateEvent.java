/*
 * Tells that a screen started or stopped BLE scanning; tag names the screen.
 */
package cn.galvito.andpodsop.entity.event;

public class BlueScanStateEvent {
    private final boolean scanning;
    private final String tag;

    public BlueScanStateEvent(boolean scanning, String tag) {
        this.scanning = scanning;
        this.tag = tag;
    }
}
