/*
 * A Throwable that carries an integer error code alongside its message.
 */
package cn.galvito.andpodsop.entity;

public class ErrorThrowable extends Throwable {
    public int code;

    public ErrorThrowable(int code,String msg) {
        super(msg);
        this.code = code;
    }

}
