/*
 * Runs the originals pager against a local server whose handler records each URL-decoded request
 * body for the originals path and answers with two original picture paths. Any other path gets
 * "picture of " plus the path. The test signs a user in and opens the activity on the second of
 * two pictures, with a post whose item id is 5150. It waits for the page counter to appear, checks
 * the count and the request, then clicks check and waits for the shown page's fragment arguments
 * to turn to the big original. Signing out in the finally block stops the signed-in user from
 * carrying over into other tests.
 */
package com.calvito.bcywebview.biz.picshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The picture pager of a post's originals: opened on a post's pictures, it asks the server for the post's
 * originals, then shows the pages with their count; for a signed-in user the check button loads the shown
 * page's original in its place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ViewPictureActivity2Test {

    @Test
    public void asksForTheOriginalsAndShowsOneOnCheck() throws Exception {
        // Copy-on-write list, because the server handler adds to it on its own thread while the
        // test thread reads it.
        List<String> asked = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.equals("/api/item/getOriginPic")) {
                // Bodies are stored URL-decoded, so the check below can match "item_id=5150" as
                // plain text.
                asked.add(URLDecoder.decode(body, "UTF-8"));
                String base = System.getProperty("ttnet.server");
                // The two originals line up with the two pictures by index, so page 2 maps to
                // /o/two.jpg.
                return "{\"status\":1,\"data\":{\"download\":true,\"multi\":[{\"path\":\"" + base + "/o/one.jpg\"},"
                        + "{\"path\":\"" + base + "/o/two.jpg\"}]}}";
            }
            return "picture of " + path;
        })) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
            // The check button loads the original only for a signed-in user, so user 7 is signed
            // in before the activity starts.
            LocalServer.signIn(7);
            String base = System.getProperty("ttnet.server");
            DetailType post = new DetailType();
            post.setItem_id("5150");
            Intent intent = new Intent(app, ViewPictureActivity2.class)
                    .putStringArrayListExtra("imageUrls", new ArrayList<>(Arrays.asList(base + "/p/one.jpg", base + "/p/two.jpg")))
                    .putExtra("position", 1).putExtra("detailtype", post);
            ViewPictureActivity2 activity = Robolectric.buildActivity(ViewPictureActivity2.class, intent).setup().get();
            TextView page = activity.findViewById(R.id.tv_page);
            // The counter stays hidden until the originals answer arrives, so its becoming visible
            // shows the request has finished.
            LocalServer.await(() -> page.getVisibility() == View.VISIBLE);
            // Position 1 of two pictures reads "2/2".
            assertEquals("2/2", page.getText().toString());
            // The body itself is the failure message, so a failed check shows what was sent.
            assertTrue(asked.get(0), asked.get(0).contains("item_id=5150"));

            activity.findViewById(R.id.tv_check).performClick();
            ViewPager pager = activity.findViewById(R.id.pager);
            // The fragment for the current page, index 1, whose arguments hold the shown path and
            // the is_big flag.
            Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            LocalServer.await(() -> shown.getArguments().getBoolean("is_big"));
            // Index 1 of the answer's list: the original of the second picture.
            assertEquals(base + "/o/two.jpg", shown.getArguments().getString("path"));
        } finally {
            LocalServer.signOut();
        }
    }
}
