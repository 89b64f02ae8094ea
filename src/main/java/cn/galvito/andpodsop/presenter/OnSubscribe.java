/*
 * Callback with separate success and failure paths for a request result.
 */
package cn.galvito.andpodsop.presenter;

public interface OnSubscribe<T> {
    void onSuccess(T t);

    void onFail(Throwable throwable);
}
