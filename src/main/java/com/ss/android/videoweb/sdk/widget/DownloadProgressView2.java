/*
 * Extends the download progress view with hex color strings for the idle background, the finish
 * background and the reached and unreached progress paints. Each setter ignores null or empty
 * input and stores the string. Paint setters recolor their paint at once. Background setters
 * repaint only when the view is already in the matching status. setStatus re-reads the stored
 * strings on every IDLE or FINISH transition, so a color set while in another status shows on the
 * next switch.
 */
package com.ss.android.videoweb.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ss.android.videoweb.sdk.util.ViewUtils;

public class DownloadProgressView2 extends DownloadProgressView {
    /**
     * These strings are parsed again in setStatus, each with its own second argument passed to
     * ViewUtils.parseColorOrDefault.
     */
    String idleBackgroundColorStr;                // 空闲状态的背景色 - hex字符串
    String reachedColorStr;               // 进度条已完成区域颜色 - hex字符串
    String unReachedColorStr;             // 进度条未完成区域颜色 - hex字符串
    String finishBackgroundColorStr;              // 下载完成状态的背景色 - hex字符串

    public DownloadProgressView2(Context context) {
        this(context, null);
    }

    public DownloadProgressView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so the inherited reachedPaint and unreachedPaint already exist when
        // the defaults are written.
        initDefaultColors(context);
    }

    private void initDefaultColors(Context context){
        idleBackgroundColorStr = "#FF2A90D7";
        finishBackgroundColorStr = "#FF2A90D7";
        reachedColorStr = "#FF2A90D7";
        unReachedColorStr = "#99000000";
        reachedPaint.setColor(Color.parseColor("#FF2A90D7"));
        unreachedPaint.setColor(Color.parseColor("#99000000"));
        // Converts 6dp to pixels and truncates, for example 12 px at a density of 2.0; the rounded
        // backgrounds use this value.
        cornerRadius = (int) ViewUtils.dipToPixels(context, 6);
    }

    /**
     * 未点击操作，初始状态背景色
     */
    public void setIdleBackgroundColor(String hexColor) {
        // A null or empty value keeps the previous color.
        if (TextUtils.isEmpty(hexColor)){
            return;
        }
        idleBackgroundColorStr = hexColor;
        // In any other status the stored string is applied later, when setStatus(IDLE) runs.
        if (currentStatus == Status.IDLE) {
            ViewUtils.setRoundedBackground(this,ViewUtils.parseColorOrDefault(hexColor, "#FF2A90D7"), cornerRadius);
        }
    }

    /**
     * 下载完成状态背景色
     */
    public void setFinishBackgroundColorStr(String hexColor) {
        if (TextUtils.isEmpty(hexColor)){
            return;
        }
        finishBackgroundColorStr = hexColor;
        if (currentStatus == Status.FINISH) {
            ViewUtils.setRoundedBackground(this,ViewUtils.parseColorOrDefault(hexColor, "#FF2A90D7"), cornerRadius);
        }
    }

    /**
     * 下载进度条的已完成区域颜色
     *
     * @param hexColor HEX格式的颜色字符串
     */
    public void setReachedColorStr(String hexColor) {
        if (TextUtils.isEmpty(hexColor)){
            return;
        }
        reachedColorStr = hexColor;
        // No invalidate call is made here, so the new paint color appears on the next draw.
        reachedPaint.setColor(ViewUtils.parseColorOrDefault(hexColor, "#FF2A90D7"));
    }

    /**
     * 下载进度条的未完成区域颜色
     *
     * @param hexColor HEX格式的颜色字符串
     */
    public void setUnReachedColorStr(String hexColor) {
        if (TextUtils.isEmpty(hexColor)){
            return;
        }
        unReachedColorStr = hexColor;
        unreachedPaint.setColor(ViewUtils.parseColorOrDefault(hexColor, "#99000000"));
    }

    @Override
    public void setStatus(Status status) {
        switch (status) {
            case IDLE:
                ViewUtils.setRoundedBackground(this,ViewUtils.parseColorOrDefault(idleBackgroundColorStr, "#FF2A90D7"), cornerRadius);
                setTextColor(idleTextColor);
                progress = 0;
                break;
            case DOWNLOADING:
                // While downloading, the rounded background is removed.
                setBackground(null);
                setTextColor(downloadingTextColor);
                // Progress resets only when entering DOWNLOADING from another status, so repeated
                // DOWNLOADING calls keep the current progress.
                if (this.currentStatus != Status.DOWNLOADING) {
                    progress = 0;
                }
                break;
            case FINISH:
                ViewUtils.setRoundedBackground(this,ViewUtils.parseColorOrDefault(finishBackgroundColorStr, "#FF2A90D7"), cornerRadius);
                setTextColor(finishTextColor);
                progress = 1.0f;
                break;
        }
        // Assigned after the switch so the DOWNLOADING branch can still compare against the
        // previous status.
        currentStatus = status;
    }
}
