/*
 * Opens the novel chapter screen from a link whose path holds two ids, 12 and 345, on a host the
 * other link tests don't use. The stub returns a chapter titled "Night Train" for getNovelDetail
 * and null elsewhere. The test waits for the content title to show that text, then checks the
 * detail request.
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

/** The novel page's web link (/novel/{wp_id}/{rp_id}): the page asks for that chapter and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WorkDetailActivity4WebSiteTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void opensTheLinkedChapter() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        // The server is started inside the test; tearDown closes it.
        server = LocalServer.start((path, body) -> {
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            return "/api/novel/getNovelDetail".equals(path)
                    ? "{\"status\":1,\"data\":{\"wp_id\":\"12\",\"rp_id\":\"345\",\"title\":\"Night Train\","
                    + "\"ding_num\":\"0\",\"reply_count\":\"0\",\"profile\":{\"uid\":\"3\",\"uname\":\"Mika\"}}}"
                    : null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);

        // The intent gets its data first and its component through setClass; only the path's two
        // segments are checked in the request.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fansite.example/novel/12/345"));
        intent.setClass(RuntimeEnvironment.getApplication(), WorkDetailActivity4WebSite.class);
        WorkDetailActivity4WebSite activity = Robolectric.buildActivity(WorkDetailActivity4WebSite.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.novel_content_title);
        // The title is filled only after the stub replies, so the test waits before the assert
        // below.
        LocalServer.await(() -> "Night Train".equals(title.getText().toString()));

        assertEquals("Night Train", title.getText().toString());
        // The two ids go out as separate form pairs: wp_id from the first segment and rp_id from
        // the second.
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/novel/getNovelDetail?")
                && s.contains("wp_id=12") && s.contains("rp_id=345")));
    }
}
