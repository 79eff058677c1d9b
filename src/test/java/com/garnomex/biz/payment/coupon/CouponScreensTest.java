/*
 * Opens the coupon record from the wallet's button under Robolectric and checks its title and that
 * its list fills from a local server that answers and records only the ticket_details path.
 */
package com.garnomex.biz.payment.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.payment.R;
import com.garnomex.biz.payment.coin.mine.MyCoinActivity;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The coupon record as the wallet's button opens it: it lists the coupons the server on this machine names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CouponScreensTest {
    /**
     * Paths the handler served, written by the server and read by the test, so a list that allows
     * both at once is used.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Test
    public void listsTheServersCoupons() throws Exception {
        // Exact path match; any other path returns null and is not recorded.
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/app/user/virtual_account/ticket_details")) {
                return null;
            }
            paths.add(path);
            return "{\"status\":1,\"data\":{\"item_list\":[{\"source\":\"Sign-in gift\",\"amount\":5,\"expire\":1900000000}]}}";
        })) {
            // Sign-in comes before the wallet is built.
            LocalServer.signIn(7);
            MyCoinActivity wallet = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
            wallet.findViewById(R.id.tv_coupon_record).performClick();
            Intent intent = shadowOf(wallet).getNextStartedActivity();
            CouponRecordActivity coupons = Robolectric.buildActivity(CouponRecordActivity.class, intent).setup().get();
            // The list is the root layout's child at index 1, so this depends on that child order;
            // the wait covers the asynchronous reply.
            RecyclerView list = (RecyclerView) ((ConstraintLayout) coupons.findViewById(R.id.root_container)).getChildAt(1);
            LocalServer.await(() -> list.getAdapter().getItemCount() >= 1);

            assertEquals(coupons.getString(R.string.payment_coupon_record),
                    ((TextView) coupons.findViewById(R.id.tv_action_title)).getText().toString());
            // Exactly one ticket_details request was made while the screen opened.
            assertEquals(1, paths.size());
            assertTrue(list.getAdapter().getItemCount() >= 1);
        }
    }
}
