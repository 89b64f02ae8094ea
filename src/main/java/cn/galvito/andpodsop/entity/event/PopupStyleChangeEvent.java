/*
 * Posted when a popup style or theme was saved, applied or deleted, so the lists reload.
 */
package cn.galvito.andpodsop.entity.event;

public class PopupStyleChangeEvent {
    public PopupStyleChangeEvent() {
    }
}
