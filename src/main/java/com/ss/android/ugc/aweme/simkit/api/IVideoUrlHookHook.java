/*
 * Hook that may supply a URL string for a video URL model; the default returns null.
 */
package com.ss.android.ugc.aweme.simkit.api;

import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

public interface IVideoUrlHookHook {
    default String hook(SimVideoUrlModel model) {
        return null;
    }
}
