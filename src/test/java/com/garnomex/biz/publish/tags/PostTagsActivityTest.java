/*
 * Checks the post-tags screen under Robolectric. setUp starts a LocalServer that records requests
 * to the posttags path and answers every request with status 1 and empty data, then initialises
 * App, MyToast and BCYCaller. The test builds the screen from createIntent with a post holding two
 * tags and reads them back from the tag view. It then waits for one posttags request, presses back
 * and reads the result intent. The server is closed after each test.
 */
package com.garnomex.biz.publish.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.R;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.tag.edittext.FlowTagEditText;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tag step of the video publisher, opened as the video screen opens it: the post's tags are shown and go back on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostTagsActivityTest {

    private LocalServer server;
    /**
     * Written on the server thread and read by the test; only posttags paths are added, so its
     * size counts recommendation requests.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/item/posttags")) {
                paths.add(path);
            }
            return "{\"status\":1,\"data\":{}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void postTagsAreShownAskedForRecommendationsAndReturnedOnBack() throws Exception {
        PostItem postItem = new PostItem();
        // The tags go in as an ArrayList in this order, and the same order is expected both from
        // the tag view and from the post handed back.
        postItem.getOptional().setTags(new ArrayList<>(Arrays.asList("cosplay", "night")));
        Activity videoScreen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = PostTagsActivity.createIntent(videoScreen, postItem, "video");
        PostTagsActivity activity = Robolectric.buildActivity(PostTagsActivity.class, intent).setup().get();

        FlowTagEditText tags = activity.findViewById(R.id.add_tag_lv);
        assertEquals(Arrays.asList("cosplay", "night"), tags.getTags());
        // The recommendation request runs off the main thread, so the test waits for it before
        // counting.
        LocalServer.await(() -> !paths.isEmpty());
        assertEquals(1, paths.size());

        // Back is sent as a key press rather than through onBackPressed, so the screen's own
        // onKeyDown handling is what runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Leaving with back gives RESULT_CANCELED, yet the result intent still carries the post
        // under "postitem" with both tags in their original order.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        PostItem returned = (PostItem) shadowOf(activity).getResultIntent().getSerializableExtra("postitem");
        assertEquals(Arrays.asList("cosplay", "night"), returned.getOptional().getTags());
    }
}
