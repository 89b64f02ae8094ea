/*
 * Declares an empty abstract class in the presenter package, without members.
 */
package cn.galvito.andpodsop.presenter;

public abstract class PresenterMarkerC {
}
