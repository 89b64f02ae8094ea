/*
 * Requests a reward ad load, given a time value.
 */
package cn.galvito.andpodsop.util;

public interface IRewardADState {
    void loadAD(long time);
}
