/*
 * Stand-in for Umeng's UMCrash (com.umeng.umsdk:apm), whose served classes fail bytecode
 * verification on this JVM host. Custom crash logs go to logcat and are kept in memory; nothing
 * is sent.
 */
package com.umeng.umcrash;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UMCrash {
    private static final List<String> logs = Collections.synchronizedList(new ArrayList<>());

    private UMCrash() {
    }

    public static void generateCustomLog(Throwable throwable, String type) {
        Log.w("UMCrash", type, throwable);
        logs.add(type + ": " + throwable);
    }
}
