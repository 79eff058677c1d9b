/*
 * Opens ConsumeRecordActivity as ConsumeRecordActivity.start launches it and checks its title and
 * first record against a local server. The server answers the purchase-records path with one item
 * and any other path with empty data, recording only the records path. Once that request has
 * arrived, the test idles the main looper for a while. It then takes the list from root_container
 * and binds its first row by hand.
 */
package com.garnomex.biz.payment.coin.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.payment.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The coin consume records as the wallet opens them (ConsumeRecordActivity.start): the payment
 * page's title bar, then the first page of records from the server on this machine, in the list
 * that the page adds under the title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ConsumeRecordActivityTest {
    private LocalServer server;
    /**
     * Written on the server's thread and polled on the test thread; it holds only purchase_records
     * paths.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsTheRecordsThatTheServerReturns() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Any other path gets status 1 with an empty data object, so start-up requests still
            // receive a well-formed reply.
            String data = "{}";
            if (path.equals("/app/user/virtual_account/purchase_records")) {
                paths.add(path);
                // One record, titled Chapter 3 with amount 12, which the row is expected to show
                // as "-12".
                data = "{\"item_list\":[{\"purchase_item\":{\"title\":\"Chapter 3\"},\"amount\":12,\"time\":1700000000}]}";
            }
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start launches from host, and the resulting intent builds the activity, so the activity
        // gets whatever extras start sets.
        ConsumeRecordActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ConsumeRecordActivity activity = Robolectric.buildActivity(ConsumeRecordActivity.class, intent).setup().get();
        // The request arriving does not mean the list is filled. The loop below sleeps 20 ms and
        // drains the main looper 50 times, about a second in all, so the response can reach the
        // adapter.
        LocalServer.await(() -> !paths.isEmpty());
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue("requests: " + paths, !paths.isEmpty());
        assertEquals(activity.getString(R.string.payment_consume_record),
                ((TextView) activity.findViewById(R.id.tv_action_title)).getText().toString());
        ConstraintLayout root = activity.findViewById(R.id.root_container);
        // Child 1 of root_container is the list that the page adds under the title bar.
        RecyclerView list = (RecyclerView) root.getChildAt(1);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertTrue(adapter.getItemCount() >= 1);
        // The row is created and bound directly through the adapter, so no layout pass is needed
        // to read its views.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("Chapter 3", ((TextView) row.itemView.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("-12", ((TextView) row.itemView.findViewById(R.id.tv_amount)).getText().toString());
    }
}
