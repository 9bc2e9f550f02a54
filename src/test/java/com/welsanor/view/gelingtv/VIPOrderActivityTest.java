/*
 * Checks the VIP order page. It shows the yearly price with the monthly one as a hint, the right
 * key swaps the two, and the buy button pays for whichever is shown. For a user with a paid order
 * the order time type becomes 1.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

import utils.DateUtils;
import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VIPOrderActivityTest extends ServerCase {

    @Test
    public void rightSwitchesMonthAndYearAndBuyPaysForTheShownOne() throws Exception {
        VIPOrderActivity vip = start(VIPOrderActivity.class, new Intent());
        final TextView price = (TextView) vip.findViewById(R.id.text_price);
        TextView other = (TextView) vip.findViewById(R.id.price_hint);
        // The year is shown first, so the first right key switches to the month.
        waitFor(() -> price.getText().toString().equals("198.00 元/年"));
        assertEquals("25.00 元/月", other.getText().toString());

        vip.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("25.00 元/月", price.getText().toString());
        assertEquals("198.00 元/年", other.getText().toString());
        vip.findViewById(R.id.selected_button).performClick();
        Intent pay = shadowOf(vip).getNextStartedActivityForResult().intent;
        assertEquals(1, pay.getIntExtra("numMonth", 0));
        assertEquals(25.0, pay.getDoubleExtra("price", 0), 0);
        // Type 0 with count 1 adds one month; RulesTest shows "2027-01-31" becoming "2027-02-28".
        assertEquals(DateUtils.getTime(VIPActivityTest.TODAY, 0, 1), pay.getStringExtra("orderTime"));

        // A second right key switches back to the year, so the key toggles between the two.
        vip.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("198.00 元/年", price.getText().toString());
        vip.findViewById(R.id.selected_button).performClick();
        assertEquals(12, shadowOf(vip).getNextStartedActivityForResult().intent.getIntExtra("numMonth", 0));
    }

    @Test
    public void aUserWithPaidVipBuysFromTheDayItWasOrdered() throws Exception {
        Helper.setUserId(1001);
        paidOrder(1001, 1);
        VIPOrderActivity vip = start(VIPOrderActivity.class, new Intent());
        final TextView price = (TextView) vip.findViewById(R.id.text_price);
        // Any price text means the reply has been applied, so the button now has a product to pay
        // for.
        waitFor(() -> price.getText().length() > 0);
        vip.findViewById(R.id.selected_button).performClick();
        Intent pay = shadowOf(vip).getNextStartedActivityForResult().intent;
        // With a paid order on the server the order time type is 1, and the end date still counts
        // from today.
        assertEquals(1, pay.getIntExtra("orderTimeType", -1));
        assertEquals(DateUtils.getTime(VIPActivityTest.TODAY, 1, 1), pay.getStringExtra("orderTime"));
    }
}
