/*
 * Base ViewHolder that joins an ITrackHandler chain, so a bound item view can pass tracking on to
 * the next handler. The next handler can be given at construction or set later.
 */
package com.garnomex.lib.base.track.recycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.track.ITrackHandler;

/**
 * 要埋点的ViewHolder应该继承该
 */
public abstract class TrackViewHolder extends RecyclerView.ViewHolder implements ITrackHandler {
    private ITrackHandler nextHandler;

    public TrackViewHolder(View itemView, ITrackHandler nextHandler) {
        super(itemView);
        this.nextHandler = nextHandler;
    }

    /**
     * With this constructor the next handler stays null until setNextHandler is called.
     */
    public TrackViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setNextHandler(ITrackHandler handler) {
        this.nextHandler = handler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }
}
