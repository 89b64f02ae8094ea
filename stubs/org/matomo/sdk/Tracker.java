/*
 * Stand-in for the Matomo SDK's Tracker (org.matomo.sdk; the tracker is replaced here). Nothing is
 * sent from this build: track() completes the request (site id, user id, the app's URL when no
 * path was given) and keeps it in memory, in the order tracked.
 */
package org.matomo.sdk;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    private final Matomo matomo;
    private final TrackerBuilder config;
    private final List<TrackMe> tracked = new ArrayList<>();
    private volatile String userId;

    protected Tracker(Matomo matomo, TrackerBuilder config) {
        this.matomo = matomo;
        this.config = config;
    }

    public Matomo getMatomo() {
        return matomo;
    }

    public String getAPIUrl() {
        return config.getApiUrl();
    }

    public int getSiteId() {
        return config.getSiteId();
    }

    public Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public Tracker track(TrackMe trackMe) {
        TrackMe request = new TrackMe(trackMe);
        request.trySet(QueryParams.SITE_ID, Integer.toString(config.getSiteId()));
        if (userId != null) {
            request.trySet(QueryParams.USER_ID, userId);
        }
        request.trySet(QueryParams.URL_PATH, "http://" + matomo.getContext().getPackageName() + "/");
        synchronized (tracked) {
            tracked.add(request);
        }
        return this;
    }
}
