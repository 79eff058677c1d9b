/*
 * Opens the personal-information page from the settings list, with the camera permission granted
 * and the clipboard switch stored as off, then checks the rows against those states. The page
 * builds its rows in permissions_container in a fixed order, so rows are read by index. The text
 * helper reads one TextView inside a row.
 */
package com.garnomex.biz.user.setting.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.garnomex.biz.user.setting.SettingActivity;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The personal-information collection page as the settings list opens it: one row per runtime permission with its
 * granted state, and the clipboard switch, which turns on at once and asks before turning off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PermissionScreensTest {

    @Test
    public void showsEachPermissionsStateAndSwitchesTheClipboard() {
        // Only the camera is granted, so its row shows the granted text while phone state stays
        // ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The key names the off state, so true means auto-read is off and the switch starts
        // unselected.
        KV.defaultKV().put("clipboard_auto_read_switch_off", true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_user_info_collect_setting).performClick();
        PermissionSettingActivity page = Robolectric.buildActivity(PermissionSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        ViewGroup rows = page.findViewById(R.id.permissions_container);
        // the heading, phone state, storage, camera, then the clipboard switch
        assertEquals(5, rows.getChildCount());
        assertEquals(page.getString(R.string.user_read_phone_state), text(rows.getChildAt(1), R.id.tv_permission_notice));
        // Row 1, phone state, is not granted and shows that case's status text; row 3, the camera,
        // shows the granted text.
        assertEquals("去设置", text(rows.getChildAt(1), R.id.tv_permission_status));
        assertEquals("已开启", text(rows.getChildAt(3), R.id.tv_permission_status));

        android.view.View clipboard = page.findViewById(R.id.iv_clipboard_switch);
        assertFalse(clipboard.isSelected());
        clipboard.performClick();
        assertTrue(clipboard.isSelected());
        // Selected means auto-read is on, so the stored off flag becomes false.
        assertFalse(KV.defaultKV().getBool("clipboard_auto_read_switch_off"));
        // Turning it off waits for the confirmation.
        clipboard.performClick();
        // The switch stays selected while the dialog waits for an answer.
        assertTrue(clipboard.isSelected());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Casts the view with the given id inside the row to TextView; a missing id fails with a null
     * error.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
