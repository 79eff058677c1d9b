/*
 * Opens the debug tool activity in Robolectric through two entry points. The first is its static
 * launch from a plain host activity; the second is the settings screen's events entry. In both
 * cases the started intent builds the tool. Each test then drives the screen through clicks,
 * navigation menu actions and main-looper idling, and checks stored flags, started intents,
 * dialogs or downloader state. LocalServer sign-in is wrapped in try/finally, so the user is
 * signed out even when an assertion fails.
 */
package com.calvito.bcywebview.biz.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.setting.SettingActivity;
import com.garnomex.commonbiz.qrcode.ScanQrActivity;
import com.garnomex.imageloader.fresco.FrescoFlags;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.android.material.navigation.NavigationView;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The debug tool, opened as the debug notification opens it, shows the device's info, flips the image checker and keeps
 * a switch that a person finds by its word; opened from the settings' events entry, its scan entry opens the scan screen
 * through the scan plugin's service, and its Flutter page, which shows its two entries' words and the route field's
 * hint, opens the typed route and the test deletion, each with its arguments, on the Flutter plugin's page; its plugin
 * install page downloads the typed plugin build over https.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DebugToolActivityTest {

    @Test
    public void opensOnTheBasePageWithTheDeviceInfo() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only records an intent on the host; the next line takes it to build the tool.
        DebugToolActivity.launch(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        DebugToolActivity activity = Robolectric.buildActivity(DebugToolActivity.class, started).setup().get();
        // Runs posted work so that the device info fields are filled before they are read.
        ShadowLooper.idleMainLooper();

        assertTrue(((TextView) activity.findViewById(R.id.tv_uid)).getText().toString().startsWith("uid:"));
        // Only the label's start is checked, since the IP that follows depends on the machine.
        assertTrue(((TextView) activity.findViewById(R.id.tv_device_ip)).getText().toString().startsWith("本机IP："));

        // the image size checker is the image loader's cache switch, stored for the next start
        boolean before = SPHelper.getBoolean(app, "image_resize_checker", true);
        // Clicking flips the switch: the image loader's flag and the stored value must both become
        // the opposite of the value read before.
        activity.findViewById(R.id.image_size_checker_switch).performClick();
        assertEquals(!before, FrescoFlags.INSTANCE.isCacheEnabled());
        assertEquals(!before, SPHelper.getBoolean(app, "image_resize_checker", true));
        // The toggle must not close the tool.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSwitchFoundByItsWordIsKeptForTheNextOpening() {
        App.onCreate(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DebugToolActivity.launch(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        DebugToolActivity tool = Robolectric.buildActivity(DebugToolActivity.class, started).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the word, ignoring case; exactly
        // one must match, so the word finds a single switch.
        tool.getWindow().getDecorView().findViewsWithText(found, "Leak canary", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // Clicking the found view must store the leak canary choice.
        found.get(0).performClick();

        // A second tool built from the same intent must show cb_leak_canary checked, so the choice
        // was stored and not only held by the first activity.
        DebugToolActivity reopened = Robolectric.buildActivity(DebugToolActivity.class, started).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.cb_leak_canary)).isChecked());
    }

    @Test
    public void theScanEntryOpensTheScanScreen() {
        App.onCreate(RuntimeEnvironment.getApplication());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The events entry starts the tool; the tool is built from the intent it recorded.
        settings.findViewById(R.id.event_click).performClick();
        DebugToolActivity tool = Robolectric.buildActivity(DebugToolActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Runs posted work so the page is fully set up before the scan entry is clicked.
        ShadowLooper.idleMainLooper();

        tool.findViewById(R.id.scan_qr_code).performClick();
        Intent scan = shadowOf(tool).getNextStartedActivity();
        // Only the target class is checked, not the intent's extras.
        assertEquals(ScanQrActivity.class.getName(), scan.getComponent().getClassName());
        // no camera here: the screen opens and waits for the camera permission
        ScanQrActivity screen = Robolectric.buildActivity(ScanQrActivity.class, scan).setup().get();
        assertFalse(screen.isFinishing());
        // action_back must be shown, so the screen has laid out its toolbar and is waiting.
        assertTrue(screen.findViewById(R.id.action_back).isShown());
    }

    @Test
    public void theFlutterPageOpensTheTypedRouteAndTheTestDeletionWithItsArguments() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Signs in user 42, whose session data the deletion page's arguments are built from; the
        // finally block signs out again.
        LocalServer.signIn(42);
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            settings.findViewById(R.id.event_click).performClick();
            DebugToolActivity tool = Robolectric.buildActivity(DebugToolActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            ((NavigationView) tool.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_flutter, 0);
            // Runs the fragment transaction queued by the menu action, so fragment_container holds
            // the Flutter page.
            ShadowLooper.idleMainLooper();

            // The Flutter page's own views are looked up inside fragment_container.
            View flutter = tool.findViewById(R.id.fragment_container);
            assertEquals("Delete account", ((TextView) flutter.findViewById(R.id.account_unregister)).getText().toString());
            assertEquals("Open route", ((TextView) flutter.findViewById(R.id.go_flutter)).getText().toString());
            assertEquals("Flutter route", ((EditText) flutter.findViewById(R.id.route)).getHint().toString());
            // the web page's controls stay on the web page
            assertNull(flutter.findViewById(R.id.bt_webview_go));
            ((EditText) tool.findViewById(R.id.route)).setText("/typed/route");
            // The opened page shows here as an alert dialog whose title is the route and whose
            // message lists the arguments.
            tool.findViewById(R.id.go_flutter).performClick();
            AlertDialog page = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("/typed/route", shadowOf(page).getTitle().toString());
            // The positive button dismisses the dialog; the looper must run before isShowing turns
            // false.
            page.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(page.isShowing());

            tool.findViewById(R.id.account_unregister).performClick();
            page = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("/deleteAccount", shadowOf(page).getTitle().toString());
            String arguments = shadowOf(page).getMessage().toString();
            // Both the session key and the masked phone must be listed; on failure the message
            // shows all the arguments.
            assertTrue(arguments, arguments.contains("sessionKey: session") && arguments.contains("maskPhone: 130****0000"));
        } finally {
            LocalServer.signOut();
        }
    }

    @Test
    public void thePluginInstallPageDownloadsTheTypedPluginOverHttps() throws InterruptedException {
        App.onCreate(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This test enters through launch, not through the settings screen.
        DebugToolActivity.launch(host);
        DebugToolActivity tool = Robolectric.buildActivity(DebugToolActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((NavigationView) tool.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_test_install_plugin, 0);
        // Runs the transaction that shows the install page before its three fields are filled:
        // plugin name, task number and version.
        ShadowLooper.idleMainLooper();
        ((EditText) tool.findViewById(R.id.debug_tool_edit_plugin)).setText("scan");
        ((EditText) tool.findViewById(R.id.debug_tool_edit_task_number)).setText("42");
        ((EditText) tool.findViewById(R.id.debug_tool_edit_plugin_version)).setText("1.0");
        // The download is built from the three fields: the url ends in scan_42_v1.0.apk under task
        // 42, and the file is saved as scan-1.0.apk.
        tool.findViewById(R.id.debug_tool_btn_install).performClick();

        // the downloader knows a task by its url, folder and name
        String url = "https://plugin-ci.example/download/tos/schedule/iOSPackageBackUp/job/android_plugin/42/plugins/release/scan_42_v1.0.apk";
        String folder = "/sdcard/Android/data/com.calvito.bcywebview/files/.patchs/";
        // The downloader's id is the hashCode of url, folder and file name joined by "|"; a
        // non-null info shows a task was queued with exactly these three values.
        assertNotNull(Downloader.getDownloadInfo((url + "|" + folder + "|scan-1.0.apk").hashCode()));

        // no such host here: the download fails, and its end reaches the page (closing the progress dialog) in this test
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls until the dialog is hidden; the assertion after it repeats the check so a failure
        // is reported plainly.
        LocalServer.await(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
    }
}
