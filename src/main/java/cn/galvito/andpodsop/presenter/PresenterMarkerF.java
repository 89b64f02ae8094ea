/*
 * Declares an abstract presenter-package class that has no members at all.
 */
package cn.galvito.andpodsop.presenter;

public abstract class PresenterMarkerF {
}
