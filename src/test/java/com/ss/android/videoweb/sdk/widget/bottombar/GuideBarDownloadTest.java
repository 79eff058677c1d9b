/*
 * Tests AbsBottomGuideBar.create and the bar's download button. create picks the bar type from the
 * model's video type and ad type, or returns null. bindDownload passes the model to the
 * DownloadActionHandler set on the shared VideoWebManager. The handler here keeps the callback it
 * receives, and the test drives that callback to change the button text. The model and the handler
 * must be set on the manager before the bar is bound, and tearDown removes the handler.
 */
package com.ss.android.videoweb.sdk.widget.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ss.android.videoweb.sdk.DownloadActionHandler;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video landing page's guide bar: which bar a model gets, and its button following the host's download. */
@RunWith(RobolectricTestRunner.class)
public class GuideBarDownloadTest {
    /**
     * Filled in by the handler's bind; if bindDownload never reaches the handler, it stays null
     * and the calls on it throw.
     */
    private DownloadActionHandler.DownloadCallback bound;

    @After
    public void tearDown() {
        // Removes the download handler from the shared manager; the model set in the second test
        // stays.
        VideoWebManager.getInstance().setPlayerListener(null);
    }

    /**
     * Every model has ad id 3 and a download URL; only the video type and the ad type change
     * between cases.
     */
    private static VideoWebModel model(int videoType, String adType) {
        return new VideoWebModel.VideoWebModelBuilder().setAdId(3L).setVideoType(videoType).setAdType(adType)
                .setDownloadUrl("http://127.0.0.1:1/app.apk").build();
    }

    @Test
    public void barKindFollowsTheModel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Video type 0 with the app ad type gives the horizontal bar, type 2 gives the immersive
        // bar even for a web ad, and type 0 with a web ad gives no bar at all.
        assertTrue(AbsBottomGuideBar.create(activity, model(0, VideoWebModel.TYPE_APP)) instanceof HorizonVideoGuideBar);
        AbsBottomGuideBar immersive = AbsBottomGuideBar.create(activity, model(2, "web"));
        assertTrue(immersive instanceof ImmersiveGuideBar);
        // The immersive bar is created hidden.
        assertEquals(View.GONE, immersive.getVisibility());
        assertNull(AbsBottomGuideBar.create(activity, model(0, "web")));
    }

    @Test
    public void buttonShowsTheHostsDownloadState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoWebModel model = model(0, VideoWebModel.TYPE_APP);
        VideoWebManager.getInstance().setVideoModel(model);
        VideoWebManager.getInstance().setPlayerListener(new DownloadActionHandler() {
            @Override
            public void startDownload(Context context, String downloadUrl, VideoWebModel m) {
            }

            @Override
            public void bind(Context context, long adId, String downloadUrl, DownloadCallback callback, VideoWebModel m, JSONObject extras) {
                bound = callback;
            }

            @Override
            public void unbind(Context context, String downloadUrl, VideoWebModel m) {
            }
        });
        AbsBottomGuideBar bar = AbsBottomGuideBar.create(activity, model);
        // This call must reach the handler's bind, which stores the callback in bound.
        bar.bindDownload(model);

        // Each host download state replaces the button text: 40 shows as "Downloading 40%", and a
        // failure after finishing shows "Retry".
        bound.onDownloading(40);
        assertEquals("Downloading 40%", bar.actionButton.getText().toString());
        bound.onFinished();
        assertEquals("Install", bar.actionButton.getText().toString());
        bound.onFailed();
        assertEquals("Retry", bar.actionButton.getText().toString());
    }
}
