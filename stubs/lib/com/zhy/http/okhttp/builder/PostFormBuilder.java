package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;

/**
 * Stand-in for the HTTP helper library's form builder.
 */
public class PostFormBuilder {
    private String url;
    private final FormBody.Builder form = new FormBody.Builder();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        // Repeated keys are sent twice here; the library keeps the last.
        form.add(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, form.build());
    }
}
