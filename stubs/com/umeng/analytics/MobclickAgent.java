/*
 * Stand-in for Umeng's MobclickAgent (com.umeng.umsdk:common), whose served classes fail bytecode
 * verification on this JVM host. Page resumes and pauses and custom events are kept in memory
 * in the order they come; nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private MobclickAgent() {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        events.add(eventId + " " + new LinkedHashMap<>(values));
    }

    public static void onResume(Context context) {
        events.add("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        events.add("pause " + context.getClass().getName());
    }
}
