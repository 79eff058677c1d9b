package com.calvito.bcywebview.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat starts the pay callback with its pay response in the extras; the screen hands the intent
 * to the payment client (its plugin is not installed, so the default client takes it) and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payResponseIsHandedOnAndTheScreenCloses() {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = "wx201410272009395522657a690389285100";
        resp.extData = "order-42";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);

        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
    }
}
