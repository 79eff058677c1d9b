/*
 * Robolectric tests that start the debug tool's screens with the intents their callers use, then
 * check the views, the intents they start and the toasts they show. Before each test a fresh
 * offline root holding key1/active/3 and key1/inactive is created and registered under key1. The
 * root field keeps that directory so tests can build expected paths from it. The menu is checked
 * for its version label, the intents its buttons start and the toasts of a failed update check.
 * The local file browser is walked from roots to keys to channels, and the update, network log,
 * settings and occasion screens are checked against empty or missing data.
 */
package com.bytedance.geckox.debugtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.debugtool.net.NetworkLogger;
import com.bytedance.geckox.f_2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GeckoDebugMenuActivityTest {

    /**
     * JUnit's TemporaryFolder gives each test its own directory and deletes it afterwards, so no
     * test sees another's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The "offline" directory made for the current test; expected paths in the assertions are
     * built from it.
     */
    private File root;

    @Before
    public void registerOfflineRoot() throws Exception {
        // As GeckoHelper registers the app's access key with its offline root; one channel has a version folder.
        root = folder.newFolder("offline");
        // mkdirs also creates key1 and key1/active on the way, so the version folder 3 is the only
        // content under the active channel.
        new File(root, "key1/active/3").mkdirs();
        // Left empty, so this channel's row can show a different status from the active one.
        new File(root, "key1/inactive").mkdirs();
        // The absolute path is what the local file browser later lists.
        // localFilesWithoutRootShowTips calls this again for the same key with a path that does
        // not exist.
        f_2.a().a("key1", root.getAbsolutePath());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so views are inflated and
        // click listeners are wired before the test looks them up.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent intent(Class<?> type) {
        // An explicit intent on the Robolectric application; callers add the extras each screen
        // reads.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static String row(ListView list, int position, int textId) {
        // Passing null as the convertView makes the adapter build a fresh row for that position,
        // so what is read comes from that position alone.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(textId)).getText().toString();
    }

    @Test
    public void menuOpensToolsAndChecksEveryChannel() {
        // DebugToolActivity starts the menu by its class name.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), GeckoDebugMenuActivity.class.getName());
        GeckoDebugMenuActivity menu = start(GeckoDebugMenuActivity.class, intent);
        // The expected label uses a full-width colon, so an ASCII colon in the screen's text would
        // fail this match.
        assertEquals("Gecko SDK Version：3.0.6", ((TextView) menu.findViewById(R.id.version)).getText().toString());

        menu.findViewById(R.id.file).performClick();
        // The started intent is read straight after each click, so each assertion sees the intent
        // that this click started.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GeckoLocalFileActivity.class.getName(), next.getComponent().getClassName());
        // "type_res" tells the file browser to open at its top level, the list of registered
        // roots.
        assertEquals("type_res", next.getStringExtra("type"));
        menu.findViewById(R.id.netLog).performClick();
        assertEquals(GeckoNetRequestListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // No update server here: the check fails, then finishes.
        menu.findViewById(R.id.updateAll).performClick();
        // Toasts are counted within this test only. Exactly two must appear: showedToast accepts
        // the failure toast anywhere among them, and the latest one must be the finish toast,
        // which fixes their order.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("check update all failed"));
        assertEquals("check update all finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localFilesWalkFromRootToChannels() {
        GeckoLocalFileActivity roots = start(GeckoLocalFileActivity.class, intent(GeckoLocalFileActivity.class).putExtra("type", "type_res"));
        ListView rootList = roots.findViewById(R.id.listView);
        // The offline root is found by its label rather than by index, since other roots may be
        // listed. If nothing matches, position stays -1 and the next assertion fails.
        int position = -1;
        for (int i = 0; i < rootList.getAdapter().getCount(); i++) {
            if (row(rootList, i, R.id.tv_file_content).equals("offline")) position = i;
        }
        assertTrue(position >= 0);
        shadowOf(rootList).performItemClick(position);
        Intent keys = shadowOf(roots).getNextStartedActivity();
        // Clicking a root opens the next level, marked "type_key", with that root's key
        // directories as the "file" list.
        assertEquals("type_key", keys.getStringExtra("type"));
        assertEquals(new File(root, "key1").getAbsolutePath(), keys.getStringArrayListExtra("file").get(0));

        // The channel level is started directly, with both channel paths in the order the key
        // level would pass them.
        ArrayList<String> channels = new ArrayList<>();
        channels.add(new File(root, "key1/active").getAbsolutePath());
        channels.add(new File(root, "key1/inactive").getAbsolutePath());
        GeckoLocalFileActivity channelScreen = start(GeckoLocalFileActivity.class,
                intent(GeckoLocalFileActivity.class).putExtra("type", "type_channel").putStringArrayListExtra("file", channels));
        ListView list = channelScreen.findViewById(R.id.listView);
        // Row 0 is the channel that has a version folder and row 1 the empty one, so the two
        // status labels must differ.
        assertEquals("已激活", row(list, 0, R.id.tv_file_active));
        assertEquals("未激活", row(list, 1, R.id.tv_file_active));
    }

    @Test
    public void channelRowReusedForAFileShowsNoStatus() throws Exception {
        // A plain file inside key1, so the channel list mixes a directory with something that is
        // not a channel.
        File file = new File(root, "key1/readme.txt");
        file.createNewFile();
        ArrayList<String> entries = new ArrayList<>();
        entries.add(new File(root, "key1/active").getAbsolutePath());
        entries.add(file.getAbsolutePath());
        GeckoLocalFileActivity channelScreen = start(GeckoLocalFileActivity.class,
                intent(GeckoLocalFileActivity.class).putExtra("type", "type_channel").putStringArrayListExtra("file", entries));
        ListView list = channelScreen.findViewById(R.id.listView);
        // As the list recycles rows on scrolling: the channel's row is reused for the file.
        View channelRow = list.getAdapter().getView(0, null, list);
        // Handing the channel's row back as convertView copies what ListView does on scroll. The
        // adapter must hide the status label itself, or the channel's label would stay visible on
        // the file's row.
        View fileRow = list.getAdapter().getView(1, channelRow, list);
        assertEquals(View.GONE, fileRow.findViewById(R.id.tv_file_active).getVisibility());
    }

    @Test
    public void localFilesWithoutRootShowTips() {
        // The same key now points below root at a folder that was never created, so the browser
        // has nothing to list.
        f_2.a().a("key1", new File(root, "missing").getAbsolutePath());
        GeckoLocalFileActivity roots = start(GeckoLocalFileActivity.class, intent(GeckoLocalFileActivity.class).putExtra("type", "type_res"));
        assertEquals(View.VISIBLE, roots.findViewById(R.id.tv_lf_tips).getVisibility());
        assertEquals(View.GONE, roots.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void updateTargetChannelChecksTheChannelGiven() {
        // As the local file browser's "update" item starts it.
        GeckoXUpdateTargetChannelActivity screen = start(GeckoXUpdateTargetChannelActivity.class,
                intent(GeckoXUpdateTargetChannelActivity.class).putExtra("accessKey", "key1").putExtra("channel", "active"));
        TextView result = screen.findViewById(R.id.tv_update_result);
        screen.findViewById(R.id.btn_update).performClick();
        // The failure line and the finish line are joined by a newline in the result view.
        assertEquals("check failed: no update server\nfinished", result.getText().toString());

        // No accessKey or channel extras, so the click must report the missing parameters instead
        // of running a check.
        GeckoXUpdateTargetChannelActivity empty = start(GeckoXUpdateTargetChannelActivity.class, intent(GeckoXUpdateTargetChannelActivity.class));
        empty.findViewById(R.id.btn_update).performClick();
        assertEquals("accessKey and channel are required", ((TextView) empty.findViewById(R.id.tv_update_result)).getText().toString());
    }

    @Test
    public void requestListShowsNewestFirstAndOpensDetail() throws Exception {
        // The network log directory is resolved the same way the logger resolves it, so the list
        // screen reads the files made here.
        File dir = NetworkLogger.getDebugDir(RuntimeEnvironment.getApplication());
        dir.mkdirs();
        // Both names are empty files that differ only in their leading timestamp and trailing
        // number; the list must put the later one first.
        new File(dir, "2026-01-01 10:00:00-1.txt").createNewFile();
        new File(dir, "2026-01-02 10:00:00-2.txt").createNewFile();
        GeckoNetRequestListActivity screen = start(GeckoNetRequestListActivity.class, intent(GeckoNetRequestListActivity.class));
        ListView list = screen.findViewById(R.id.list_net_request);
        // Adapter items are bare file names, while the detail intent below carries the absolute
        // path.
        assertEquals("2026-01-02 10:00:00-2.txt", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GeckoNetDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the chosen log file's absolute path under the "session"
        // extra.
        assertEquals(new File(dir, "2026-01-02 10:00:00-2.txt").getAbsolutePath(), detail.getStringExtra("session"));
    }

    @Test
    public void settingsAndOccasionsShowThatNothingIsCached() {
        GeckoGlobalSettingsActivity settings = start(GeckoGlobalSettingsActivity.class, intent(GeckoGlobalSettingsActivity.class));
        // A fresh Robolectric application has no stored settings, so the screen shows its "no
        // local settings cache" text.
        assertEquals("本地settings缓存不存在", ((TextView) settings.findViewById(R.id.settings_info)).getText().toString());
        CustomOccasionActivity occasions = start(CustomOccasionActivity.class, intent(CustomOccasionActivity.class));
        // With no occasions the list has no adapter at all, not an empty one.
        assertNull(((ListView) occasions.findViewById(R.id.list_occasion)).getAdapter());
    }
}
