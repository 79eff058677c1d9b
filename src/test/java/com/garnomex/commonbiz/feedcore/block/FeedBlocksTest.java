/*
 * Binds one feed-core block at a time to a hand-built Feed and checks what it shows and which
 * service calls its taps make. setUp starts the app, the key-value store and Fresco, sets the feed
 * styles, and registers a CMC module whose four service interfaces are dynamic proxies. Each proxy
 * records the method name and its null, String or Boolean arguments into calls. Each test builds a
 * holder through bind, taps views through click, and compares calls with the expected records,
 * clearing the list between cases. The last two tests rebind the same holder to a second feed, as
 * a list reusing its holders would.
 */
package com.garnomex.commonbiz.feedcore.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.feed.core.FeedActionHandler;
import com.garnomex.biz.feed.core.FeedDisplayConfig;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.feedcore.block.follow.TopFollowBlock;
import com.garnomex.commonbiz.feedcore.block.header.FollowButtonBlock;
import com.garnomex.commonbiz.feedcore.block.interaction.HotCommentBlock;
import com.garnomex.commonbiz.feedcore.block.interaction.SocialActionBlock;
import com.garnomex.commonbiz.feedcore.block.intro.DescriptionBlock;
import com.garnomex.commonbiz.feedcore.block.intro.TextIntroBlock;
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;
import com.garnomex.lib.list.block.Block;
import com.garnomex.lib.list.block.BlockConverter;
import com.garnomex.lib.list.block.BlockManager;
import com.garnomex.lib.list.block.BlockViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.gson.Gson;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Feed-core blocks bound to a feed item through FeedBindings, in a block holder as the feed list builds it, with the
 * navigator FeedInitializer installs: each shows the item's data, and its follow, like and open clicks reach the
 * user, item, circle and event services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FeedBlocksTest {
    /**
     * Written from whichever thread calls a service and read by the test thread, hence a
     * copy-on-write list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        App.onCreate(RuntimeEnvironment.getApplication());
        KV.init(RuntimeEnvironment.getApplication());
        // the avatar and cover views are Fresco views; pooled buffers on the Java heap, as GalleryActivityTest starts it
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // The guard keeps repeated setUp runs in one JVM from initializing Fresco twice.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
        // as FeedInitializer does
        FeedManager.getInstance().setPrimaryStyle(new FeedDisplayConfig());
        FeedManager.getInstance().setSecondaryStyle(new FeedActionHandler());
        // Keyed by service interface: each of the four interfaces gets a proxy that implements
        // only that interface.
        Map<Class, ICMCService> services = new HashMap<>();
        for (Class<?> type : Arrays.asList(IUserService.class, IItemService.class, ICircleService.class, IEventService.class)) {
            services.put(type, (ICMCService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type},
                    (proxy, method, args) -> {
                        StringBuilder call = new StringBuilder(method.getName());
                        // Methods without parameters receive null for args, so an empty array
                        // stands in for it.
                        for (Object arg : args == null ? new Object[0] : args) {
                            // Other argument types, such as listeners or numbers, are left out of
                            // the record. So "followUser 1001 null" means the call received the
                            // uid string and one null argument among those kinds.
                            if (arg == null || arg instanceof String || arg instanceof Boolean) {
                                call.append(' ').append(arg);
                            }
                        }
                        // the app's started network client also asks the user service for its settings (is...)
                        if (!method.getName().startsWith("is")) {
                            calls.add(call.toString());
                        }
                        // Boolean methods answer false. Every other method answers null, which is
                        // what the blocks get back from these services.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }));
        }
        // CMC receives the four proxies through this module's trackClick map. Registering it
        // before the activity and blocks exist lets them reach the proxies.
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "feed-blocks-test";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                return services;
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void authorHeaderShowsTheAuthorFollowsOrUnfollowsAndOpensTheProfile() throws Exception {
        Feed feed = feed("1001", "Alice", "stranger");
        // A "stranger" follow state makes the button read as follow, as the next assertion shows.
        BlockViewHolder<Feed> holder = bind(TopFollowBlock.class, FeedBindings.INSTANCE.getAuthorBinder(), feed);

        assertEquals("Alice", text(holder, R.id.feed_title));
        TextView follow = holder.itemView.findViewById(R.id.feed_item_top_follow_author);
        assertEquals(activity.getString(R.string.follow), follow.getText().toString());
        click(follow);
        click(holder.itemView.findViewById(R.id.feed_title));
        // The record order matches the tap order: the follow button first, then the title, which
        // opens the author's profile.
        assertEquals(Arrays.asList("followUser 1001 null", "goPerson 1001"), calls);

        calls.clear();
        // With "havefollow" the same block shows the followed label, and its tap unfollows with
        // the uid as the only recorded argument.
        holder = bind(TopFollowBlock.class, FeedBindings.INSTANCE.getAuthorBinder(), feed("1002", "Bob", "havefollow"));
        follow = holder.itemView.findViewById(R.id.feed_item_top_follow_author);
        assertEquals(activity.getString(R.string.followed), follow.getText().toString());
        click(follow);
        assertEquals(Collections.singletonList("unfollowUser 1002"), calls);
    }

    @Test
    public void socialBarShowsTheCountsAndItsLikeReachesTheItemService() throws Exception {
        Feed feed = feed("1001", "Alice", "stranger");
        feed.getItem_detail().setLike_count(7);
        BlockViewHolder<Feed> holder = bind(SocialActionBlock.class, FeedBindings.INSTANCE.getStatsBinder(), feed);

        assertEquals("7", text(holder, R.id.feed_like_tv));
        // 42 and note come from the item built by feed().
        click(holder.itemView.findViewById(R.id.feed_like_rly));
        // the item is not liked yet: a like (likeItem's flag is whether it is liked)
        assertEquals(Collections.singletonList("likeItem false 42 note"), calls);

        calls.clear();
        feed.getItem_detail().setUser_liked(true);
        holder = bind(SocialActionBlock.class, FeedBindings.INSTANCE.getStatsBinder(), feed);
        click(holder.itemView.findViewById(R.id.feed_like_rly));
        // Once the item is liked, the call also carries a null argument, so the record gains a
        // trailing "null" compared with the first tap.
        assertEquals(Collections.singletonList("likeItem true 42 note null"), calls);
    }

    @Test
    public void circleHeaderOpensTheCircleOrTheEventAndFollowsTheCircle() throws Exception {
        BlockViewHolder<Feed> holder = bind(FollowButtonBlock.class, FeedBindings.INSTANCE.getRecommendBinder(),
                recommended("tag", "7", "Cosplay", null));

        assertEquals("Cosplay", text(holder, R.id.feed_title));
        click(holder.itemView.findViewById(R.id.feed_title));
        click(holder.itemView.findViewById(R.id.feed_focus));
        // A title tap opens the circle and a focus tap follows it. Both calls carry the type, the
        // id and the name.
        assertEquals(Arrays.asList("goCircle tag 7 Cosplay", "followCircle tag 7 Cosplay"), calls);

        calls.clear();
        holder = bind(FollowButtonBlock.class, FeedBindings.INSTANCE.getRecommendBinder(),
                recommended("event", "8", "Summer", "88"));
        click(holder.itemView.findViewById(R.id.feed_title));
        // For an event-type recommendation with event id 88, a title tap opens the event detail
        // instead of the circle.
        assertEquals(Collections.singletonList("goEventDetail 88"), calls);
    }

    @Test
    public void descriptionShowsThePostTextAndItsNamesOpenTheUsers() throws Exception {
        Feed feed = new Feed();
        feed.setItem_detail(new Gson().fromJson("{\"item_id\":\"42\",\"type\":\"note\",\"uid\":\"1001\",\"uname\":\"Alice\","
                + "\"plain\":\"cos at the con with @Bob\",\"at_user_info\":[{\"uid\":\"2002\",\"uname\":\"Bob\"}]}", Feed.FeedDetail.class));
        BlockViewHolder<Feed> holder = bind(DescriptionBlock.class, FeedBindings.INSTANCE.getPlainTextBinder(), feed);

        TextView intro = holder.itemView.findViewById(R.id.feed_intro);
        // The intro prefixes the author's name and ": " to the plain text.
        assertEquals("Alice: cos at the con with @Bob", intro.getText().toString());
        Spanned text = (Spanned) intro.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(intro);
        }
        // Each clickable span opens one user: the author 1001 and the mentioned Bob 2002, expected
        // in that order.
        assertEquals(Arrays.asList("goPerson 1001", "goPerson 2002"), calls);
    }

    @Test
    public void hotCommentShowsTheFirstReplyAndItsLikeAndAuthorReachTheServices() throws Exception {
        Feed feed = new Feed();
        feed.setItem_detail(new Gson().fromJson("{\"item_id\":\"42\",\"type\":\"note\",\"replies\":[{\"id\":\"c1\",\"uid\":\"3003\","
                + "\"uname\":\"Carol\",\"content\":\"nice cos\",\"like_count\":2}]}", Feed.FeedDetail.class));
        BlockViewHolder<Feed> holder = bind(HotCommentBlock.class, FeedBindings.INSTANCE.getCommentBinder(), feed);

        // contains rather than equals, so other text around the reply content does not break the
        // check.
        assertTrue(text(holder, R.id.card_comment_content).contains("nice cos"));
        click(holder.itemView.findViewById(R.id.card_comment_zan));
        click(holder.itemView.findViewById(R.id.comment_user_name));
        assertEquals(Arrays.asList("likeComment 42 c1", "goPerson 3003"), calls);
    }

    @Test
    public void hotCommentReboundToAReplyWithoutANameShowsNoEarlierName() throws Exception {
        BlockViewHolder<Feed> holder = bind(HotCommentBlock.class, FeedBindings.INSTANCE.getCommentBinder(), reply("Carol"));
        assertEquals("Carol", text(holder, R.id.comment_user_name));

        // the list reuses the holder for an item whose hot reply has no author name
        holder.bindData(reply(""));
        // The empty name must replace "Carol", not leave it in place.
        assertEquals("", text(holder, R.id.comment_user_name));
    }

    @Test
    public void textIntroReboundFromAnItemWithoutTextToOneWithTextShowsIt() throws Exception {
        // With empty plain text, the intro view is hidden with GONE.
        BlockViewHolder<Feed> holder = bind(TextIntroBlock.class, FeedBindings.INSTANCE.getOriginalTextBinder(), plain(""));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.feed_intro).getVisibility());

        // the list reuses the holder for an item with text
        holder.bindData(plain("cos at the con"));
        assertEquals("cos at the con", text(holder, R.id.feed_intro));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.feed_intro).getVisibility());
    }

    /**
     * The text is pasted into the JSON unescaped, so it must not contain quotes or backslashes.
     */
    private static Feed plain(String text) {
        Feed feed = new Feed();
        feed.setItem_detail(new Gson().fromJson("{\"item_id\":\"42\",\"type\":\"note\",\"plain\":\"" + text + "\"}", Feed.FeedDetail.class));
        return feed;
    }

    /**
     * The name is pasted unescaped, the same as in plain().
     */
    private static Feed reply(String name) {
        Feed feed = new Feed();
        feed.setItem_detail(new Gson().fromJson("{\"item_id\":\"42\",\"type\":\"note\",\"replies\":[{\"id\":\"c1\",\"uid\":\"3003\","
                + "\"uname\":\"" + name + "\",\"content\":\"nice cos\",\"like_count\":2}]}", Feed.FeedDetail.class));
        return feed;
    }

    /**
     * Item id 42 and type note are what the like records carry, as in "likeItem false 42 note".
     */
    private Feed feed(String uid, String name, String followState) {
        Feed.FeedDetail detail = new Feed.FeedDetail();
        detail.setItem_id("42");
        detail.setType("note");
        detail.setUid(uid);
        detail.setUname(name);
        detail.setFollowState(followState);
        Feed feed = new Feed();
        feed.setItem_detail(detail);
        return feed;
    }

    /**
     * eventId may be null. Every recommendation built here starts with the follow state
     * "unfollow".
     */
    private Feed recommended(String type, String id, String name, String eventId) {
        Feed.PromoteDetail detail = new Feed.PromoteDetail();
        detail.setType(type);
        detail.setTag_id(id);
        detail.setTag_name(name);
        detail.setFollow_state("unfollow");
        detail.setEvent_id(eventId);
        Feed feed = new Feed();
        feed.setRecommend_detail(detail);
        return feed;
    }

    /**
     * Each call makes a new parent view, holder and BlockManager, so nothing from an earlier bind
     * stays attached. The converter turns the Feed into the block's own data type P when bindData
     * runs.
     */
    private <P, B extends Block<P>> BlockViewHolder<Feed> bind(Class<B> blockClass, BlockConverter<Feed, P> converter, Feed feed)
            throws InterruptedException {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        BlockViewHolder<Feed> holder = BlockViewHolder.createHolder(LayoutInflater.from(activity), parent);
        parent.addView(holder.itemView);
        B block = BlockManager.createDefaultManager(activity).obtainBlockWithConverter(blockClass, converter);
        holder.setBlocks(Collections.singletonList(block));
        holder.bindData(feed);
        // the block layouts inflate on the async inflater's thread
        LocalServer.await(() -> block.getContentView() != null);
        assertTrue(block.getContentView() != null);
        return holder;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(BlockViewHolder<Feed> holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static void click(View view) throws InterruptedException {
        // the blocks' click listener drops a click within 700 ms of the one before
        Thread.sleep(750);
        view.performClick();
        // Advances the main looper's clock by 300 ms and runs the tasks due by then, so work
        // posted by the click finishes before calls is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
