/*
 * Marker Throwable with no fields, constructors or behavior of its own.
 */
package cn.galvito.andpodsop.network.exception;

public class LocalException extends Throwable {
}
