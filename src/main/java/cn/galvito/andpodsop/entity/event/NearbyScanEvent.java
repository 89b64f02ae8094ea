/*
 * Asks the nearby search to stop (stopScan true) or restart scanning.
 */
package cn.galvito.andpodsop.entity.event;

public class NearbyScanEvent {
    private final boolean stopScan;

    public NearbyScanEvent(boolean stopScan) {
        this.stopScan = stopScan;
    }

    public boolean isStopScan() {
        return stopScan;
    }
}
