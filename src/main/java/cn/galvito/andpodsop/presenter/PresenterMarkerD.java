/*
 * Declares an abstract class with no fields, constructors or methods.
 */
package cn.galvito.andpodsop.presenter;

public abstract class PresenterMarkerD {
}
