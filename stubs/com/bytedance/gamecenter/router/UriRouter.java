package com.bytedance.gamecenter.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the game-center SDK's link router (not served by any registry): the SDK's own pages are not here, so
 * a link goes to whatever activity of the device views it, with the extras it came with.
 */
public final class UriRouter {
    private UriRouter() {
    }

    /** Returns whether an activity took the link. */
    public static boolean route(Context context, Uri uri, Bundle extras, boolean newTask) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
