package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;

/**
 * Stand-in for the Xiaomi TV billing service: every payment answers not paid (cancelled).
 */
public class ThirdPayProxy {
    public static ThirdPayProxy instance(Context context) {
        return new ThirdPayProxy();
    }

    public void createOrderAndPay(long appId, String orderId, String productName, long fee,
                                  String description, String extra, PayCallback callback) {
        callback.onError(40004, "not paid");
    }
}
