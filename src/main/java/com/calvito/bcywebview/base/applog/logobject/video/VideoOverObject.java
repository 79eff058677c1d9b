/*
 * Records the end of video playback as a LogObject: pages, item and author ids, watched
 * percentage, over type, play duration, full-screen flag, action source, total length and a
 * danmaku flag. No constructor is declared, so an instance starts with nulls and zeros and is
 * filled through setters one field at a time. The fields are named in snake_case and carry no
 * @SerializedName, so under Gson's default naming these names become the JSON keys as written.
 */
package com.calvito.bcywebview.base.applog.logobject.video;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class VideoOverObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String current_page;
    private String source_page;
    private String item_id;
    private String author_id;
    private float percent;
    private String over_type;
    /**
     * duration is a long while total_video_duration is an int, so callers filling both must narrow
     * or widen accordingly.
     */
    private long duration;
    private int is_fullscreen;
    private String action_source;
    private int total_video_duration;
    /**
     * Held as the string "1" or "0" and written only through setShow_danmaku(boolean); it stays
     * null until that setter is called.
     */
    private String show_danmaku;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        // Only the upper bound is enforced: 1.25 is stored as 1.0, while values at or below 1,
        // negatives included, pass unchanged.
        if (percent > 1f) {
            percent = 1f;
        }
        this.percent = percent;
    }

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

    public String getOver_type() {
        return over_type;
    }

    public void setOver_type(String over_type) {
        this.over_type = over_type;
    }

    public String getAction_source() {
        return action_source;
    }

    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }

    public int getTotal_video_duration() {
        return total_video_duration;
    }

    public void setTotal_video_duration(int total_video_duration) {
        this.total_video_duration = total_video_duration;
    }

    public void setShow_danmaku(boolean show_danmaku) {
        // Converts the flag to "1" or "0" instead of keeping a boolean, the same string form
        // VideoPlayObject uses for this field.
        this.show_danmaku = show_danmaku ? "1" : "0";
    }
}
