/*
 * Empty type with no fields or methods.
 */
package cn.galvito.andpodsop.entity;

public class UserConfigEntry {
}
