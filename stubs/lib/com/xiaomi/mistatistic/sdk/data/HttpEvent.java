package com.xiaomi.mistatistic.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the statistics service's record of one HTTP request.
 */
public class HttpEvent {
    private final String url;

    public HttpEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("url", url);
    }
}
