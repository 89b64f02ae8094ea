/*
 * Posted after the user logged out.
 */
package cn.galvito.andpodsop.entity.event;

public class LogoutSuccessEvent {
    public LogoutSuccessEvent() {
    }
}
