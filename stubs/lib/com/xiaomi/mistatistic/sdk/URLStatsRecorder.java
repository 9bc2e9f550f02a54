package com.xiaomi.mistatistic.sdk;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;

/**
 * Stand-in for the statistics service's HTTP recorder: it records and sends nothing.
 */
public class URLStatsRecorder {
    public static void enableAutoRecord() {
    }

    public static void setEventFilter(HttpEventFilter filter) {
    }
}
