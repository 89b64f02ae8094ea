/*
 * Posted by the WeChat pay entry activity when a WeChat payment returned; the order is then checked.
 */
package cn.galvito.andpodsop.entity.event;

public class WXPayEvent {
    public WXPayEvent() {
    }
}
