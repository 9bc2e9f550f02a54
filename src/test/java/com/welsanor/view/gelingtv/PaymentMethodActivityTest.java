/*
 * Exercises the payment screen. It shows the price, creation and end dates and the billing title,
 * places an order on a click, and hands it to the billing activity for a result. A paid answer
 * finishes with result code 3 when a phone is stored, or leads from a success dialog to an
 * add-phone dialog when none is. An unpaid answer toasts and keeps the screen open without
 * querying the order. A renewal's shown end date must equal what the server records, and an order
 * answered after back must start no billing.
 */
package com.welsanor.view.gelingtv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import config.ConfigInfo;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import utils.Helper;
import utils.SendHttpPostUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentMethodActivityTest extends ServerCase {

    /** The payment screen as the VIP page opens it for a year. */
    static PaymentMethodActivity payment(int orderTimeType) {
        // Price 198.0 with discount 1.0 is shown as "198.00", and with orderTimeType 0 the
        // supplied orderTime "2027-12-17" is shown as the end date.
        return start(PaymentMethodActivity.class, new Intent().putExtra("moduleId", "4").putExtra("discount", 1.0)
                .putExtra("orderTimeType", orderTimeType).putExtra("numMonth", 12)
                .putExtra("orderTime", "2027-12-17").putExtra("price", 198.0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Places the order, hands over to the billing stand-in and brings its answer back. */
    private static void pay(final PaymentMethodActivity payment) throws Exception {
        payment.findViewById(R.id.we_chat).performClick();
        // A one-slot array lets the lambda store the intent it finds, since captured locals must
        // be effectively final.
        final ShadowActivity.IntentForResult[] billing = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (billing[0] = shadowOf(payment).getNextStartedActivityForResult()) != null);
        assertEquals(DangBeiPayActivity.class.getName(), billing[0].intent.getComponent().getClassName());
        // The billing activity's result code and data after setup are handed back to the payment
        // screen as its activity result.
        Activity standIn = Robolectric.buildActivity(DangBeiPayActivity.class, billing[0].intent).setup().get();
        shadowOf(payment).receiveResult(billing[0].intent, shadowOf(standIn).getResultCode(),
                shadowOf(standIn).getResultIntent());
    }

    @Test
    public void showsTheOrderFactsAndEndDateOfEachOrderTimeType() {
        PaymentMethodActivity payment = payment(0);
        assertEquals("价格：198.00 ", text(payment, R.id.orderTime));
        assertTrue(text(payment, R.id.startTime).startsWith("创建时间：" + VIPActivityTest.TODAY));
        assertEquals("到期时间：2027-12-17", text(payment, R.id.endTime));
        assertEquals("当贝支付", text(payment, R.id.pay_title));
        assertEquals(View.GONE, payment.findViewById(R.id.alipay).getVisibility());
    }

    @Test
    public void aRenewingUserIsShownTheEndDateTheServerThenRecords() throws Exception {
        Helper.setUserId(1001);
        Helper.setPhone("13800138000");
        paidOrder(1001, 12);
        final VIPActivity vip = start(VIPActivity.class, new Intent());
        waitFor(() -> ((TextView) vip.findViewById(R.id.text_price)).getText().length() > 0);
        vip.findViewById(R.id.pay_gif).performClick();
        final PaymentMethodActivity payment = start(PaymentMethodActivity.class,
                shadowOf(vip).getNextStartedActivityForResult().intent);
        // With one paid order already on the server, the VIP page opens payment as a renewal,
        // orderTimeType 1.
        assertEquals(1, payment.getIntent().getIntExtra("orderTimeType", 0));
        String shown = text(payment, R.id.endTime);
        DangBeiPayActivity.setAnswerPaid(true);
        pay(payment);
        waitFor(payment::isFinishing);
        JSONArray ordered = new JSONObject(SendHttpPostUtil.postBody(ConfigInfo.GET_VIP_LIST_ORDER2,
                Collections.singletonMap("uid", "1001"))).getJSONArray("data");
        assertEquals(2, ordered.length());
        // Index 1 is the order just paid; its recorded end time must equal the date the screen
        // showed before paying.
        assertEquals("到期时间：" + ordered.getJSONObject(1).getString("endtime"), shown);
    }

    @Test
    public void unpaidShowsTheFailure() throws Exception {
        PaymentMethodActivity payment = payment(0);
        pay(payment);
        waitForToast("支付失败");
        assertTrue(text(payment, R.id.orderId).startsWith("订单号：DB"));
        // No user id is set in this test, yet 1001 is read back, so by now the order flow has
        // stored that id.
        assertEquals(1001, Helper.getUserId());
        // An unpaid answer must not lead to the server-side order lookup.
        assertEquals(0, server.hits("DangBeipay/searchOrder"));
        assertFalse(payment.isFinishing());
    }

    @Test
    public void paidWithoutAPhoneLeadsFromTheSuccessDialogToAddingOne() throws Exception {
        DangBeiPayActivity.setAnswerPaid(true);
        PaymentMethodActivity payment = payment(0);
        pay(payment);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.parent_layout) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(payment.isPay);
        success.findViewById(R.id.parent_layout).performClick();
        Dialog addPhone = ShadowDialog.getLatestDialog();
        assertNotNull(addPhone.findViewById(R.id.get_validation_code));
        // The dialog that follows has the validation-code button but no new_phone_number field.
        assertNull(addPhone.findViewById(R.id.new_phone_number));
        assertTrue(addPhone.isShowing());
    }

    @Test
    public void paidWithAPhoneStoredReturnsResult3() throws Exception {
        DangBeiPayActivity.setAnswerPaid(true);
        Helper.setPhone("13800138000");
        final PaymentMethodActivity payment = payment(0);
        pay(payment);
        waitFor(payment::isFinishing);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("支付成功"));
        // Result code 3 is what the caller receives for a completed payment with a phone on file.
        assertEquals(3, shadowOf(payment).getResultCode());
    }

    @Test
    public void anOrderPlacedAfterBackStartsNoPayment() throws Exception {
        PaymentMethodActivity payment;
        synchronized (server) { // the server answers once the screen has closed
            payment = payment(0);
            payment.findViewById(R.id.we_chat).performClick();
            payment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Idling inside the lock runs the back press to completion while the order request
            // still has no answer.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(payment.isFinishing());
        }
        // Once the held answer is queued and run, the finishing screen must not start the billing
        // activity.
        idleOnceAnswered();
        assertNull(shadowOf(payment).getNextStartedActivityForResult());
    }
}
