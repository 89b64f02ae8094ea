/*
 * Declares an empty abstract class; it has no fields, methods or behavior.
 */
package cn.galvito.andpodsop.service;

public abstract class ServiceStubD {
}
