/*
 * Stand-in for the Matomo SDK's TrackMe (org.matomo.sdk; the tracker is replaced here): the
 * parameters of one tracking request.
 */
package org.matomo.sdk;

import java.util.HashMap;
import java.util.Map;

public class TrackMe {
    private final Map<String, String> values = new HashMap<>();

    public TrackMe() {
    }

    public TrackMe(TrackMe base) {
        if (base != null) {
            values.putAll(base.values);
        }
    }

    public synchronized TrackMe set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return this;
    }

    public TrackMe set(QueryParams key, String value) {
        return set(key.toString(), value);
    }

    public TrackMe set(QueryParams key, int value) {
        return set(key, Integer.toString(value));
    }

    public TrackMe set(QueryParams key, float value) {
        return set(key, Float.toString(value));
    }

    public synchronized TrackMe trySet(QueryParams key, String value) {
        if (!values.containsKey(key.toString())) {
            set(key, value);
        }
        return this;
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public String get(QueryParams key) {
        return get(key.toString());
    }

    public synchronized Map<String, String> toMap() {
        return new HashMap<>(values);
    }
}
