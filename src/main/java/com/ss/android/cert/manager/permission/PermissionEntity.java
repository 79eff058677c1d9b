/*
 * Describes one permission to request: its manifest name, its permission group, a user-facing
 * description, optional usage text, and whether a denial is pushed back on. It is Serializable so
 * that a HashMap of entities can travel as an Intent extra to PermissionActivity. The factories
 * build camera, microphone and storage entries, all marked necessary and all with null usage.
 */
package com.ss.android.cert.manager.permission;

import android.Manifest;
import android.content.Context;

import com.ss.android.cert.manager.R;

import java.io.Serializable;

public class PermissionEntity implements Serializable {

    /**
     * Used as the key into the overlay options' params and into PermissionActivity's unauthorized
     * map.
     */
    public final String group;
    public final String permission;
    public final String description;
    public final String usage;
    public final boolean necessary;

    /**
     * The argument order differs from the field order: permission comes before group.
     */
    public PermissionEntity(
            String permission,
            String group,
            String description,
            String usage,
            boolean necessary
    ) {
        this.group = group;
        this.permission = permission;
        this.description = description;
        this.usage = usage;
        this.necessary = necessary;
    }

    public static PermissionEntity getCameraEntity(Context context) {
        String permission = Manifest.permission.CAMERA;
        String group = PermissionGroups.CAMERA_GROUP;
        String description = context.getString(R.string.byted_camera);
        String usage = null;
        boolean necessary = true;
        return new PermissionEntity(permission, group, description, usage, necessary);
    }

    public static PermissionEntity getRecordAudioEntity(Context context) {
        String permission = Manifest.permission.RECORD_AUDIO;
        String group = PermissionGroups.MICROPHONE_GROUP;
        String description = context.getString(R.string.byted_audio);
        String usage = null;
        boolean necessary = true;
        return new PermissionEntity(permission, group, description, usage, necessary);
    }

    /**
     * Read and write storage share both group and description, so the overlay shows one row for
     * the pair and the dialog text names it once.
     */
    public static PermissionEntity getReadExternalStorage(Context context) {
        return new PermissionEntity(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                PermissionGroups.STORAGE_GROUP,
                context.getString(R.string.byted_storage),
                null,
                true
        );
    }

    public static PermissionEntity getWriteExternalStorage(Context context) {
        return new PermissionEntity(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                PermissionGroups.STORAGE_GROUP,
                context.getString(R.string.byted_storage),
                null,
                true
        );
    }

    /**
     * These values match Android's platform permission-group names.
     */
    public interface PermissionGroups {
        String STORAGE_GROUP = "android.permission-group.STORAGE";
        String CAMERA_GROUP = "android.permission-group.CAMERA";
        String MICROPHONE_GROUP = "android.permission-group.MICROPHONE";
    }
}
