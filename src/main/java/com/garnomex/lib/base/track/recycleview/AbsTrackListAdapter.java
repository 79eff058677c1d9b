/*
 * Base ListView-style BaseAdapter that plays the same ITrackHandler chain role. It keeps one
 * next-handler reference, which setNextHandler replaces and getNextHandler returns.
 */
package com.garnomex.lib.base.track.recycleview;

import android.widget.BaseAdapter;

import com.garnomex.lib.base.track.ITrackHandler;

public abstract class AbsTrackListAdapter extends BaseAdapter implements ITrackHandler {
    private ITrackHandler nextHandler;

    @Override
    public void setNextHandler(ITrackHandler handler) {
        this.nextHandler = handler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }
}
