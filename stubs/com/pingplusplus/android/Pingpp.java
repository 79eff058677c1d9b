// Stand-in for the Ping++ payment SDK's entry (a billing service, not served by any registry): every payment answers unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0xF0;

    /** Opens the payment page for the charge, which answers the caller's onActivityResult. */
    public static void createPayment(Activity activity, String data) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class).putExtra(PaymentActivity.EXTRA_CHARGE, data),
                REQUEST_CODE_PAYMENT);
    }
}
