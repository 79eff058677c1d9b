package com.alvabex.touchtileimageview;

import android.graphics.Rect;
import android.net.Uri;

/** Where the picture of a uri sits on the screen that opened the viewer, for the enter and exit animations. */
public interface ImageViewerState {
    Rect getStartRect(Uri uri);

    Rect getEndRect(Uri uri);

    boolean hasThumbnail(Uri uri);
}
