package com.xiaomi.mistatistic.sdk;

import android.content.Context;

/**
 * Stand-in for the statistics service's SDK: it takes the calls and sends nothing.
 */
public class MiStatInterface {
    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void enableLog() {
    }

    public static void enableExceptionCatcher(boolean enable) {
    }

    public static void recordPageStart(Context context, String pageName) {
    }

    public static void recordPageEnd() {
    }
}
