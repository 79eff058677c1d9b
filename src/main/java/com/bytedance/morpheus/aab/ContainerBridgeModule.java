/*
 * Stubs for the split install calls: both methods hand a fixed message and TAG to b.b, and neither
 * uses its other arguments.
 */
package com.bytedance.morpheus.aab;

import android.app.Activity;
import android.content.IntentSender;

import com.bytedance.mira.b.b;
import com.bytedance.morpheus.core.MorpheusState;

/**
 * Split install entry points; they only log and do nothing in the Mira environment.
 */
public class ContainerBridgeModule {

    private static final String TAG = "morpheus-" + ContainerBridgeModule.class.getSimpleName();

    public static void deferredInstall(final String pkg) {
        b.b(TAG, "AabMorpheusHelper.deferredInstall is invalid in mira env");
    }

    public static boolean startConfirmationDialogForResult(
            MorpheusState splitState,
            Activity activity,
            int requestCode) throws IntentSender.SendIntentException {

        b.b(TAG, "AabMorpheusHelper.startConfirmationDialogForResult is invalid in mira env");
        // Returning false tells the caller no dialog was started, whatever state, activity or
        // requestCode was passed.
        return false;
    }

}
