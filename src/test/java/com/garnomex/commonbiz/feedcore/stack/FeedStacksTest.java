/*
 * Each test builds Feed objects from single-quoted JSON through the feed helper, then asks
 * delegates which blocks they would stack for that item. blocksOf walks a delegate list in order
 * and reports the simple class names of the first BlockStack that accepts the item, so a test
 * compares names rather than block instances. The first two tests use the delegate list
 * LogDelegateFactory returns for a search position, and the group-ask test uses a single
 * GaskBlock. The event test wires one FeedStackDelegate into a ListAdapter and checks that global
 * events change the same Feed object that was added.
 */
package com.garnomex.commonbiz.feedcore.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garnomex.commonbiz.feedcore.delegates.LogDelegateFactory;
import com.garnomex.commonbiz.feedcore.gask.GaskBlock;
import com.garnomex.commonbiz.feedcore.stack.common.BasicStack;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.circle.model.CircleTabItem;
import com.garnomex.commonbiz.service.model.LikeEvent;
import com.garnomex.commonbiz.service.model.NamedFlag;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.entity.LogParams;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListAdapter;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.block.Block;
import com.garnomex.lib.list.block.BlockManager;
import com.garnomex.lib.list.block.stack.BlockStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The feed stacks pick a card's blocks by the item's type: the two-column feed's delegates (as the search and
 * channel pages get them from LogDelegateFactory), the circle's group-ask card (GaskBlock), and the stack delegate's
 * updates on like, comment-like and circle-follow events.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedStacksTest {

    @Before
    public void setUp() {
        // Gives the library's App the Robolectric application before any delegate or parser in the
        // test is used.
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void twoColumnCardsPickTheirMediaBlockByType() {
        // Because blocksOf stops at the first accepting delegate, each expected list below belongs
        // to whichever delegate, in this list's order, takes the item first.
        List<Delegate<?, ?>> delegates = LogDelegateFactory.delegates(new LogParams().put("position", "search"), true);
        // A note with text and a non-empty multi list gets the image block ahead of title and
        // like, while the same note type with no multi falls back to the text block.
        assertEquals(Arrays.asList("StaggeredImageBlock", "StaggeredTitleBlock", "StaggeredLikeBlock"), blocksOf(delegates,
                feed("{'tl_type':'item','item_detail':{'item_id':'1','type':'note','plain':'hi','multi':[{'path':'p'}]}}")));
        assertEquals(Arrays.asList("StaggeredTextBlock", "StaggeredLikeBlock"), blocksOf(delegates,
                feed("{'tl_type':'item','item_detail':{'item_id':'2','type':'note','plain':'only text'}}")));
        assertEquals(Arrays.asList("VideoCoverBlock", "StaggeredTitleBlock", "StaggeredLikeBlock"), blocksOf(delegates,
                feed("{'tl_type':'item','item_detail':{'item_id':'3','type':'video','title':'clip'}}")));
        // An unknown item type, and a tl_type other than item, are taken by no delegate, so
        // blocksOf returns null rather than an empty list.
        assertNull(blocksOf(delegates, feed("{'tl_type':'item','item_detail':{'item_id':'4','type':'unknown'}}")));
        assertNull(blocksOf(delegates, feed("{'tl_type':'banner'}")));
    }

    @Test
    public void noteWithNullImageListGetsTheTextCard() {
        List<Delegate<?, ?>> delegates = LogDelegateFactory.delegates(new LogParams().put("position", "search"), true);
        // An explicit JSON null for multi must behave like an absent list: the card is the text
        // card, not an image card with nothing to show.
        assertEquals(Arrays.asList("StaggeredTextBlock", "StaggeredLikeBlock"), blocksOf(delegates,
                feed("{'tl_type':'item','item_detail':{'item_id':'5','type':'note','plain':'hi','multi':null}}")));
    }

    @Test
    public void groupAskCardTakesOnlyDiscussCardsWithTheirGroup() {
        // The list holds only this one delegate, so a null result below means GaskBlock itself
        // declined the item.
        List<Delegate<?, ?>> delegates = Collections.singletonList(GaskBlock.create("circle_discuss"));
        List<String> blocks = blocksOf(delegates, feed("{'tl_type':'discuss_card','group_detail':{'gid':'9'}}"));
        assertEquals(Arrays.asList("DiscussContentBlock", "BottomTimeBlock", "SpaceBlock"), blocks);
        // Without group_detail, the same discuss_card is declined.
        assertNull(blocksOf(delegates, feed("{'tl_type':'discuss_card'}")));
    }

    @Test
    public void likeCommentLikeAndCircleFollowEventsUpdateTheCard() {
        // The note starts at like_count 3, with one reply at like_count 1 and a tag recommendation
        // in the unfollow state; the asserts below read back from this same object.
        Feed note = feed("{'tl_type':'item','recommend_detail':{'tag_id':'c1','type':'tag','follow_state':'unfollow'},"
                + "'item_detail':{'item_id':'6','type':'note','like_count':3,'replies':[{'id':'r1','like_count':1}]}}");
        ListAdapter adapter = new ListAdapter(new ListContext(RuntimeEnvironment.getApplication()),
                Collections.<Delegate>singletonList(new FeedStackDelegate(BasicStack.INSTANCE)));
        // Adding the note makes it the item whose state the events below update.
        adapter.getController().addItems(Collections.singletonList(note));

        // The test expects like_count 4 after these two identical likes, so a repeated like on an
        // already liked item must not count again.
        adapter.onGlobalEvent(new LikeEvent("6", "note", true));
        adapter.onGlobalEvent(new LikeEvent("6", "note", true));
        // Likes reply r1 of item 6, taking its like_count from 1 to 2.
        adapter.onGlobalEvent(new NamedFlag("6", "r1", true));
        // Following tag c1 moves follow_state from unfollow to follow.
        adapter.onGlobalEvent(new CircleTabItem("c1", "tag", true));
        // Same reply id under item 7, which the adapter does not hold; the reply's count staying
        // at 2 shows the event is matched by item id as well.
        adapter.onGlobalEvent(new NamedFlag("7", "r1", true));

        assertEquals(4, note.getItem_detail().getLike_count());
        assertTrue(note.getItem_detail().isUser_liked());
        assertEquals(2L, note.getItem_detail().getReplies().get(0).getLike_count());
        assertEquals("follow", note.getRecommend_detail().getFollow_state());
        // A fresh delegate declines a banner feed; position 1 is passed as blocksOf passes it.
        assertFalse(new FeedStackDelegate(BasicStack.INSTANCE).accept(feed("{'tl_type':'banner'}"), 1));
    }

    private static Feed feed(String json) {
        // Swapping single quotes for double quotes lets the test JSON be written without escapes,
        // which also means no value in these strings can contain an apostrophe.
        return BCYGson.get().fromJson(json.replace('\'', '"'), Feed.class);
    }

    /** The block class names of the first delegate that takes the item, or null when none does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> blocksOf(List<Delegate<?, ?>> delegates, Feed feed) {
        for (Delegate delegate : delegates) {
            // Delegates that are not BlockStacks are skipped even if they would accept the item,
            // since only a BlockStack can list its blocks.
            if (delegate instanceof BlockStack && delegate.accept(feed, 1)) {
                List<String> names = new ArrayList<>();
                // Blocks are collected through the shared BlockManager instance, and their simple
                // names are kept in the order the stack returns them.
                for (Block<?> block : ((BlockStack<Feed>) delegate).collectBlocks(feed, BlockManager.getInstance())) {
                    names.add(block.getClass().getSimpleName());
                }
                return names;
            }
        }
        return null;
    }
}
