/*
 * Stand-in for AndroidAutoSize's CustomAdapt interface (me.jessyan.autosize.internal; library not
 * served): an activity or fragment gives its own design size and the side it is based on.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** true: the design size applies to the width; false: to the height. */
    boolean isBaseOnWidth();

    /** Design size in dp on the chosen side. */
    float getSizeInDp();
}
