/*
 * Base handler that stores the next link of the chain, so subclasses only need to implement
 * handleTrackEvent. The link can be set at construction or later, and null ends the chain.
 */
package com.garnomex.lib.base.track;

/**
 * 埋点监听处理类
 */

public abstract class TrackHandlerWrapper implements ITrackHandler {
    private ITrackHandler nextHandler;

    public TrackHandlerWrapper() {

    }

    public TrackHandlerWrapper(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public abstract void handleTrackEvent(Event event);

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }


}
