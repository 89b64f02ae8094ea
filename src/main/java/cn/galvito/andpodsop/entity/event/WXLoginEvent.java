/*
 * Posted by the WeChat entry activity with the authorisation code of a WeChat login.
 */
package cn.galvito.andpodsop.entity.event;

public class WXLoginEvent {
    private final String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
