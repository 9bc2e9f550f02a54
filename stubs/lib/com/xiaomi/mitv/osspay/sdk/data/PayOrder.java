package com.xiaomi.mitv.osspay.sdk.data;

/**
 * Stand-in for the Xiaomi TV billing service's paid order.
 */
public class PayOrder {
}
