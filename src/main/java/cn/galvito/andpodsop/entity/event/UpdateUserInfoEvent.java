/*
 * Posted when the cached account info changed and should be shown again.
 */
package cn.galvito.andpodsop.entity.event;

public class UpdateUserInfoEvent {
    public UpdateUserInfoEvent() {
    }
}
