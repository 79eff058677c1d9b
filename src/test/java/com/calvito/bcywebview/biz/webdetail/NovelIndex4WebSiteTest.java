/*
 * Opens the series page from /novel/42 with a valueone extra of 99, signed in as user 7. The stub
 * returns a series titled "Night Train" with one chapter for setDetail, and null for other paths.
 * The test waits for the index title to show the series name, then checks the setDetail request.
 */
package com.calvito.bcywebview.biz.webdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The series page opened from a web link: the link's last path segment is the series it asks for and shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NovelIndex4WebSiteTest {
    private LocalServer server;

    @After
    public void tearDown() {
        // Signing out comes first so the signed-in state set by signIn(7) is cleared before the
        // server closes.
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void aSeriesLinkShowsTheSeriesInItsPath() throws Exception {
        // The log is local because only this test reads it; the server thread adds to it, so it is
        // a copy-on-write list.
        List<String> sent = new CopyOnWriteArrayList<>();
        server = LocalServer.start((path, body) -> {
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            return path.equals("/api/itemset/setDetail")
                    ? "{\"status\":1,\"data\":{\"item_set_id\":\"42\",\"title\":\"Night Train\",\"uid\":\"3\",\"uname\":\"Mika\","
                            + "\"mtime\":\"1\",\"set_posts\":[{\"item_id\":\"501\",\"title\":\"Chapter one\"}]}}"
                    : null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
        // Signed in before the activity is built, so the screen opens as user 7 from its first
        // request.
        LocalServer.signIn(7);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/novel/42"),
                RuntimeEnvironment.getApplication(), NovelIndex4WebSite.class).putExtra("valueone", "99");
        NovelIndex4WebSite activity = Robolectric.buildActivity(NovelIndex4WebSite.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.index_title);
        LocalServer.await(() -> "Night Train".contentEquals(title.getText()));
        // The link's 42 must go out as wns_id=42; this check does not look at the 99 extra.
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/itemset/setDetail?") && s.contains("wns_id=42")));
        assertEquals("Night Train", title.getText().toString());
    }
}
