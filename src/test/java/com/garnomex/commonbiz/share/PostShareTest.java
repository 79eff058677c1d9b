/*
 * Drives DetailMenuListener.onPlatformClick for note 7 by Ann, then reads what lands on the
 * clipboard and in the latest dialog. Each test first stores share settings JSON under the
 * settings key, refreshes SettingsInvocationHandler and re-initialises ThirdPartyManager, so the
 * platform's enabled flag and alert text come from that JSON. The expected strings are built from
 * the app's own format resources, so the checks follow the resource text rather than fixed
 * wording.
 */
package com.garnomex.commonbiz.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.utils.DetailMenuListener;
import com.garnomex.commonbiz.auth.settings.ThirdPartyManager;
import com.garnomex.commonbiz.auth.settings.ThirdPartySettingsRepo;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.Profile;
import com.garnomex.commonbiz.settings.SettingsInvocationHandler;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A post shared from its detail menu (DetailMenuListener, as the note and article pages use it): copy-link puts the
 * post's link on the clipboard; a platform that the share settings turn off falls back to copying the Weibo text and
 * shows the settings' alert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostShareTest {

    @Test
    public void copyLinkPutsThePostsLinkOnTheClipboard() {
        // With an empty share block, the test expects copy-link to copy item_detail_path filled
        // with the item id 7.
        Activity activity = share(SharePlatforms.COPY_LINK, "{}");

        assertEquals(activity.getString(R.string.item_detail_path, "7"), clipboard(activity));
    }

    @Test
    public void aDisabledPlatformCopiesTheWeiboTextAndShowsTheAlert() {
        // QQ is turned off by enabled false, and its text_alert is the text searched for in the
        // dialog.
        Activity activity = share(SharePlatforms.QQ,
                "{\"qq\":{\"order\":1,\"enabled\":false,\"text_alert\":\"QQ sharing is off\"}}");

        String path = activity.getString(R.string.item_detail_path, "7");
        // The fallback text is share_content_weibo_fmt filled with the author name, the post's
        // plain text and the detail path.
        assertEquals(activity.getString(R.string.share_content_weibo_fmt, "Ann", "hello", path), clipboard(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("QQ sharing is off"));
    }

    private static Activity share(SharePlatforms.Plat platform, String shareSettings) {
        SharedPrefsStore.putString3("settings", "settings", "{\"bcy_global_settings\":{\"share\":" + shareSettings + "}}");
        // Refresh and re-init come after the store, so they read the JSON just written; idling the
        // main looper then runs whatever they posted.
        SettingsInvocationHandler.refresh();
        ThirdPartyManager.getInstance().init(new ThirdPartySettingsRepo());
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Profile profile = new Profile();
        profile.setUname("Ann");
        profile.setAvatar("http://127.0.0.1/a.png");
        Complex post = new Complex();
        post.setType("note");
        post.setItem_id("7");
        post.setUid("3");
        post.setPlain("hello");
        post.setProfile(profile);
        // The click must be reported as handled; the second idle runs posted work, such as showing
        // the dialog, before the checks.
        assertTrue(new DetailMenuListener(post, new Tracks(), activity).onPlatformClick(platform));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String clipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the text of the first item of the primary clip, which the click is expected to
        // have set.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Collects the text of every TextView under the view, depth first, so the alert wording is
     * found wherever the dialog layout puts it.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The page's event chain, which the share click logs to. */
    private static class Tracks implements ITrackHandler {
        @Override
        public void handleTrackEvent(Event event) {
        }

        @Override
        public ITrackHandler getNextHandler() {
            // With no next handler the chain ends here, and the share click's events are dropped.
            return null;
        }

        @Override
        public void setNextHandler(ITrackHandler handler) {
        }
    }
}
