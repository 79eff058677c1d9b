/*
 * Checks that the repost screen and its edit variant quote the reposted item in the forward editor
 * as "//@", the author's name, a full-width colon, then the previous content. The first test goes
 * through a StartPostActivity host and the launcher on the Kotlin companion object. The second
 * builds its intent directly with only the "repost_item" extra. Both sign a user in on LocalServer
 * before building the screen, and tearDown signs out so that state does not carry into other
 * tests.
 */
package com.garnomex.biz.publish.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.feed.FeedModule;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.manager.StartPostActivity;
import com.garnomex.commonbiz.edit.ExpandFrameLayout;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.commonbiz.model.publish.RepostItem;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The repost screen, started by the launcher the publish service calls, quotes the reposted post's author and text in its editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PublishRepostActivityTest {

    @After
    public void tearDown() {
        // Runs after both tests, which both call signIn.
        LocalServer.signOut();
    }

    @Test
    public void aRepostQuotesThePreviousAuthorAndText() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // Gives Fresco an existing native library directory before it is initialised.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // Registers the feed module with CMC before the start screen or the repost screen is
        // built.
        CMC.registerModule(new FeedModule());
        StartPostActivity.launch(app, new Bundle());
        Activity host = Robolectric.buildActivity(StartPostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        RepostItem item = new RepostItem();
        // The first test sets the origin id, previous id, previous content and author; the edit
        // test leaves out preItemId.
        item.originItemId = "7001";
        item.preItemId = "7002";
        item.preContent = "Lovely sketch";
        item.preAuthor = new AtUser();
        item.preAuthor.setUname("Mira");
        // reposting is a signed-in user's
        LocalServer.signIn(42);
        // Java reaches a Kotlin companion object's member through Companion. The request code 9 is
        // passed through and is not checked.
        PublishRepostActivity.Companion.startForResult(host, item, 9);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        PublishRepostActivity activity = Robolectric.buildActivity(PublishRepostActivity.class, started).setup().get();
        ExpandFrameLayout editor = activity.findViewById(R.id.publish_forward_intro);
        // Expected text is "//@" + uname + "：" + preContent. The separator is the full-width colon
        // character, not the ASCII one, so typing a plain colon here would fail.
        assertEquals("//@Mira：Lovely sketch", editor.getEditTextAdapter().getEditText().getText().toString());
    }

    /** Nothing in the tree starts the edit form of the repost screen; it takes the same extras and marks its arguments as an edit. */
    @Test
    public void theEditRepostScreenQuotesTheSameItemAsAnEdit() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        RepostItem item = new RepostItem();
        item.originItemId = "7001";
        item.preContent = "Inked";
        item.preAuthor = new AtUser();
        item.preAuthor.setUname("Ode");
        LocalServer.signIn(42);
        // The intent carries only "repost_item", with no start screen and no launcher.
        Intent intent = new Intent(app, PublishEditRepostActivity.class).putExtra("repost_item", item);

        // The screen is built straight from that intent.
        PublishEditRepostActivity activity = Robolectric.buildActivity(PublishEditRepostActivity.class, intent).setup().get();
        ExpandFrameLayout editor = activity.findViewById(R.id.publish_forward_intro);
        assertEquals("//@Ode：Inked", editor.getEditTextAdapter().getEditText().getText().toString());
        // The edit screen keeps the publish type "repost" and differs from the plain screen in its
        // scene, "edit".
        assertEquals("edit", activity.getArguments().getScenes());
        assertEquals("repost", activity.getArguments().getPublishType());
    }
}
