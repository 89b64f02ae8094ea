/*
 * Carries BLE scan results of the nearby search: one result, or a batch when batch is true.
 */
package cn.galvito.andpodsop.entity.event;

import android.bluetooth.le.ScanResult;

import java.util.List;

public class BlueScanEvent {
    private final boolean batch;
    private final ScanResult scanResult;
    private final List<ScanResult> scanResults;

    public BlueScanEvent(boolean batch, ScanResult scanResult, List<ScanResult> scanResults) {
        this.batch = batch;
        this.scanResult = scanResult;
        this.scanResults = scanResults;
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }
}
