/*
 * Empty abstract class with no members; subclasses inherit nothing from it.
 */
package cn.galvito.andpodsop.util;

public abstract class UtilBaseM {
}
