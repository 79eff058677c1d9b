/*
 * Turns video player callbacks into ad events sent through VideoWebManager.sendAdEvent, each
 * carrying log_extra from the model and is_ad_event=1. updateProgress stores the latest position
 * and length, and pause, continue, over, break and failure events copy them into the payload as
 * duration, video_length and percent. The optional VideoPlayModeInteractor picks the event
 * category: a small-window video gives landing_ad plus refer=resize_window, anything else gives
 * detail_landingpage. Flags gate reporting: play goes out once per instance, and pause and
 * continue events can be muted by the owner.
 */
package com.ss.android.videoweb.sdk.fragment2;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.ss.android.videoweb.sdk.player.VideoPlayListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告播放行为数据上报
 * 关键参数：
 * is_ad_event=1
 * log_extra = VideoWebModel.getLogExtra()
 */
public class AdPlayEventReporter extends VideoPlayListener {
    
    private Context context;
    private VideoWebModel videoModel;
    /**
     * Null until setListener is called; while null, every event goes out under detail_landingpage
     * with no refer field.
     */
    private VideoPlayModeInteractor listener = null;

    /**
     * Last values from updateProgress; both start at 0, so a progress event sent before any update
     * reports 0 and 0.
     */
    private int playDuration;
    private int videoLength;
    /**
     * Nothing in this class clears it, so "play" is sent at most once per instance, whether it
     * comes from onPlayStart or a direct reportPlay call.
     */
    private boolean playStarted = false; //判断播放事件是否已经上报过
    /**
     * While true, the matching callback returns without sending anything.
     */
    private boolean pauseEventsBlocked = false;
    private boolean continueEventsBlocked = false;
    
    public AdPlayEventReporter(Context context, VideoWebModel videoModel){
        this.context = context;
        this.videoModel = videoModel;
    }

    public void setListener(VideoPlayModeInteractor listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadStart(){
        reportEvent("load_start", false);
    }

    @Override
    public void onLoadFinish() {
        reportEvent("load_finish", false);
    }

    // 记录播放进度数据， 给 reportEvent 使用
    @Override
    public void updateProgress(int duration, int length) {
        playDuration = duration;
        videoLength = length;
    }
    
    @Override
    public void onPlayStart(boolean isUrlConnected){
        reportPlay();
    }

    public void reportPlay() {
        if (playStarted){
            return;
        }
        playStarted = true;
        reportEvent("play", false);
    }
    
    @Override
    public void onPlayOver() {
        reportEvent("play_over", true);
    }
    
    @Override
    public void onPlayPause(boolean isUserInitiated) {
        if (pauseEventsBlocked) {
            return;
        }
        reportEvent("play_pause", true);
    }
    
    @Override
    public void onPlayContinue() {
        if (continueEventsBlocked) {
            return;
        }
        reportEvent("play_continue", true);
    }

    /**
     * Builds its own payload instead of using reportEvent because it always adds progress and
     * fills ad_extra_data with errorCode, plus errorMsg when non-empty; code 3 with an empty
     * message gives {"errorCode":3}.
     */
    @Override
    public void onPlayFailed(int errorCode, String errorMsg) {
        JSONObject extJson = new JSONObject();
        try{
            addProgressExtras(extJson);
            extJson.put("log_extra", videoModel.getLogExtra());
            extJson.put("is_ad_event", 1);
            JSONObject json = new JSONObject();
            json.put("errorCode", errorCode);
            if(!TextUtils.isEmpty(errorMsg)){
                json.put("errorMsg", errorMsg);
            }
            if(listener != null && listener.isSmallWindowVideo()){
                extJson.put("refer", "resize_window");
            }
            extJson.put("ad_extra_data", json);

        }catch (JSONException e){
            e.printStackTrace();
        }
        // A JSONException above is only printed; the event is still sent with whatever fields were
        // put before it.
        VideoWebManager.getInstance().sendAdEvent(context, listener != null && listener.isSmallWindowVideo()?"landing_ad":"detail_landingpage",
                "play_failed", videoModel.getAdId(), 0, extJson);
    }

    @Override
    public void onReplay(){
        reportEvent("replay", false);
    }

    @Override
    public void onPlayBreak() {
        reportEvent("play_break", true);
    }

    // 上报播放行为数据，统一走VideoWebManager.sendAdEvent 调用
    private void reportEvent(String tag, boolean addProgress){
        if(TextUtils.isEmpty(tag)){
            return;
        }
        JSONObject extJson = new JSONObject();
        try{
            if (addProgress){
                addProgressExtras(extJson);
            }
            extJson.put("log_extra", videoModel.getLogExtra());
            extJson.put("is_ad_event", 1);
            // ad_extra_data is always an empty object on this path; only onPlayFailed fills it.
            JSONObject json = new JSONObject();
            if(listener != null && listener.isSmallWindowVideo()){
                extJson.put("refer", "resize_window");
            }
            extJson.put("ad_extra_data", json);
        }catch (JSONException e){
            e.printStackTrace();
        }
        VideoWebManager.getInstance().sendAdEvent(context, listener != null && listener.isSmallWindowVideo()? "landing_ad" : "detail_landingpage", tag, videoModel.getAdId(), 0, extJson);
    }

    /**
     * percent is playDuration over videoLength in double arithmetic, truncated: 15 of 60 gives
     * 0.25 * 100 = 25. With videoLength 0 the division yields NaN or Infinity, which the int cast
     * turns into 0 or Integer.MAX_VALUE, so nothing throws.
     */
    private void addProgressExtras(JSONObject jsonObject) {
        try {
            jsonObject.put("duration", playDuration);
            jsonObject.put("video_length", videoLength);
            jsonObject.put("percent", (int)((playDuration * 1.0D / videoLength) * 100));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void blockPauseEvents() {
        pauseEventsBlocked = true;
    }
    
    public void unblockPauseEvents() {
        pauseEventsBlocked = false;
    }

    public void setContinueEventsBlocked(boolean blocked) {
        this.continueEventsBlocked = blocked;
    }
}
