/*
 * Share settings are written straight into the shared-preference store under the settings key, and
 * the settings handler is refreshed to read them. ThirdPartyManager is then initialised from those
 * settings before any panel is built. The panel comes from the menu package's ShareMenuBuilder,
 * fed with the item list built by the share package's class of the same simple name, hence the
 * fully qualified call. The test reads the title of each child in the dialog's group container and
 * clicks one.
 */
package com.garnomex.commonbiz.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.auth.settings.ThirdPartyManager;
import com.garnomex.commonbiz.auth.settings.ThirdPartySettingsRepo;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.settings.SettingsInvocationHandler;
import com.garnomex.lib.base.sp.SharedPrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel for a post, built as the detail screens build it: the platforms come from the
 * "share" block of the global settings, in their configured order, with the copy-link entry last;
 * a tap hands the item to the screen's listener and closes the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    @Test
    public void configuredPlatformsShowInOrderAndATapReachesTheListener() {
        // The orders are 1 for weixin, 2 for qq and 3 for weibo, so the panel lists them in that
        // order; the unknown key has order 0 yet is expected nowhere in the titles.
        SharedPrefsStore.putString3("settings", "settings", "{\"bcy_global_settings\":{\"share\":{"
                + "\"qq\":{\"order\":2},\"weixin\":{\"order\":1},\"weibo\":{\"order\":3},\"unknown\":{\"order\":0}}}}");
        SettingsInvocationHandler.refresh();
        ThirdPartyManager.getInstance().init(new ThirdPartySettingsRepo());
        // Idling here runs anything the init posted to the main looper before the panel is built.
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MenuItem2> clicked = new ArrayList<>();
        ShareMenuBuilder.create(activity)
                .addItem(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(activity).setShowCopyLink(true).build())
                .setOnItemClickListener(item -> clicked.add(item))
                .show(null);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout group = dialog.findViewById(R.id.group_container);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            titles.add(((TextView) group.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        // The copy-link entry comes after the three platforms even though it has no configured
        // order.
        assertEquals(List.of("微信", "QQ", "微博", activity.getString(R.string.share_plat_copy_link)), titles);

        // Child 1 is the QQ entry, second in the configured order.
        View qq = group.getChildAt(1);
        qq.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicked.size());
        assertEquals("QQ", clicked.get(0).getTitle().toString());
        // The click reaches the listener exactly once with that item and also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
