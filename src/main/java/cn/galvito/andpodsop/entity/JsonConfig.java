/*
 * The layout description of a theme: state_1 is the popup with the case open, state_2 the second
 * state the theme draws.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class JsonConfig implements Serializable {
    private EarBudsState state_1;
    private EarBudsState state_2;

    public EarBudsState getState_1() {
        return state_1;
    }

    public EarBudsState getState_2() {
        return state_2;
    }
}
