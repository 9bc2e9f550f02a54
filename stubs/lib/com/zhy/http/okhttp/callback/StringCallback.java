package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stand-in for the HTTP helper library's callback that receives the body as a String.
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
