/*
 * Deprecated, empty subclass of AbsTrackAdapter that keeps its view holder type parameter.
 */
package com.garnomex.commonbiz.widget.recyclerview.track;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter;

@Deprecated
public abstract class TrackAdapter<V extends RecyclerView.ViewHolder> extends AbsTrackAdapter<V> {
}
