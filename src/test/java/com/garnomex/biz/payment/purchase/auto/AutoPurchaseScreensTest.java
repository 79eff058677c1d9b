/*
 * Opens the auto-purchase settings from the wallet's button under Robolectric and checks that the
 * list fills from a local server that answers and records only auto_purchase_list, with one comic.
 */
package com.garnomex.biz.payment.purchase.auto;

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

/** The auto-purchase settings as the wallet's button opens them: they list the comics the server on this machine names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AutoPurchaseScreensTest {
    /**
     * Written by the server's handler and read by the test, so a list allowing concurrent add and
     * read is used.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Test
    public void listsTheAutoPurchasedComics() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Exact path match; any other path returns null and is not recorded.
            if (!path.equals("/app/user/virtual_account/auto_purchase_list")) {
                return null;
            }
            paths.add(path);
            return "{\"status\":1,\"data\":{\"item_list\":[{\"id\":\"8\",\"type\":1,\"comic_work\":{\"title\":\"Night Train\"},"
                    + "\"time_nano\":1}]}}";
        })) {
            LocalServer.signIn(7);
            MyCoinActivity wallet = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
            wallet.findViewById(R.id.tv_auto_purchase_manage).performClick();
            Intent intent = shadowOf(wallet).getNextStartedActivity();
            AutoPurchaseManageActivity manage = Robolectric.buildActivity(AutoPurchaseManageActivity.class, intent).setup().get();
            // The list is the root layout's child at index 1, so this relies on that child order.
            RecyclerView list = (RecyclerView) ((ConstraintLayout) manage.findViewById(R.id.root_container)).getChildAt(1);
            LocalServer.await(() -> list.getAdapter().getItemCount() >= 1);

            // At least one request rather than exactly one, so a repeated load does not fail the
            // test.
            assertTrue(paths.size() >= 1);
            assertTrue(list.getAdapter().getItemCount() >= 1);
        }
    }
}
