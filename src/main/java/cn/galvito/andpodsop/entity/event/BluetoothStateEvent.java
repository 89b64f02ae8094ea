/*
 * Posted by the background service when the headset connected or disconnected.
 */
package cn.galvito.andpodsop.entity.event;

public class BluetoothStateEvent {
    private final boolean connected;

    public BluetoothStateEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
