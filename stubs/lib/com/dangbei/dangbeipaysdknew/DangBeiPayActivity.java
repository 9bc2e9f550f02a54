package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Dangbei billing service's pay screen: it answers at once, not paid
 * (back = 2), with the order it was given. Only a test's own call to setAnswerPaid makes it
 * answer paid (back = 1).
 */
public class DangBeiPayActivity extends Activity {
    private static boolean answerPaid = false;

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** What the billing service says of an order's payment, for the API server stand-in. */
    public static boolean answersPaid() {
        return answerPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("back", answerPaid ? 1 : 2);
        data.putExtra("Out_trade_no", getIntent().getStringExtra("order"));
        setResult(RESULT_OK, data);
        finish();
    }
}
