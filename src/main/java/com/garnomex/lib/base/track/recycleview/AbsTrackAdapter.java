/*
 * Base RecyclerView adapter that is also one link in an ITrackHandler chain. It keeps a single
 * next-handler reference, which setNextHandler replaces and getNextHandler returns. Subclasses
 * supply the adapter methods.
 */
package com.garnomex.lib.base.track.recycleview;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.track.ITrackHandler;

public abstract class AbsTrackAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements ITrackHandler {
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
