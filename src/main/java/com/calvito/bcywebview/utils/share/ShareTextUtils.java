package com.calvito.bcywebview.utils.share;

import android.content.Context;

import com.garnomex.commonbiz.model.Event;

/**
 * The texts an event is shared with: its title, and its intro as the content (as the event share of the newer pages).
 */
public class ShareTextUtils {

    public static String getTitle(Event event, Context context) {
        return event.getTitle() == null ? "" : event.getTitle();
    }

    public static String getContent(Event event, Context context) {
        return event.getIntro() == null ? "" : event.getIntro();
    }
}
