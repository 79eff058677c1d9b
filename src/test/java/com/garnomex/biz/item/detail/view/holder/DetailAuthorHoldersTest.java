/*
 * Robolectric tests that inflate each author row layout in a plain FragmentActivity themed with
 * AppTheme, bind a Complex parsed from ITEM with Gson, and run one shared check. The check waits
 * for the author name in user_title, taps the fold wrapper, and waits until the holder's recommend
 * layout is expanded. It then checks that the request asked about uid 42 and that the users are
 * listed. The handler answers only /apiv2/user/recommend with two users and records decoded
 * bodies, and user 5 is signed in before the app is set up.
 */
package com.garnomex.biz.item.detail.view.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.widget.viewgroup.RecommendUserLayout;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.google.gson.Gson;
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
import java.util.List;

/**
 * The detail pages' other author rows (HeaderHolder for a note, VideoUserHolder for a video): bound to an item, the
 * author bar shows its author; opening the fold asks the server on this machine for users like the author and shows
 * them in the recommend row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DetailAuthorHoldersTest {
    /**
     * The author's uid 42 appears both at the top level and in the profile, and the profile is
     * marked unfollow.
     */
    private static final String ITEM = "{\"item_id\":\"7\",\"type\":\"note\",\"uid\":\"42\",\"status\":1,\"view_count\":\"9\","
            + "\"profile\":{\"uid\":\"42\",\"uname\":\"Ann Author\",\"followstate\":\"unfollow\"}}";
    private LocalServer server;
    private final List<String> asked = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/user/recommend")) {
                return null;
            }
            asked.add(java.net.URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":[{\"uid\":\"1\",\"uname\":\"Bo\"},{\"uid\":\"2\",\"uname\":\"Cy\"}]}";
        });
        // Signs in before App.onCreate and the rest of setup. The viewer, user 5, is not the
        // author, 42.
        LocalServer.signIn(5);
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before any test inflates a layout from this activity.
        activity.setTheme(R.style.AppTheme);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void noteHeaderShowsTheAuthorAndLoadsRecommendedUsers() throws Exception {
        View root = LayoutInflater.from(activity).inflate(R.layout.detail_header_holder, null);
        // HeaderHolder is built with null as its second argument.
        HeaderHolder holder = new HeaderHolder(root, null);
        holder.bind(new Gson().fromJson(ITEM, Complex.class), activity);
        checkAuthorAndRecommend(root, R.id.note_recommend_user_layout);
    }

    @Test
    public void videoUserRowShowsTheAuthorAndLoadsRecommendedUsers() throws Exception {
        View root = LayoutInflater.from(activity).inflate(R.layout.item_video_user_info, null);
        // The track handler ignores every event, so tracking calls made while binding have no
        // effect.
        VideoUserHolder holder = new VideoUserHolder(root, new TrackHandlerWrapper() {
            @Override
            public void handleTrackEvent(Event event) {
            }
        });
        // The callback returns kotlin.Unit.INSTANCE because it implements a Kotlin function type
        // that returns Unit.
        holder.bind(new Gson().fromJson(ITEM, Complex.class), type -> kotlin.Unit.INSTANCE);
        checkAuthorAndRecommend(root, R.id.video_intro_recommend_layout);
    }

    private void checkAuthorAndRecommend(View root, int recommendId) throws Exception {
        // Waits first until user_title can be found under root, then until its text equals the
        // profile's uname.
        LocalServer.await(() -> root.findViewById(R.id.user_title) != null);
        TextView title = root.findViewById(R.id.user_title);
        LocalServer.await(() -> "Ann Author".contentEquals(title.getText()));
        assertEquals("Ann Author", title.getText().toString());

        RecommendUserLayout recommend = root.findViewById(recommendId);
        root.findViewById(R.id.iv_fold_recommend_user_wrapper).performClick();
        LocalServer.await(recommend::getExpanded);
        // The request must carry the uid as the number 42, "uid":42, not as the quoted string from
        // ITEM.
        assertTrue(asked.get(0), asked.get(0).contains("\"uid\":42"));
        RecyclerView list = recommend.findViewById(R.id.recommend_user_rv);
        // the two users, then the author's "more" cell
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
