/*
 * Stand-in for the Matomo SDK's TrackHelper (org.matomo.sdk.extra; the tracker is replaced here):
 * builders for screen views, events, site searches and content impressions/interactions, each on
 * top of a base TrackMe that may carry custom dimensions; with(tracker) tracks the result.
 */
package org.matomo.sdk.extra;

import org.matomo.sdk.QueryParams;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;

public class TrackHelper {
    protected final TrackMe mBaseTrackMe;

    private TrackHelper(TrackMe base) {
        mBaseTrackMe = base != null ? base : new TrackMe();
    }

    public static TrackHelper track() {
        return new TrackHelper(null);
    }

    public static TrackHelper track(TrackMe base) {
        return new TrackHelper(base);
    }

    /** Custom dimension id (1-based) for everything tracked through this helper. */
    public TrackHelper dimension(int id, String value) {
        // The custom dimension is written under "dimension" + id with no check, unlike the Matomo
        // SDK, whose CustomDimension ignores an id below 1, cuts a value longer than 255
        // characters and turns an empty value into null.
        mBaseTrackMe.set("dimension" + id, value);
        return this;
    }

    public Screen screen(String path) {
        return new Screen(this, path);
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(this, category, action);
    }

    public Search search(String keyword) {
        return new Search(this, keyword);
    }

    public ContentImpression impression(String contentName) {
        return new ContentImpression(this, contentName);
    }

    public ContentInteraction interaction(String contentName, String interaction) {
        return new ContentInteraction(this, contentName, interaction);
    }

    public abstract static class BaseEvent {
        private final TrackHelper helper;

        BaseEvent(TrackHelper helper) {
            this.helper = helper;
        }

        TrackMe newTrackMe() {
            return new TrackMe(helper.mBaseTrackMe);
        }

        public abstract TrackMe build();

        public void with(Tracker tracker) {
            tracker.track(build());
        }
    }

    public static class Screen extends BaseEvent {
        private final String path;
        private String title;
        private String campaignName;
        private String campaignKeyword;

        Screen(TrackHelper helper, String path) {
            super(helper);
            this.path = path;
        }

        public Screen title(String title) {
            this.title = title;
            return this;
        }

        public Screen campaign(String name, String keyword) {
            this.campaignName = name;
            this.campaignKeyword = keyword;
            return this;
        }

        @Override
        public TrackMe build() {
            // A null path just leaves URL_PATH unset here, and Tracker.track later fills in the
            // app's URL, unlike the Matomo SDK, which throws IllegalArgumentException for a screen
            // without a path.
            return newTrackMe()
                    .set(QueryParams.URL_PATH, path)
                    .set(QueryParams.ACTION_NAME, title)
                    .set(QueryParams.CAMPAIGN_NAME, campaignName)
                    .set(QueryParams.CAMPAIGN_KEYWORD, campaignKeyword);
        }
    }

    public static class EventBuilder extends BaseEvent {
        private final String category;
        private final String action;
        private String path;
        private String name;
        private Float value;

        EventBuilder(TrackHelper helper, String category, String action) {
            super(helper);
            this.category = category;
            this.action = action;
        }

        public EventBuilder path(String path) {
            this.path = path;
            return this;
        }

        public EventBuilder name(String name) {
            this.name = name;
            return this;
        }

        public EventBuilder value(Float value) {
            this.value = value;
            return this;
        }

        @Override
        public TrackMe build() {
            return newTrackMe()
                    .set(QueryParams.URL_PATH, path)
                    .set(QueryParams.EVENT_CATEGORY, category)
                    .set(QueryParams.EVENT_ACTION, action)
                    .set(QueryParams.EVENT_NAME, name)
                    .set(QueryParams.EVENT_VALUE, value == null ? null : value.toString());
        }
    }

    public static class Search extends BaseEvent {
        private final String keyword;
        private String category;
        private Integer count;

        Search(TrackHelper helper, String keyword) {
            super(helper);
            this.keyword = keyword;
        }

        public Search category(String category) {
            this.category = category;
            return this;
        }

        public Search count(Integer count) {
            this.count = count;
            return this;
        }

        @Override
        public TrackMe build() {
            return newTrackMe()
                    .set(QueryParams.SEARCH_KEYWORD, keyword)
                    .set(QueryParams.SEARCH_CATEGORY, category)
                    .set(QueryParams.SEARCH_NUMBER_OF_HITS, count == null ? null : count.toString());
        }
    }

    public static class ContentImpression extends BaseEvent {
        private final String contentName;
        private String contentPiece;
        private String contentTarget;

        ContentImpression(TrackHelper helper, String contentName) {
            super(helper);
            this.contentName = contentName;
        }

        public ContentImpression piece(String contentPiece) {
            this.contentPiece = contentPiece;
            return this;
        }

        public ContentImpression target(String contentTarget) {
            this.contentTarget = contentTarget;
            return this;
        }

        @Override
        public TrackMe build() {
            // A null or empty content name is built as it is here, unlike the Matomo SDK, which
            // throws IllegalArgumentException for it.
            return newTrackMe()
                    .set(QueryParams.CONTENT_NAME, contentName)
                    .set(QueryParams.CONTENT_PIECE, contentPiece)
                    .set(QueryParams.CONTENT_TARGET, contentTarget);
        }
    }

    public static class ContentInteraction extends BaseEvent {
        private final String contentName;
        private final String interaction;
        private String contentPiece;
        private String contentTarget;

        ContentInteraction(TrackHelper helper, String contentName, String interaction) {
            super(helper);
            this.contentName = contentName;
            this.interaction = interaction;
        }

        public ContentInteraction piece(String contentPiece) {
            this.contentPiece = contentPiece;
            return this;
        }

        public ContentInteraction target(String contentTarget) {
            this.contentTarget = contentTarget;
            return this;
        }

        @Override
        public TrackMe build() {
            // A null or empty content name or interaction is built as it is here, unlike the
            // Matomo SDK, which throws IllegalArgumentException for either.
            return newTrackMe()
                    .set(QueryParams.CONTENT_NAME, contentName)
                    .set(QueryParams.CONTENT_INTERACTION, interaction)
                    .set(QueryParams.CONTENT_PIECE, contentPiece)
                    .set(QueryParams.CONTENT_TARGET, contentTarget);
        }
    }
}
