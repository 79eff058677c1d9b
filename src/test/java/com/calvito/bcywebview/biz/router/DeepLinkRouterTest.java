/*
 * Each check goes through open, which hands a link to CMC's dispatcher, asserts the link was taken
 * and drains the main looper. It then reads the next intent the host started and compares its
 * class with the expected screen. The returned intent lets the tests assert the extras each route
 * derived from the link's path and query. Every open takes one intent off the host's started list,
 * so the links are checked one after another on a single host. The publish test first grants
 * storage permission on the application and ends with a refused link and with a taken link that
 * starts nothing.
 */
package com.calvito.bcywebview.biz.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.calvito.bcywebview.biz.detail.noveldetail.NovelIndexActivity;
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.view.NewCollectionDetailActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.comment.view.ReplyDetailActivity;
import com.garnomex.biz.item.groupask.view.GroupAskDetailActivity;
import com.garnomex.biz.item.topwork.view.TopWorkActivity;
import com.garnomex.biz.publish.component.activity.PublishArticleActivity;
import com.garnomex.biz.publish.component.activity.PublishGaskActivity;
import com.garnomex.biz.publish.component.activity.PublishNoteActivity;
import com.garnomex.biz.publish.uploadvideo.VideoSelectorActivity;
import com.garnomex.biz.user.detail.view.UserDetailActivity;
import com.garnomex.biz.user.greeting.GreetActivity;
import com.garnomex.biz.user.greeting.ToBeGreetBackActivity;
import com.garnomex.biz.user.login.DouYinOneKeyLoginActivity;
import com.garnomex.biz.user.login.QuickLoginActivity;
import com.garnomex.lib.cmc.CMC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The main module's deep-link routes, through the app's router (CMC) and the services the app's modules register:
 * each link opens its screen with the link's values.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {
    /**
     * Fails with the link as the message if the dispatcher returns false or the started class
     * differs. If nothing was started, getComponent throws on the null intent.
     */
    private static Intent open(Activity host, String link, Class<?> screen) {
        assertTrue(link, CMC.dispatchDeepLink(host, Uri.parse(link)));
        // the video editor opens once the storage permission is answered
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(link, screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void screenLinksOpenTheirScreens() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The uid in the path comes back as the key_uid extra: /u/123 gives "123".
        assertEquals("123", open(host, "bcyapp://bcy.net/u/123", UserDetailActivity.class).getStringExtra("key_uid"));
        // Adding /ask to the same user path opens the greeting screen with uid 123 and source
        // message_alert.
        Intent greet = open(host, "bcyapp://bcy.net/u/123/ask", GreetActivity.class);
        assertEquals("123", greet.getStringExtra("uid"));
        assertEquals("message_alert", greet.getStringExtra("source"));
        open(host, "bcyapp://bcy.net/u/123/answer", ToBeGreetBackActivity.class);

        // the link's "coser" rank is the page's "cos"; a video rank gets the site-wide weekly list
        assertEquals("cos", open(host, "bcyapp://bcy.net/coser/toppost100", TopWorkActivity.class).getStringExtra("type"));
        Intent video = open(host, "bcyapp://bcy.net/video/toppost100", TopWorkActivity.class);
        assertEquals("sitetop", video.getStringExtra("subtype"));
        assertEquals("week", video.getStringExtra("duration_type"));

        // The id comes from the path and the uid from the query: /collection/41?uid=3 gives id
        // "41" and uid "3".
        Intent collection = open(host, "bcyapp://bcy.net/collection/41?uid=3", NewCollectionDetailActivity.class);
        assertEquals("41", collection.getStringExtra("id"));
        assertEquals("3", collection.getStringExtra("uid"));
        // Path ids land in differently named extras: set detail 71 goes into valueone and group
        // list 51 into gid.
        assertEquals("71", open(host, "bcyapp://bcy.net/item/set/detail/71", NovelIndexActivity.class).getStringExtra("valueone"));
        assertEquals("51", open(host, "bcyapp://bcy.net/group/list/51", GroupAskDetailActivity.class).getStringExtra("gid"));
        // The query keys item_id, item_type and reply_id become the extras item_id, type and
        // comment_id.
        Intent replies = open(host, "bcyapp://bcy.net/item/commentList?item_id=61&item_type=note&reply_id=62",
                ReplyDetailActivity.class);
        assertEquals("61", replies.getStringExtra("item_id"));
        assertEquals("note", replies.getStringExtra("type"));
        assertEquals("62", replies.getStringExtra("comment_id"));

        open(host, "bcyapp://bcy.net/login", QuickLoginActivity.class);
        open(host, "bcyapp://bcy.net/douyinLogin", DouYinOneKeyLoginActivity.class);

        // user "0" is the signed-in user
        LocalServer.signIn(7);
        // Signing out in finally keeps the signed-in user from reaching the other test even when
        // the assert fails.
        try {
            // With user 7 signed in, /u/0 yields key_uid "7".
            assertEquals("7", open(host, "bcyapp://bcy.net/u/0", UserDetailActivity.class).getStringExtra("key_uid"));
        } finally {
            LocalServer.signOut();
        }
    }

    @Test
    public void publishLinksOpenTheEditorTheyName() {
        // Granted up front, so the storage permission is already answered when the video link
        // checks for it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Every publish link shares this prefix and differs only in page_name and the tags query.
        String link = "bcyapp://bcy.net/publish/page?page_name=";
        // tags is a JSON array, encoded so it survives in the query. The string "cos" and the
        // number 2 both come out as strings in args_default_tag.
        Intent note = open(host, link + "note&tags=" + Uri.encode("[\"cos\",2]"), PublishNoteActivity.class);
        assertEquals(Arrays.asList("cos", "2"), Arrays.asList(note.getStringArrayExtra("args_default_tag")));
        open(host, link + "article&tags=[]", PublishArticleActivity.class);
        open(host, link + "gask&tags=[]", PublishGaskActivity.class);
        Intent video = open(host, link + "video&tags=[]", VideoSelectorActivity.class);
        // The video selector is opened with valueone set to "circle".
        assertEquals("circle", video.getStringExtra("valueone"));

        // without a tag list the link is refused; with an unknown page it is taken and nothing opens
        assertFalse(CMC.dispatchDeepLink(host, Uri.parse(link + "note")));
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse(link + "poll&tags=[]")));
        // The taken unknown-page link started nothing, so no intent is left to read.
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
    }
}
