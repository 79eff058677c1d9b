package com.garnomex.biz.item.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.feed.core.FeedActionHandler;
import com.garnomex.biz.feed.core.FeedDisplayConfig;
import com.garnomex.biz.item.base.ItemServiceImpl;
import com.garnomex.biz.item.detail.article.view.ArticleDetailActivity;
import com.garnomex.biz.item.topwork.view.TopWorkActivity;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.mmkv.ShadowMMKV;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The item module registered as the app registers it: its service opens the top-work chart, which shows the chart
 * and its ranked works from a local server, and its navigator picks the detail screen by item type and app mode
 * (an unknown type is looked up on the server first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ItemModuleTest {
    private static final String FEED = "{\"tl_type\":\"item\",\"top_list_detail\":{\"rank\":1},\"item_detail\":{\"item_id\":\"9001\","
            + "\"type\":\"note\",\"uid\":\"42\",\"uname\":\"Mika\",\"plain\":\"Lanterns\"}}";
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Activity from;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            String answer = "{\"status\":1,\"data\":{}}";
            // The app's own start-up requests may reach this server too: only the item module's paths count.
            if (path.equals("/apiv2/item/toplist/ranktypes")) {
                answer = "{\"status\":1,\"data\":{\"name\":\"Video chart\",\"date\":\"20261214\",\"type_set\":[{\"name\":\"Dance\","
                        + "\"type\":\"dance\",\"duration_type_set\":[{\"name\":\"Week\",\"type\":\"week\"}]}]}}";
                requests.add(path + " " + body);
            } else if (path.equals("/apiv2/item/toplist/items")) {
                answer = body.contains("\"p\":1") ? "{\"status\":1,\"data\":[" + FEED + "]}" : "{\"status\":1,\"data\":[]}";
                requests.add(path + " " + body);
            } else if (path.equals("/apiv2/item/getItemType")) {
                answer = "{\"status\":1,\"data\":{\"item_id\":\"77\",\"type\":\"article\"}}";
                requests.add(path + " " + body);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // the ranked works are feed blocks (Fresco views), styled as FeedInitializer styles them
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
        FeedManager.getInstance().setPrimaryStyle(new FeedDisplayConfig());
        FeedManager.getInstance().setSecondaryStyle(new FeedActionHandler());
        CMC.registerModule(new ItemModule());
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void topWorkChartShowsTheChartAndItsWorksFromTheServer() throws Exception {
        IItemService service = CMC.getService(IItemService.class);
        assertTrue(service instanceof ItemServiceImpl);
        // as the channel rank card calls it: chart type, no date, sub type, duration type, the work to scroll to
        service.goTopWorkActivity(from, "video", null, "dance", "week", "9001");

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TopWorkActivity.class.getName(), started.getComponent().getClassName());
        TopWorkActivity chart = Robolectric.buildActivity(TopWorkActivity.class, started).setup().get();
        TextView title = chart.findViewById(R.id.base_action_bar_title);
        waitFor(() -> "Video chart".contentEquals(title.getText()));
        assertEquals("Video chart", title.getText().toString());

        waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("/apiv2/item/toplist/items")));
        RecyclerView list = ((SmartRefreshRecycleView) chart.findViewById(R.id.timeline_refresh_lv)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        String itemsRequest = requests.stream().filter(r -> r.startsWith("/apiv2/item/toplist/items")).findFirst().get();
        assertTrue(itemsRequest, itemsRequest.contains("\"duration_type\":\"week\"") && itemsRequest.contains("\"sub_type\":\"dance\""));
    }

    @Test
    public void navigatorPicksTheDetailScreenByTypeAndAppMode() throws Exception {
        IItemService service = CMC.getService(IItemService.class);
        service.goDetail(from, "501", "article", "feed", null, false);
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        service.goDetail(from, "502", "repost", "feed", null, false);
        Intent note = shadowOf(from).getNextStartedActivity();
        assertEquals("com.garnomex.biz.item.detail.view.NoteDetailActivity", note.getComponent().getClassName());
        assertEquals("502", note.getStringExtra("item_id"));
        service.goDetailForResult(from, 7, "503", "video", "feed", null);
        ShadowActivity.IntentForResult video = shadowOf(from).getNextStartedActivityForResult();
        assertEquals("com.garnomex.biz.item.detail.controller.VideoDetailActivity", video.intent.getComponent().getClassName());
        assertEquals(7, video.requestCode);
        shadowOf(from).getNextStartedActivity();

        // an unknown type: the server says which, then the screen of that type opens
        service.goDetail(from, "77", null, "push", null, false);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertTrue(String.valueOf(requests), requests.size() == 1 && requests.get(0).contains("\"item_id\":\"77\""));
        Intent looked = shadowOf(from).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), looked.getComponent().getClassName());

        // adolescent mode (1) has its own note and article screens
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "item-module-test";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                return Collections.singletonMap(IUserService.class, (ICMCService) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{IUserService.class}, (proxy, method, args) -> method.getName().equals("getAppMode") ? 1
                                : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
            }
        });
        service.goDetail(from, "504", "note", "feed", null, false);
        assertEquals("com.garnomex.biz.item.detail.view.AdolescentNoteDetailActivity", shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        service.goDetail(from, "505", "article", "feed", null, false);
        assertEquals("com.garnomex.biz.item.detail.view.AdolescentMixWebActivity", shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
