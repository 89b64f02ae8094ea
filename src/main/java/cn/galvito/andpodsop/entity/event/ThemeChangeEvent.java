/*
 * Posted when the app theme changed, so the popup redraws.
 */
package cn.galvito.andpodsop.entity.event;

public class ThemeChangeEvent {
    public ThemeChangeEvent() {
    }
}
