/*
 * Gives each home segment tab a selection flag and a place in a chain of track handlers. When
 * onSelectChanged selects the tab, it records the flag and logs an enter_segment event with the
 * action type and the tab's SegmentObject; deselecting only clears the flag. setNextHandler stores
 * the next link, and handleTrackEvent does nothing here.
 */
package com.garnomex.biz.stage.main.home.segment.tab;

import com.calvito.bcywebview.base.applog.logobject.tab.SegmentObject;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class BaseSegment implements SegmentTab, ITrackHandler {
    public static ChangeQuickRedirect quickRedirect;

    private boolean selected;
    private ITrackHandler nextHandler;

    @Override
    public void onSelectChanged(boolean selected, String actionType) {
        // If the hot-fix proxy reports the call as handled, nothing is stored or logged.
        if (PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0), actionType}, this, quickRedirect, false, 12671).isSupported) {
            return;
        }
        this.selected = selected;
        if (selected) {
            SegmentObject segmentObject = getSegmentObject();
            EventLogger.log(this, Event.create("enter_segment").addParams("action_type", actionType).addLogObj(segmentObject));
        }

    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }

    @Override
    public void handleTrackEvent(Event event) {

    }
}
