/*
 * Exercises the payment module through CMC deep links, MyCoinActivity and PaymentAgency.recharge,
 * against a local server that answers every request with the string held in answer. setUp starts
 * the server, initialises App, MyToast and BCYCaller, registers PaymentPlugin and resets
 * PaymentAgency's static balance. A test that needs a different answer sets it before any request
 * is made. requests records only /apiv2/fund/ calls, path then body, so the checks read the first
 * payment request.
 */
package com.garnomex.biz.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.payment.coin.mine.MyCoinActivity;
import com.garnomex.biz.payment.impl.PaymentPlugin;
import com.garnomex.biz.web.activity.HybridAppActivity;
import com.garnomex.commonbiz.model.payment.VirtualAccountBalance;
import com.garnomex.commonbiz.model.payment.PaymentResult;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The wallet as the app joins it: the payment module's deep links (the coin screen; the withdraw page the server
 * names), the coin screen, a recharge through the payment plugin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PaymentTest {
    private LocalServer server;
    private final List<String> requests = new ArrayList<>();
    /**
     * The server's reply to every path, read on each request. The default carries trade parameters
     * for a recharge, and two tests replace it before their request.
     */
    private String answer = "{\"status\":1,\"data\":{\"trade_params\":{\"merchant_id\":\"m1\"}}}";

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the payment's count.
            if (path.startsWith("/apiv2/fund/")) {
                requests.add(path + " " + body);
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        // The text function passes each string through unchanged; versionName is set on the net
        // config.
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // as BaseApplication registers it
        CMC.registerModule(new PaymentPlugin());
        // the balance cached for the process by an earlier test's sign-in
        ReflectionHelpers.setStaticField(PaymentAgency.class, "balance", new VirtualAccountBalance());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void coinLinkOpensMyCoinWithTheBalance() {
        Application app = RuntimeEnvironment.getApplication();
        // the coin screen is a signed-in user's
        LocalServer.signIn(42);
        // The link is dispatched with the Application as context, so the started intent is read
        // from the Application's shadow.
        assertTrue(CMC.dispatchDeepLink(app, Uri.parse("https://bcy.net/wallet/coin/mine")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyCoinActivity.class.getName(), started.getComponent().getClassName());

        // setup runs the activity's lifecycle through to resumed, so its views are filled before
        // the total is read.
        ActivityController<MyCoinActivity> controller = Robolectric.buildActivity(MyCoinActivity.class, started).setup();
        TextView total = controller.get().findViewById(R.id.tv_total_amount);
        // no balance has been fetched yet: the cached balance (no coins, no coupons) is shown
        assertEquals("0", total.getText().toString());
    }

    @Test
    public void withdrawalLinkOpensTheWithdrawPageTheServerNamesForASignedInUser() throws Exception {
        answer = "{\"status\":1,\"data\":{\"url\":\"http://127.0.0.1/withdraw.html\"}}";
        Application app = RuntimeEnvironment.getApplication();
        // a signed-in user
        LocalServer.signIn(42);
        // A one-slot array lets the polling lambda keep the intent, because getNextStartedActivity
        // removes the intent it returns and a second call would no longer see it.
        Intent[] opened = {null};
        assertTrue(CMC.dispatchDeepLink(app, Uri.parse("bcyapp://bcy.net/wallet/withdrawal")));
        // The page URL comes from a server round trip, so the test polls until some activity has
        // been started.
        LocalServer.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent started = opened[0];
        assertNotNull("the withdraw page opens", started);
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/fund/withdraw"));
        assertEquals(HybridAppActivity.class.getName(), started.getComponent().getClassName());
        // The url from the server's answer reaches the hybrid screen unchanged, under
        // hybrid_app_url.
        assertEquals("http://127.0.0.1/withdraw.html", started.getStringExtra("hybrid_app_url"));
    }

    /**
     * Builds a plain Activity, starts a recharge of the given amount and waits for the callback.
     * The Kotlin lambda returns Unit.INSTANCE because its function type requires it.
     */
    private PaymentResult recharge(int amount) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentResult[] result = new PaymentResult[1];
        PaymentAgency.recharge(activity, amount, r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        LocalServer.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void rechargeThroughThePluginAnswersUnpaid() throws Exception {
        PaymentResult result = recharge(600);
        assertNotNull(result);
        // the trade parameters came from the server; the cashier took no money
        assertEquals(2, result.getStatus());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/fund/virtual/coin/recharge/default"));
        assertTrue(requests.get(0), URLDecoder.decode(requests.get(0), "UTF-8").contains("\"amount\":600"));
    }

    @Test
    public void rechargeRefusedByTheServerReportsItsStatus() throws Exception {
        // A refusing answer, status 4010 with a message. The result still has status 2 and carries
        // 4010 as its code.
        answer = "{\"status\":4010,\"message\":\"no\"}";
        PaymentResult result = recharge(600);
        assertNotNull(result);
        assertEquals(2, result.getStatus());
        assertEquals(4010, result.getCode());
    }
}
