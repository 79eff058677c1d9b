/*
 * Describes a video play event as a LogObject, with the page pair, ids, full-screen flag, action
 * source and danmaku flag named as their snake_case keys. The constructor sets the five core
 * values. action_source and show_danmaku stay null until their setters run, so a caller that skips
 * those setters leaves both fields unset.
 */
package com.calvito.bcywebview.base.applog.logobject.video;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class VideoPlayObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String current_page;
    private String source_page;
    private String item_id;
    private String author_id;
    private int is_fullscreen;
    private String action_source;
    private String show_danmaku;

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public int getIs_fullscreen() {
        return is_fullscreen;
    }

    public void setIs_fullscreen(int is_fullscreen) {
        this.is_fullscreen = is_fullscreen;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    /**
     * Takes is_fullscreen third, between the pages and the ids; with four String parameters, a
     * swapped argument still compiles.
     */
    public VideoPlayObject(String source_page, String current_page, int is_fullscreen, String item_id, String author_id) {
        this.source_page = source_page;
        this.current_page = current_page;
        this.is_fullscreen = is_fullscreen;
        this.item_id = item_id;
        this.author_id = author_id;
    }

    public String getAction_source() {
        return action_source;
    }

    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }

    /**
     * Stores true as "1" and false as "0"; show_danmaku remains null if this is never called.
     */
    public void setShow_danmaku(boolean show_danmaku) {
        this.show_danmaku = show_danmaku ? "1" : "0";
    }
}
