/*
 * Posted after the user logged in.
 */
package cn.galvito.andpodsop.entity.event;

public class LoginSuccessEvent {
    public LoginSuccessEvent() {
    }
}
