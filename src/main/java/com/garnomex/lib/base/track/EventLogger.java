/*
 * Sends tracking events through one shared EventSenderWrapper. init gives that wrapper the host's
 * sender and adds an AppLogExceptionFilter interceptor to it. The handler-based log walks an
 * ITrackHandler chain in order, so each handler can add to the event, and then sends the event.
 * The plain log sends the event unchanged. On the local test channel, misuse and any Throwable are
 * thrown to the caller; on other channels failures are swallowed.
 */
package com.garnomex.lib.base.track;

import android.app.Activity;

import com.garnomex.lib.base.track.intercept.AppLogExceptionFilter;
import com.bytedance.common.utility.Logger;

import org.json.JSONObject;

/**
 * 统一埋点发送工具
 *
 */

public class EventLogger {
    private static final String TAG = "EventLogger";
    /**
     * Shared by every static method here: init and addInterceptor configure it, and both log
     * methods send through it.
     */
    private static EventSenderWrapper SENDER = new EventSenderWrapper();

    public static void init(IEventSender sender){
        SENDER.setSender(sender);
        SENDER.addInterceptor(new AppLogExceptionFilter(), false);
    }

    public static void log(ITrackHandler handler, Event event) {
        try {
            if (Logger.debug()) Logger.d(TAG, "\n\n\nEVENT KEY = " + event.key);

            // With no handler, the event is sent as it is, except on the local test channel, where
            // a missing handler throws.
            if (handler == null) {
                if (HostContext.isLocalTestChannel()) {
                    throw new IllegalStateException("TrackHandler 不能为空");
                }

                if (Logger.debug()) Logger.d(TAG, "EVENT PARAMS = " + event.getParams());
                SENDER.sendEvent(event);
                return;
            }

            // The chain is only checked on the local test channel, so other channels skip the
            // extra walk and its exception.
            if (HostContext.isLocalTestChannel()) {
                checkHandlerCompleteness(handler);
            }
            while (handler != null){
                try {

                    if (Logger.debug()) Logger.d(TAG, handler.getClass().getSimpleName() + "--> start handle: event = " + event.getParams().toString());
                    handler.handleTrackEvent(event);
                    if (Logger.debug()) Logger.d(TAG, handler.getClass().getSimpleName() + "--> end handle: event = " + event.getParams().toString());
                    handler = handler.getNextHandler();
                }catch (Exception e){
                    e.printStackTrace();
                    break;
                }
            }

            // Debug output breaks the JSON after each quote-comma pair, roughly one string entry
            // per line.
            if (Logger.debug()) Logger.d(TAG, "EVENT PARAMS = \n" + event.getParams().toString().replace("\",", "\",\n"));
            SENDER.sendEvent(event);
        } catch (Throwable e) {
            if (HostContext.isLocalTestChannel()) {
                throw e;
            }
        }
    }

    /**
     * Sends without any handler chain; a null event is ignored.
     */
    public static void log( Event event) {
        if (event == null) return;
        try {

            SENDER.sendEvent(event);
        } catch (Throwable e) {
            if (HostContext.isLocalTestChannel()) {
                throw e;
            }
        }
    }

    public static void addInterceptor(IEventInterceptor interceptor, boolean isGlobal) {
        SENDER.addInterceptor(interceptor, isGlobal);
    }

    /**
     * Follows getNextHandler to the last link and requires it to be an Activity; a chain whose
     * last link is not an Activity is logged and then rejected.
     */
    private static void checkHandlerCompleteness(ITrackHandler handler) {
        if (handler == null) {
            throw new IllegalStateException("TrackHandler 不能为空");
        }
        ITrackHandler tail = handler;
        while (tail.getNextHandler() != null) {
            tail = tail.getNextHandler();
        }
        if (!(tail instanceof Activity)) {
            logHandlerList(handler);
            throw new IllegalStateException("TrackHandler 链路不完整，需要连到activity为止");
        }
    }

    /**
     * Builds "A -> B -> " from simple class names, trailing arrow included; it is printed only
     * when debug logging is on.
     */
    private static void logHandlerList(ITrackHandler handler) {
        String log = "TRACK HANDLER LIST: ";
        while (handler != null) {
            log += handler.getClass().getSimpleName() + " -> ";
            handler = handler.getNextHandler();
        }

        if (Logger.debug()) Logger.d(TAG, log);
    }

    public interface IEventSender {
        void sendEvent(String eventKey, JSONObject params);
    }

    public interface IEventInterceptor {
        boolean intercept(Event event, IEventSender actualSender);
    }

}
