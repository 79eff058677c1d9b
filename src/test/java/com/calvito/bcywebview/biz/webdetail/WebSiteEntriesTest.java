/*
 * Four link screens share one stub that logs every request as path?decoded-body. It returns a
 * canned record for the tag circle, work circle, event detail and user detail paths, and null for
 * others. setUp also sets up the app and network caller and signs in as user 7, and tearDown signs
 * out before closing. Each test builds a screen from a VIEW link through open. It waits for a
 * field to show the stubbed name, or for a request to be logged, then uses asked to check the
 * request carried the id or name from the link.
 */
package com.calvito.bcywebview.biz.webdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
 * The older screens opened from a web link: each takes what it shows from the link's path (a circle's id, a tag's
 * name, an event's or a user's id), asks the local server for it and shows the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WebSiteEntriesTest {
    private LocalServer server;
    /**
     * Written on server threads while the test thread reads it, so a copy-on-write list is used.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            // Logging comes before this switch, so requests that fall to default, such as the
            // event feed list, are still recorded though answered with null.
            switch (path) {
                case "/api/tag/getCircleInfo":
                    return "{\"status\":1,\"data\":{\"name\":\"Cosplay\",\"tag_id\":\"77\",\"tf_count\":\"12\"}}";
                case "/api/circle/circleDetail":
                    return "{\"status\":1,\"data\":{\"real_name\":\"Fate\",\"id\":\"12\",\"wf_count\":\"3\"}}";
                case "/api/event/getDetail":
                    return "{\"status\":1,\"data\":{\"event_id\":\"42\",\"title\":\"Summer Fest\"}}";
                case "/apiv2/user/detail":
                    return "{\"status\":1,\"data\":{\"uid\":\"9\",\"uname\":\"Kiri\",\"followstate\":\"unfollow\"}}";
                default:
                    return null;
            }
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
        LocalServer.signIn(7);
    }

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    /**
     * Builds an explicit VIEW intent with the link as its data and runs the activity through
     * create, start and resume before returning it.
     */
    private static <T extends Activity> T open(Class<T> type, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * True when any logged request for that exact path contains param anywhere. The "?" after the
     * path stops one path from matching a longer one that starts the same way. Example: path
     * /api/circle/circleDetail with param wid=12.
     */
    private boolean asked(String path, String param) {
        return sent.stream().anyMatch(s -> s.startsWith(path + "?") && s.contains(param));
    }

    @Test
    public void aTagLinkOpensTheTagCircleByName() throws Exception {
        // The circle is looked up by the name in the tags segment, sent as name=Cosplay.
        CircleActivity4WebSite activity = open(CircleActivity4WebSite.class, "https://app.example/tags/Cosplay?filter=group");
        TextView title = activity.findViewById(R.id.tv_head_title);
        LocalServer.await(() -> "Cosplay".contentEquals(title.getText()));
        assertTrue(sent.toString(), asked("/api/tag/getCircleInfo", "name=Cosplay"));
    }

    @Test
    public void aCircleLinkOpensTheWorkCircleById() throws Exception {
        // For a /circle/ link the number is sent as wid=12, not as a name.
        CircleWorkActivity4WebSite activity = open(CircleWorkActivity4WebSite.class, "https://app.example/circle/12");
        TextView title = activity.findViewById(R.id.tv_head_title);
        LocalServer.await(() -> "Fate".contentEquals(title.getText()));
        assertTrue(sent.toString(), asked("/api/circle/circleDetail", "wid=12"));
    }

    @Test
    public void anEventLinkOpensTheEvent() throws Exception {
        open(EventDetail4WebSite.class, "https://app.example/event/42");
        // The event screen has no text checked here, so the test waits on the request log; the
        // feed request must also name event 42.
        LocalServer.await(() -> asked("/api/event/getDetail", "event_id=42"));
        assertTrue(sent.toString(), asked("/api/event/getFeedList", "event_id=42"));
    }

    @Test
    public void aUserLinkOpensTheProfile() throws Exception {
        PersonActivity4WebSite activity = open(PersonActivity4WebSite.class, "https://app.example/u/9");
        TextView name = activity.findViewById(R.id.person_name_tv);
        LocalServer.await(() -> "Kiri".contentEquals(name.getText()));
        // This only checks that 9 appears somewhere in the body, not under a particular field
        // name.
        assertTrue(sent.toString(), asked("/apiv2/user/detail", "9"));
        // userId holds the id from the link as a string.
        assertEquals("9", activity.userId);
    }
}
