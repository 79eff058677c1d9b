/*
 * Defines a singly linked chain of handlers, each of which may add tracking data to an Event.
 * EventLogger walks the chain before sending. freezeTrackParams walks it on a fresh event to
 * capture the chain's params at that moment.
 */
package com.garnomex.lib.base.track;

import com.garnomex.lib.base.track.entity.LogParams;
import com.bytedance.common.utility.Logger;

/**
 * 页面级埋点接口
 */

public interface ITrackHandler {
    void handleTrackEvent(Event event);
    ITrackHandler getNextHandler();
    void setNextHandler(ITrackHandler handler);

    /**
     * A throwing handler stops the walk, so the result holds only what earlier handlers added; a
     * null handler returns the params of an untouched new event.
     */
    static LogParams freezeTrackParams(ITrackHandler handler){
        Event event = Event.create();
        while (handler != null){
            try {
                if (Logger.debug()) Logger.d("ITrackHandler", handler.getClass().getSimpleName() + "--> start handle: event = " + event.getParams().toString());
                handler.handleTrackEvent(event);
                if (Logger.debug()) Logger.d("ITrackHandler", handler.getClass().getSimpleName() + "--> end handle: event = " + event.getParams().toString());

                handler = handler.getNextHandler();
            }catch (Exception e){
                e.printStackTrace();
                break;
            }

        }

        return event.getParams();
    }
}
