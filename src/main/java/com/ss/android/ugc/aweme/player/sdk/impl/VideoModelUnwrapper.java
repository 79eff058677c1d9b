/*
 * Returns the VideoModel carried as a ResolutionCatalog payload, or null when the catalog or its
 * payload is missing; a payload of another type throws ClassCastException.
 */
package com.ss.android.ugc.aweme.player.sdk.impl;

import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.ttvideoengine.model.VideoModel;

public class VideoModelUnwrapper {

    public static VideoModel unwrap(ResolutionCatalog catelog) {
        if (catelog == null || catelog.getPayload() == null) {
            return null;
        }

        return (VideoModel)catelog.getPayload();
    }
}
