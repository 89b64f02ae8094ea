/*
 * Success-only callback for a request result, used by the lambdas passed to getSubscriber.
 */
package cn.galvito.andpodsop.presenter;

public interface OnSubscribeSuccess<T> {
    void onSuccess(T t);
}
