/*
 * Opens the group question screen from /group/42 against a stub that logs each request as
 * path?decoded-body. The stub answers the group detail with a group named "Best glue for props?"
 * and the post list with an empty array; any other path gets null. The test waits for the title
 * view to show that name, then checks that both requests named group 42.
 */
package com.calvito.bcywebview.biz.webdetail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The group question page opened from a web link: the link's last path segment is the group it asks for and shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GquestionDetail4WebSiteTest {
    private LocalServer server;
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every request is logged before its path is matched, so paths that get null still appear
        // in sent.
        server = LocalServer.start((path, body) -> {
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            if (path.equals("/apiv2/group/detail")) {
                return "{\"status\":1,\"data\":{\"group\":{\"gid\":\"42\",\"uid\":\"9\",\"name\":\"Best glue for props?\","
                        + "\"member_num\":\"3\",\"post_num\":\"0\"}}}";
            }
            if (path.equals("/api/group/listposts")) {
                return "{\"status\":1,\"data\":[]}";
            }
            return null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aGroupLinkOpensItsQuestion() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/group/42"),
                RuntimeEnvironment.getApplication(), GquestionDetail4WebSite.class);
        GquestionDetail4WebSite activity = Robolectric.buildActivity(GquestionDetail4WebSite.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title_alpha);
        // contentEquals compares with the view's CharSequence as it is, so no toString call is
        // needed while the test waits.
        LocalServer.await(() -> "Best glue for props?".contentEquals(title.getText()));
        // The detail request only needs 42 somewhere in its body, while the post list must send it
        // exactly as gid=42.
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/apiv2/group/detail?") && s.contains("42")));
        // sent.toString() is the failure message, so a failing run prints every logged request.
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/group/listposts?") && s.contains("gid=42")));
    }
}
