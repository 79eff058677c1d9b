/*
 * Supplies the Surface that video frames are rendered onto.
 */
package com.ss.android.videoweb.sdk.view2;

import android.view.Surface;

public interface SurfaceProvider {

    Surface getSurface();

}
