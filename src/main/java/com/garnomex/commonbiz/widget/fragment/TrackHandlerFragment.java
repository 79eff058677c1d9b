/*
 * A plain Fragment that implements ITrackHandler by storing a next handler, with empty setup hooks
 * for subclasses.
 */
package com.garnomex.commonbiz.widget.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;

public class TrackHandlerFragment extends Fragment implements ITrackHandler {
    private ITrackHandler nextHandler;

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return this.nextHandler;
    }

    protected void initUi(View view) {
    }

    protected void initProgressbar(View view) {
    }

    /**
     * Ignores the event and does not pass it to nextHandler; subclasses override this to record
     * anything.
     */
    @Override
    public void handleTrackEvent(Event event) {


    }

    protected void initData() {
    }

    protected void initAction() {
    }
    protected void initArgs() {
    }

    public void refreshContent() {
    }
}
