// Stand-in for the Ping++ payment SDK's payment page (billing is not rebuilt): it answers "fail" at once, nothing is paid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail")
                .putExtra("error_msg", "unpaid").putExtra("extra_msg", ""));
        finish();
    }
}
