/*
 * Runs the permission screen under Robolectric. A static config maps the camera group to a usage
 * text, and a camera request is started from a plain activity. The intent that request launches is
 * used to build the PermissionActivity, whose rows and result handling are then checked. A second
 * test checks PermissionHelper.containsAllPermissions on plain maps.
 */
package com.ss.android.cert.manager.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.cert.manager.CertConfig;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The certification flow's permission screen, reached as the flow reaches it: PermissionHelper.requestPermissions. */
@RunWith(RobolectricTestRunner.class)
public class CertPermissionTest {

    @Test
    public void cameraRequestShowsUsageOverlayAndReportsGrant() {
        HashMap<String, String> usage = new HashMap<>();
        usage.put(PermissionEntity.PermissionGroups.CAMERA_GROUP, "Used to check that it is you");
        // Set before the request so that the screen built later shows this text. The map is keyed
        // by the group constant, not by Manifest.permission.CAMERA.
        CertManager.setConfig(new CertConfig().setOptions(new CertConfig.Options(true, usage)));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> granted = new AtomicReference<>();
        PermissionHelper.requestPermissions(caller, new PermissionRequest2()
                .addPermission(PermissionEntity.getCameraEntity(caller))
                .setCallback((checkSuccess, requestSuccess, permissions) -> granted.set(requestSuccess)));

        // requestPermissions is expected to start PermissionActivity rather than ask the system
        // directly. Building the screen from this exact intent keeps whatever the request put into
        // it.
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, started).setup();
        PermissionActivity screen = controller.get();
        LinearLayout container = screen.findViewById(R.id.container);
        // One requested permission gives one row. Each row holds the title at child 0 and the
        // usage text at child 1, which is why the casts below use fixed positions.
        assertEquals(1, container.getChildCount());
        LinearLayout item = (LinearLayout) container.getChildAt(0);
        assertEquals("Used to check that it is you", ((TextView) item.getChildAt(1)).getText().toString());
        assertTrue(((TextView) item.getChildAt(0)).getText().toString().contains(screen.getString(R.string.byted_camera)));

        // Robolectric reports the permission as held only once it is granted on the application
        // shadow. The result then passes 0, which is PackageManager.PERMISSION_GRANTED, for the
        // camera.
        Shadows.shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(123, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        ShadowLooper.idleMainLooper();
        // assertNotNull separates a callback that never ran from one that ran with false.
        assertNotNull(granted.get());
        assertTrue(granted.get());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void grantedMapMissingARequestedPermissionIsNotAGrant() {
        HashMap<String, PermissionEntity> request = new HashMap<>();
        request.put("a", new PermissionEntity("a", "g", "d", null, true));
        request.put("b", new PermissionEntity("b", "g", "d", null, true));
        HashMap<String, PermissionEntity> granted = new HashMap<>();
        granted.put("a", request.get("a"));
        // With only "a" granted the check is false. Once "b" is added, every requested key is
        // present and it becomes true.
        assertFalse(PermissionHelper.containsAllPermissions(request, granted));
        granted.put("b", request.get("b"));
        assertTrue(PermissionHelper.containsAllPermissions(request, granted));
    }
}
