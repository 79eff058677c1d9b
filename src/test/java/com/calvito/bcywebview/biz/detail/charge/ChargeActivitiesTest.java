/*
 * Covers ChargeRankActivity and ChargeSelectActivity under Robolectric. serve initializes App and
 * starts a local server that records every /api/charge/ request as path?decodedBody in requests.
 * It answers page 1 of loadRank with two users, any other page with the string the test passes,
 * and createCharge with order N1. The rank test reads numbered rows and asks for the next page
 * through LastItemListener. The select tests click an amount and pay, feed the payment result back
 * with receiveResult, then check the checkOrder request, the toast and whether the screen
 * finishes; the last test, with no server, unticks the agreement.
 */
package com.calvito.bcywebview.biz.detail.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.ChargeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older charge screens, opened as the older detail screens open them: the rank of a charged post (its
 * ChargeItem under "valueone") lists the server's users page by page; the amount picker creates the charge for
 * the picked amount, hands it to the payment SDK and, once paid, has the order checked and closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ChargeActivitiesTest {
    /**
     * Written by the handler and read by the test in request order; JUnit builds a new test object
     * per test, so each test starts with an empty list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * The caller owns the returned server and closes it; the try-with-resources blocks below do
     * that.
     */
    private LocalServer serve(String rankPage2) throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        return LocalServer.start((path, body) -> {
            String params = URLDecoder.decode(body, "UTF-8");
            if (path.startsWith("/api/charge/")) {
                requests.add(path + "?" + params);
            }
            if (path.equals("/api/charge/loadRank")) {
                // Page 1 gets ann and bo; every other page gets rankPage2, which is null in the
                // select tests.
                return params.contains("p=1") ? "{\"status\":1,\"data\":[{\"uname\":\"ann\"},{\"uname\":\"bo\"}]}" : rankPage2;
            }
            if (path.equals("/api/charge/createCharge")) {
                return "{\"status\":1,\"data\":{\"order_no\":\"N1\"}}";
            }
            // Any other path, such as checkOrder, gets null, though /api/charge/ requests are
            // still recorded above.
            return null;
        });
    }

    /**
     * Unwraps a HeaderViewListAdapter so positions count only data rows; a plain adapter, or null,
     * is returned as it is.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void rankListsTheUsersAndLoadsTheNextPageAtTheEnd() throws Exception {
        ChargeItem item = new ChargeItem();
        item.setPost_id("5");
        // The rank screen reads its post from the ChargeItem under valueone; only post_id is set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeRankActivity.class).putExtra("valueone", item);
        try (LocalServer server = serve("{\"status\":1,\"data\":[{\"uname\":\"cy\"}]}");
             ActivityController<ChargeRankActivity> controller = Robolectric.buildActivity(ChargeRankActivity.class, intent).setup()) {
            ChargeRankActivity activity = controller.get();
            // The rows sit in the pull-to-refresh widget's inner ListView.
            ListView list = ((PullToRefreshListView) activity.findViewById(R.id.topic_refresh_lv)).getRefreshableView();
            LocalServer.await(() -> rows(list) != null && rows(list).getCount() > 0);
            assertTrue(requests.get(0), requests.get(0).contains("post_id=5"));
            // Rows are numbered from 1, so position 1, the second user, reads 2. bo.
            assertEquals("2. bo", ((TextView) rows(list).getView(1, null, list)).getText().toString());

            // Calls the last-item callback directly to ask for page 2, whose one user, cy, makes
            // three rows.
            new LastItemListener(activity).onLastItemVisible();
            LocalServer.await(() -> rows(list).getCount() == 3);
            assertEquals("3. cy", ((TextView) rows(list).getView(2, null, list)).getText().toString());
        }
    }

    @Test
    public void pickedAmountIsChargedPaidAndChecked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeSelectActivity.class)
                .putExtra("post_id", "5").putExtra("uid", "9").putExtra("type", "note").putExtra("content", "Thanks!");
        try (LocalServer server = serve(null);
             ActivityController<ChargeSelectActivity> controller = Robolectric.buildActivity(ChargeSelectActivity.class, intent).setup()) {
            ChargeSelectActivity activity = controller.get();
            assertEquals("Thanks!", ((TextView) activity.findViewById(R.id.charge_text)).getText().toString());
            // feed_10 picks the amount sent as charge_type=ten; feed_now then creates the charge.
            activity.findViewById(R.id.feed_10).performClick();
            activity.findViewById(R.id.feed_now).performClick();
            ShadowActivity shadow = shadowOf(activity);
            LocalServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult payment = shadow.getNextStartedActivityForResult();
            // The created charge is handed to the payment SDK, started for a result under the
            // SDK's request code.
            assertEquals(Pingpp.REQUEST_CODE_PAYMENT, payment.requestCode);
            assertTrue(requests.get(0), requests.get(0).startsWith("/api/charge/createCharge?")
                    && requests.get(0).contains("charge_type=ten") && requests.get(0).contains("post_uid=9"));

            // A pay_result of success makes the screen check order N1 and close with RESULT_OK.
            shadow.receiveResult(payment.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
            LocalServer.await(activity::isFinishing);
            // Index 1 is the second charge request, after createCharge at index 0.
            assertTrue(requests.get(1), requests.get(1).startsWith("/api/charge/checkOrder?order_no=N1"));
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        }
    }

    @Test
    public void unpaidPaymentIsToldAndTheScreenStays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeSelectActivity.class)
                .putExtra("post_id", "5").putExtra("uid", "9").putExtra("type", "note");
        try (LocalServer server = serve(null);
             ActivityController<ChargeSelectActivity> controller = Robolectric.buildActivity(ChargeSelectActivity.class, intent).setup()) {
            ChargeSelectActivity activity = controller.get();
            activity.findViewById(R.id.feed_now).performClick();
            ShadowActivity shadow = shadowOf(activity);
            LocalServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult payment = shadow.getNextStartedActivityForResult();

            // The SDK's own PaymentActivity is run on the intent and its result relayed back
            // unchanged; the screen reads that result as unpaid, as the toast below shows.
            PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
            ShadowActivity pageShadow = shadowOf(page);
            shadow.receiveResult(payment.intent, pageShadow.getResultCode(), pageShadow.getResultIntent());
            // Runs pending main-thread work so the toast exists before it is read.
            ShadowLooper.idleMainLooper();
            assertEquals("failunpaid", ShadowToast.getTextOfLatestToast());
            // Only createCharge went out: no checkOrder follows an unpaid result.
            assertEquals(1, requests.size());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void untickedAgreementHidesThePayButton() throws Exception {
        // No extras and no server: only the agreement checkbox is exercised.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeSelectActivity.class);
        try (ActivityController<ChargeSelectActivity> controller = Robolectric.buildActivity(ChargeSelectActivity.class, intent).setup()) {
            ChargeSelectActivity activity = controller.get();
            // One click unticks the agreement, swapping the pay button for its disabled twin.
            activity.findViewById(R.id.check_cb).performClick();
            assertEquals(View.GONE, activity.findViewById(R.id.feed_now).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.feed_now_disable).getVisibility());
        }
    }
}
