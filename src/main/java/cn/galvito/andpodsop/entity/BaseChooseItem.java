/*
 * Lets a list entry supply a label, a summary line and the value that choosing it yields.
 */
package cn.galvito.andpodsop.entity;

public interface BaseChooseItem<T> {
    String getDisplayName();
    String getSummary();
    T getValue();
}
