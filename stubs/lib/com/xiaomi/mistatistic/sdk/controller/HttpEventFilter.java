package com.xiaomi.mistatistic.sdk.controller;

import com.xiaomi.mistatistic.sdk.data.HttpEvent;

/**
 * Stand-in for the statistics service's filter of recorded HTTP events.
 */
public interface HttpEventFilter {
    HttpEvent onEvent(HttpEvent event);
}
