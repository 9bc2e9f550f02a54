/*
 * Checks the VIP page against the test server: it shows the first product's yearly price in a
 * custom typeface with the activity image, and its pay button starts PaymentMethodActivity for a
 * twelve-month order. A result code of 3 from that page ends with isVIP stored. An empty list, a
 * bad price or no server each give their own toast.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import utils.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VIPActivityTest extends ServerCase {
    /**
     * Computed once when the class loads, in the JVM's default time zone; VIPOrderActivityTest
     * also uses it to build expected end dates.
     */
    static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

    @Test
    public void showsThePriceAndActivityImageAndPaysForAYear() throws Exception {
        VIPActivity vip = start(VIPActivity.class, new Intent());
        final TextView price = (TextView) vip.findViewById(R.id.text_price);
        final ImageView image = (ImageView) vip.findViewById(R.id.activity_image);
        // Waits until both the price reply and the image have arrived, since they load on their
        // own.
        waitFor(() -> price.getText().toString().equals("￥198.00 元") && image.getDrawable() != null);
        assertNotSame(Typeface.DEFAULT, price.getTypeface());

        vip.findViewById(R.id.pay_gif).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(vip).getNextStartedActivityForResult();
        assertEquals(PaymentMethodActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The pay page is started for result with request code 2, which the result below answers.
        assertEquals(2, pay.requestCode);
        assertEquals("4", pay.intent.getStringExtra("moduleId"));
        assertEquals(12, pay.intent.getIntExtra("numMonth", 0));
        assertEquals(198.0, pay.intent.getDoubleExtra("price", 0), 0);
        assertEquals(0, pay.intent.getIntExtra("orderTimeType", -1));
        // The expected end date comes from the same DateUtils.getTime call on today's date, so the
        // test holds on any day it runs.
        assertEquals(DateUtils.getTime(TODAY, 1, 1), pay.intent.getStringExtra("orderTime"));

        // Result code 3 from the pay page finishes this page and sets isVIP in the app's shared
        // preferences.
        shadowOf(vip).receiveResult(pay.intent, 3, null);
        assertTrue(vip.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com_ge_ling_tv_youer", 0)
                .getBoolean("isVIP", false));
    }

    @Test
    public void anEmptyOrBadListOrNoServerToasts() throws Exception {
        org.json.JSONArray products = server.data.getJSONArray("products");
        org.json.JSONObject product = products.getJSONObject(0);
        // The first product is kept so it can be put back below with a bad price.
        products.remove(0);
        start(VIPActivity.class, new Intent());
        waitForToast("暂无数据");

        // A "moth_price" of "?" is not a number, so the list fails to parse and gives the
        // data-error toast instead of the no-data one.
        products.put(product.put("moth_price", "?"));
        start(VIPActivity.class, new Intent());
        waitForToast("数据异常");

        // With the server stopped the page gives the network toast and closes.
        server.stop();
        final VIPActivity vip = start(VIPActivity.class, new Intent());
        waitForToast("网络异常");
        assertTrue(vip.isFinishing());
    }
}
