/*
 * Both tests mount a FeedProgress as the whole content of a bare Robolectric activity, drive it
 * through setState, and check the visibility and text of its fail views. The offline test fakes
 * connectivity with setConnected, which installs a NetworkInfo on the shadow ConnectivityManager.
 * It then sends the connectivity broadcast and idles the main looper so the registered receiver
 * runs.
 */
package com.garnomex.commonbiz.feedcore.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnomex.commonbiz.feedcore.R;

import com.garnomex.lib.base.App;
import com.garnomex.lib.net.state.NetworkStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The feed's loading/fail overlay: a failed load shows the message with its hint, an offline fail
 * offers the retry button instead, and with retryOnline the fail retries by itself once the network
 * is back.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedProgressTest {

    @Before
    public void setUp() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // the network watcher outlives a test: its receiver is registered on this test's Application afresh
        ReflectionHelpers.setStaticField(NetworkStateManager.class, "receiverRegistered", false);
    }

    @Test
    public void failShowsMessageAndHintThenHidesWhenDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedProgress progress = new FeedProgress(activity);
        activity.setContentView(progress);
        // A new FeedProgress starts hidden, before any state is set.
        assertEquals(View.GONE, progress.getVisibility());

        // The message and hint are given before FAIL is set, and the message view then shows them
        // joined with no separator, as FailedRetry.
        progress.configureFail("Failed", "Retry");
        progress.setState(ProgressState.FAIL);
        TextView message = progress.findViewById(R.id.tv_progress_fail);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("FailedRetry", message.getText().toString());
        // With no offline check configured, the retry button stays hidden on an ordinary fail.
        assertEquals(View.GONE, progress.findViewById(R.id.tv_progress_fail_button).getVisibility());

        progress.setState(ProgressState.DONE);
        // DONE hides the whole overlay again.
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void offlineFailOffersRetryAndRetriesWhenNetworkReturns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The network is marked down before the view is built, so the FAIL below is seen as
        // offline.
        setConnected(activity, false);
        FeedProgress progress = new FeedProgress(activity);
        activity.setContentView(progress);
        // A one-element array serves as a counter the lambda can increment, since a captured local
        // must be effectively final.
        int[] retries = {0};
        progress.setOnRetryListener(v -> retries[0]++);
        progress.setCheckOffline(true);
        progress.setRetryOnline(true);

        progress.setState(ProgressState.FAIL);
        TextView message = progress.findViewById(R.id.tv_progress_fail);
        View button = progress.findViewById(R.id.tv_progress_fail_button);
        // With checkOffline on and no connection, the offline string replaces the message, and the
        // button carries the shared retry text.
        assertEquals(activity.getString(R.string.feed_progress_message_offline), message.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(activity.getString(R.string.retry),
                ((TextView) button.findViewById(R.id.button_text)).getText().toString());

        // The CONNECTIVITY_ACTION broadcast plus an idle main looper let the receiver see the
        // restored network and call the retry listener, which the test expects exactly once.
        setConnected(activity, true);
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, retries[0]);
    }

    private static void setConnected(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state, the plain state and the available flag all follow the connected
        // argument, with type WIFI and subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // This becomes what getActiveNetworkInfo returns for this context's ConnectivityManager.
        shadowOf(manager).setActiveNetworkInfo(info);
    }
}
