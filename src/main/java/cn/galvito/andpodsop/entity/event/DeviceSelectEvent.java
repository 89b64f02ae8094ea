/*
 * Posted when the headset type of the selected headset was chosen again.
 */
package cn.galvito.andpodsop.entity.event;

public class DeviceSelectEvent {
    public DeviceSelectEvent() {
    }
}
