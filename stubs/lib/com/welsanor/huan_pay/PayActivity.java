package com.welsanor.huan_pay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Huan billing service's pay screen: it always answers cancelled, not paid.
 */
public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
