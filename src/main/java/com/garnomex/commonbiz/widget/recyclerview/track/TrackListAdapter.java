/*
 * Deprecated, empty subclass of AbsTrackListAdapter with no added members.
 */
package com.garnomex.commonbiz.widget.recyclerview.track;

import com.garnomex.lib.base.track.recycleview.AbsTrackListAdapter;

@Deprecated
public abstract class TrackListAdapter extends AbsTrackListAdapter {
}
