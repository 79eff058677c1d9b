/*
 * Deprecated subclass of TrackViewHolder that adds nothing; both constructors pass their arguments
 * straight to the matching base constructors.
 */
package com.garnomex.commonbiz.widget.recyclerview.track;

import android.view.View;

import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.recycleview.TrackViewHolder;

@Deprecated
public abstract class LegacyTrackViewHolder extends TrackViewHolder {

    public LegacyTrackViewHolder(View itemView, ITrackHandler trackHandler) {
        super(itemView, trackHandler);
    }

    public LegacyTrackViewHolder(View itemView) {
        super(itemView);
    }
}
