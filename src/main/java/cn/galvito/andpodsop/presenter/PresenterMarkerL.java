/*
 * An empty abstract class with no fields or methods to inherit.
 */
package cn.galvito.andpodsop.presenter;

public abstract class PresenterMarkerL {
}
