/*
 * Empty abstract class; it holds no state and defines no behavior.
 */
package cn.galvito.andpodsop.presenter;

public abstract class PresenterMarkerE {
}
