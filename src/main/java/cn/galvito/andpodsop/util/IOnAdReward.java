/*
 * Reports the outcome of an ad reward as success or failure.
 */
package cn.galvito.andpodsop.util;

public interface IOnAdReward {
    void onSuccess();

    void onFail();
}
