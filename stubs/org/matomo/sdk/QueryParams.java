/*
 * Stand-in for the Matomo SDK's QueryParams (org.matomo.sdk; the tracker is replaced here): the
 * parameter names of the Matomo tracking HTTP API.
 */
package org.matomo.sdk;

public enum QueryParams {
    SITE_ID("idsite"),
    URL_PATH("url"),
    ACTION_NAME("action_name"),
    USER_ID("uid"),
    DOWNLOAD("download"),
    EVENT_CATEGORY("e_c"),
    EVENT_ACTION("e_a"),
    EVENT_NAME("e_n"),
    EVENT_VALUE("e_v"),
    SEARCH_KEYWORD("search"),
    SEARCH_CATEGORY("search_cat"),
    SEARCH_NUMBER_OF_HITS("search_count"),
    CONTENT_NAME("c_n"),
    CONTENT_PIECE("c_p"),
    CONTENT_TARGET("c_t"),
    CONTENT_INTERACTION("c_i"),
    CAMPAIGN_NAME("_rcn"),
    CAMPAIGN_KEYWORD("_rck");

    private final String value;

    QueryParams(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
