/*
 * Drives UpdatePhoneDialog over a PaymentMethodActivity against the test server, with mode 2 in
 * the adding test and 1 in the changing test. The tests cover the phone format check, fetching a
 * code with a countdown on the button, checking an empty or wrong code, and storing the phone both
 * in Helper and on the server. A valid code is read back with server.lastCode(), so a code must be
 * requested before confirming.
 */
package com.welsanor.view.gelingtv;

import android.app.Dialog;
import android.widget.TextView;

import config.ConfigInfo;

import dialog.UpdatePhoneDialog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import utils.Helper;
import utils.SendHttpPostUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UpdatePhoneDialogTest extends ServerCase {

    /**
     * Every view the tests touch is used as a TextView; a view of another type would fail the
     * cast.
     */
    private static TextView view(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    /** The user's phone bound on the server, as the add dialog binds it. */
    private static void bound(int uid, String phone) throws Exception {
        Map<String, String> form = new TreeMap<>();
        form.put("phone", phone);
        // The first request asks for a code for the phone. Its reply carries verifycode and
        // verifycode_id, which the update request must send back.
        JSONObject sent = new JSONObject(SendHttpPostUtil.postBody(ConfigInfo.SENT_CODE2, form));
        // The same form is reused, so the update request also carries the phone sent above.
        form.put("uid", "" + uid);
        form.put("new_phone", phone);
        form.put("verifycode", sent.getString("verifycode"));
        form.put("verifycode_id", sent.getString("verifycode_id"));
        // The reply is not checked; the changing test relies on this request having bound the old
        // phone.
        SendHttpPostUtil.postBody(ConfigInfo.UPDATE_PHONE2, form);
    }

    @Test
    public void addingAPhoneChecksItsFormatAndTheCodeThenStoresIt() throws Exception {
        Helper.setUserId(1001);
        final PaymentMethodActivity payment = PaymentMethodActivityTest.payment(0);
        UpdatePhoneDialog phoneDialog = new UpdatePhoneDialog();
        phoneDialog.showUpdatePhoneDialog(payment, 2);
        Dialog dialog = phoneDialog.dialog;
        // Ten digits, one short of a mobile number, so the format toast must appear and no code is
        // requested.
        view(dialog, R.id.phone_number).setText("1380013800");
        view(dialog, R.id.get_validation_code).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        view(dialog, R.id.phone_number).setText("13800138000");
        final TextView getCode = view(dialog, R.id.get_validation_code);
        getCode.performClick();
        // The button is disabled while the countdown runs, and its text then ends in "s" for
        // seconds.
        waitFor(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));

        // Confirming with the code field still empty.
        view(dialog, R.id.confirm).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        String code = server.lastCode();
        // Picks a code sure to differ from the real one: if lastCode is "000000" it enters
        // "111111", otherwise "000000".
        view(dialog, R.id.verification_Code_hnt).setText(code.equals("000000") ? "111111" : "000000");
        view(dialog, R.id.confirm).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

        view(dialog, R.id.verification_Code_hnt).setText(code);
        view(dialog, R.id.confirm).performClick();
        // On success the payment page finishes, the dialog closes and the new phone is stored both
        // locally and on the server.
        waitFor(payment::isFinishing);
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertEquals("13800138000", Helper.getPhone());
        assertEquals("13800138000", server.phone(1001));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changingAPhoneShowsTheOldOneAndStoresTheNewOne() throws Exception {
        Helper.setUserId(1001);
        // The local phone and the server's binding must agree before the dialog opens in change
        // mode.
        Helper.setPhone("13800138000");
        bound(1001, "13800138000");
        final UpdatePhoneDialog phoneDialog = new UpdatePhoneDialog();
        phoneDialog.showUpdatePhoneDialog(PaymentMethodActivityTest.payment(0), 1);
        Dialog dialog = phoneDialog.dialog;
        // In change mode the old number shows as the hint, not as text.
        assertEquals("原手机号：13800138000", view(dialog, R.id.phone_number).getHint().toString());
        view(dialog, R.id.get_validation_code).performClick();
        // The wait needs two requests to User/sentCode and the button disabled, so lastCode is
        // read only after the dialog's own request.
        waitFor(() -> server.hits("User/sentCode") == 2 && !view(phoneDialog.dialog, R.id.get_validation_code).isEnabled());
        view(dialog, R.id.new_phone_number).setText("13900139000");
        view(dialog, R.id.verification_Code_hnt).setText(server.lastCode());
        view(dialog, R.id.confirm).performClick();
        // Each store is polled rather than asserted at once, as the click does not update either
        // one at once.
        waitFor(() -> "13900139000".equals(server.phone(1001)));
        waitFor(() -> "13900139000".equals(Helper.getPhone()));
    }
}
