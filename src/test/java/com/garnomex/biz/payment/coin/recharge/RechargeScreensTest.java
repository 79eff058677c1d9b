/*
 * Drives the wallet's recharge buttons under Robolectric against a local server whose handler
 * answers only recharge paths and records each one it serves. Each test signs in, builds
 * MyCoinActivity, clicks a button and builds the started activity from the captured intent. It
 * then waits with LocalServer.await for the asynchronous reply to reach the view before asserting
 * on the view and on the recorded paths or bodies.
 */
package com.garnomex.biz.payment.coin.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wallet's recharge screens as its buttons open them: the recharge center lists the server's recharge options
 * and selects the default one for the pay button; the recharge record lists the server's records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RechargeScreensTest {
    /**
     * Filled by the server's handler and read by the await conditions and asserts, so it uses a
     * list that allows adding and reading at once.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    /**
     * Signs in as user 7 before setup, so the wallet is built for a signed-in user.
     */
    private MyCoinActivity wallet() {
        LocalServer.signIn(7);
        return Robolectric.buildActivity(MyCoinActivity.class).setup().get();
    }

    private LocalServer serve() throws Exception {
        return LocalServer.start((path, body) -> {
            // The prefix covers both recharge_option and recharge_records; other paths get null
            // and are not recorded.
            if (!path.startsWith("/app/user/virtual_account/recharge_")) {
                return null;
            }
            paths.add(path);
            // The options reply marks its second entry (price 3000) as the default; any other
            // recharge path, such as recharge_records, gets a one-item record list.
            return path.endsWith("/recharge_option")
                    ? "{\"status\":1,\"data\":{\"recharge_options\":[{\"price\":600,\"coin_amount\":60},"
                    + "{\"price\":3000,\"coin_amount\":300,\"default_option\":true}],\"virtual_account_balance\":{}}}"
                    : "{\"status\":1,\"data\":{\"item_list\":[{\"info\":\"60 coins\",\"price\":600,\"time\":1700000000}]}}";
        });
    }

    @Test
    public void theRechargeCenterSelectsTheDefaultOption() throws Exception {
        try (LocalServer server = serve()) {
            MyCoinActivity wallet = wallet();
            wallet.findViewById(R.id.tv_recharge_now).performClick();
            // Robolectric does not launch the started activity, so the intent the click produced
            // is read back and built by hand.
            Intent intent = shadowOf(wallet).getNextStartedActivity();
            assertEquals(RechargeCenterActivity.class.getName(), intent.getComponent().getClassName());
            RechargeCenterActivity center = Robolectric.buildActivity(RechargeCenterActivity.class, intent).setup().get();
            TextView pay = center.findViewById(R.id.tv_pay_now);
            // Waiting for "30" keeps the exact check below from racing the asynchronous options
            // reply; neither 600 nor 60 from the first option contains "30".
            LocalServer.await(() -> pay.getText().toString().contains("30"));

            assertEquals(center.getString(R.string.payment_pay_now, "30"), pay.getText().toString());
            assertTrue(paths.contains("/app/user/virtual_account/recharge_option"));
        }
    }

    @Test
    public void theRechargeRecordListsTheServersRecords() throws Exception {
        try (LocalServer server = serve()) {
            MyCoinActivity wallet = wallet();
            wallet.findViewById(R.id.tv_recharge_record).performClick();
            RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
                    shadowOf(wallet).getNextStartedActivity()).setup().get();
            // The list is taken as the root layout's child at index 1, so this depends on that
            // child order.
            RecyclerView list = (RecyclerView) ((ConstraintLayout) records.findViewById(R.id.root_container)).getChildAt(1);
            LocalServer.await(() -> list.getAdapter().getItemCount() >= 1);

            assertEquals(records.getString(R.string.payment_recharge_record),
                    ((TextView) records.findViewById(R.id.tv_action_title)).getText().toString());
            assertTrue(paths.contains("/app/user/virtual_account/recharge_records"));
            assertTrue(list.getAdapter().getItemCount() >= 1);
        }
    }

    /** Scrolling to the end of the recharge record asks its presenter for more, which loads the next page. */
    @Test
    public void theRechargeRecordLoadsItsNextPage() throws Exception {
        try (LocalServer server = serve()) {
            MyCoinActivity wallet = wallet();
            wallet.findViewById(R.id.tv_recharge_record).performClick();
            RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
                    shadowOf(wallet).getNextStartedActivity()).setup().get();
            RecyclerView list = (RecyclerView) ((ConstraintLayout) records.findViewById(R.id.root_container)).getChildAt(1);
            LocalServer.await(() -> list.getAdapter().getItemCount() >= 1);
            // Counted after the first reply so the wait below can see growth; the handler returns
            // the same one-item list for every page.
            int firstPage = list.getAdapter().getItemCount();

            records.getPresenter().loadMore();
            LocalServer.await(() -> list.getAdapter().getItemCount() > firstPage);
            // Exactly two record requests: the first page on setup and the one loadMore made.
            assertEquals(2, paths.stream().filter(p -> p.endsWith("/recharge_records")).count());
        }
    }

    @Test
    public void aFailedFirstPageIsAskedForAgainOnReload() throws Exception {
        // Decoded request bodies in arrival order, so the second entry is the reload's request.
        List<String> pages = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.endsWith("/recharge_records")) {
                return null;
            }
            String request = URLDecoder.decode(body, "UTF-8");
            pages.add(request);
            // Only the first request fails, with a status other than 1, and the test then expects
            // the reload view.
            if (pages.size() == 1) {
                return "{\"status\":4000,\"message\":\"busy\"}";
            }
            // Bodies are decoded JSON text, so a page-1 request contains "p":1 and gets one
            // record; any other page gets an empty list.
            return request.contains("\"p\":1")
                    ? "{\"status\":1,\"data\":{\"item_list\":[{\"info\":\"60 coins\",\"price\":600,\"time\":1700000000}]}}"
                    : "{\"status\":1,\"data\":{\"item_list\":[]}}";
        })) {
            MyCoinActivity wallet = wallet();
            wallet.findViewById(R.id.tv_recharge_record).performClick();
            RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
                    shadowOf(wallet).getNextStartedActivity()).setup().get();
            RecyclerView list = (RecyclerView) ((ConstraintLayout) records.findViewById(R.id.root_container)).getChildAt(1);
            View reload = records.findViewById(R.id.tv_reload);
            LocalServer.await(() -> reload.getVisibility() == View.VISIBLE);

            reload.performClick();
            LocalServer.await(() -> list.getAdapter().getItemCount() >= 1);
            // Two requests in all, the failed one and the reload's; the reload must ask for page 1
            // again, and its body is the failure message.
            assertEquals(2, pages.size());
            assertTrue(pages.get(1), pages.get(1).contains("\"p\":1"));
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }
}
