/*
 * Permissions are requested through PermissionB on a started FragmentActivity, and each callback
 * is recorded as its three arguments: all granted, the grant list and the deny list. The system
 * dialog is answered by hand, by feeding onRequestPermissionsResult the request code and
 * permissions that the activity's shadow recorded. The main looper is then turned so that
 * PermissionB's follow-up runs. When a denial can no longer be asked again, PermissionB shows a
 * dialog before it calls back. Cancelling that dialog reports the denial, while the positive
 * button opens a settings page for a result. On return from that page, the permission is checked
 * again.
 */
package com.garnomex.lib.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.garnomex.lib.permission.request.Deny;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission asked the way the app's screens ask it: PermissionB(activity).callback(...).request(...).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionBTest {

    /**
     * One entry per callback, holding all granted, the grant list and the deny list; each test
     * checks that exactly one callback arrived.
     */
    private final List<Object[]> results = new ArrayList<>();

    /**
     * The looper is turned so that PermissionB's request reaches the system; the activity is
     * returned so the test can answer that request.
     */
    private FragmentActivity request(String... permissions) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new PermissionB(activity)
                .callback((allGranted, grantList, denyList) -> results.add(new Object[]{allGranted, grantList, denyList}))
                .request(permissions);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void grantedPermissionIsReportedGranted() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA);

        // The camera is granted beforehand, so the callback has arrived by the time request
        // returns, with no answer fed in by the test.
        request(Manifest.permission.CAMERA);

        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals(List.of(Manifest.permission.CAMERA), results.get(0)[1]);
    }

    @Test
    public void overlayGrantedInSystemSettingsIsReportedGranted() {
        // the overlay is granted on the system's settings page; the runtime dialog always denies it
        ShadowSettings.setCanDrawOverlays(true);
        FragmentActivity activity = request(Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The runtime answer is a denial, yet the result is granted, because the shadow settings
        // report that the app may draw overlays.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals(List.of(Manifest.permission.SYSTEM_ALERT_WINDOW), results.get(0)[1]);
    }

    @Test
    public void neverAskDenialOffersSettingsAndReportsDenyOnCancel() {
        FragmentActivity activity = request(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the system dialog was not asked for", asked);

        // No rationale is set for the camera, so this denial counts as one that can no longer be
        // asked again.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        // No rationale may be shown any more: the app explains and offers the settings page.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The callback is held back while the dialog is showing.
        assertTrue(results.isEmpty());
        // The negative button cancels: only then does the callback report the camera as a
        // never-ask denial.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertFalse((Boolean) results.get(0)[0]);
        Deny deny = (Deny) ((List<?>) results.get(0)[2]).get(0);
        assertEquals(Manifest.permission.CAMERA, deny.getPermission());
        assertTrue(deny.isNeverAsk());
    }

    @Test
    public void ofTwoDenialsOnlyTheNeverAskOneIsOfferedTheSettingsPage() {
        // the microphone may still be asked again with a rationale; the camera was denied for good
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // The deny list below keeps the request order: camera first, then microphone.
        FragmentActivity activity = request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        List<?> denied = (List<?>) results.get(0)[2];
        // Only the camera is never-ask; the microphone still had a rationale, so it is a plain
        // denial.
        assertTrue(((Deny) denied.get(0)).isNeverAsk());
        assertFalse(((Deny) denied.get(1)).isNeverAsk());
    }

    @Test
    public void aPermissionGrantedOnTheSettingsPageIsReportedOnReturn() {
        FragmentActivity activity = request(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // no vendor or app-details page on this device: the app settings list opens
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, settings.getAction());
        assertTrue(results.isEmpty());

        // The grant is made while the settings page is open. The page returns RESULT_CANCELED, yet
        // the camera is reported granted, because on return the permission itself is checked
        // rather than the result code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals(List.of(Manifest.permission.CAMERA), results.get(0)[1]);
    }
}
