/*
 * Holds one process-wide instance carrying the host's listeners, the web fragment provider, the
 * current video model and settings that the landing page reads. Most members are plain getters and
 * setters; the feature switches read integer flags from the settings JSON. The event helpers build
 * a JSON extra and forward it to the ad event listener, adding the model's ad id, log extra and
 * immersive flag. Nothing here synchronizes access.
 */
package com.ss.android.videoweb.sdk.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.ss.android.videoweb.sdk.AdActionHandler;
import com.ss.android.videoweb.sdk.AdEventListener;
import com.ss.android.videoweb.sdk.AdFragmentProvider;
import com.ss.android.videoweb.sdk.DownloadActionHandler;
import com.ss.android.videoweb.sdk.InteractionListener;
import com.ss.android.videoweb.sdk.PageListener;
import com.ss.android.videoweb.sdk.PlayStateListener;
import com.ss.android.videoweb.sdk.ShareListener;
import com.ss.android.videoweb.sdk.ViewListener;
import com.ss.android.videoweb.sdk.settings.VideoWebSettings;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoWebManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final VideoWebManager INSTANCE = new VideoWebManager();

    private AdEventListener adEventListener;
    private AdFragmentProvider webFragmentProvider;
    private VideoWebModel videoModel;
    private ShareListener shareListener;
    private PlayStateListener playStateListener;
    private VideoWebSettings videoSettings;
    private PageListener pageListener;
    private ViewListener viewListener;
    private AdActionHandler webEventListener;
    private DownloadActionHandler playerListener;
    private String extraTag;
    /**
     * A Boolean object, so setMuted(null) is accepted and getMuted can then return null.
     */
    private Boolean muted = false;
    private Bitmap snapshot;
    /**
     * 300 MiB, that is 314,572,800.
     */
    private int maxCacheSize = (1024 * 1024) * 300;
    private InteractionListener interactionListener;

    private VideoWebManager() {
    }

    public static VideoWebManager getInstance() {
        return INSTANCE;
    }

    public AdEventListener getAdEventListener() {
        return adEventListener;
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public AdFragmentProvider getWebFragmentProvider() {
        return webFragmentProvider;
    }

    public void setWebFragmentProvider(AdFragmentProvider listener) {
        this.webFragmentProvider = listener;
    }

    public VideoWebModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(VideoWebModel videoModel) {
        this.videoModel = videoModel;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    public PlayStateListener getPlayStateListener() {
        return playStateListener;
    }

    public VideoWebSettings getVideoSettings() {
        return videoSettings;
    }

    public VideoWebManager setVideoSettings(VideoWebSettings settings) {
        this.videoSettings = settings;
        return this;
    }

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;

    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    /**
     * True only when settings exist and the key's integer value is exactly 1. A missing key or
     * missing settings gives 0 and therefore false.
     */
    public boolean isTextureViewFixEnabled() {
        JSONObject tempObject = getSettingsJson();
        if (tempObject != null && tempObject.optInt("textureView_fix_switch", 0) == 1) {
            return true;
        }
        return false;
    }

    public boolean isDestroyTextureViewFixEnabled() {
        JSONObject tempObject = getSettingsJson();
        // KITKAT_WATCH is API 20, so this switch can be true only on API 20 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH && tempObject != null && tempObject.optInt(
                "destroy_textureView_fix_switch", 0) == 1) {
            return true;
        }
        return false;
    }

    public boolean isDestroyWhenRemoveTextureViewEnabled(){
        JSONObject tempObject = getSettingsJson();
        if (tempObject != null && tempObject.optInt("destroy_when_romove_textureview_switch", 0) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Null when no settings were set, which turns every switch off.
     */
    private JSONObject getSettingsJson() {
        JSONObject tempObject = null;
        if (videoSettings != null) {
            tempObject = videoSettings.getSettings();
        }
        return tempObject;
    }

    /**
     * Uses the stored video model for log_extra and the ad id, sends with group id 0, and writes
     * into the caller's extra object rather than a copy.
     */
    public void sendLandingPageEvent(Context context, String label, String refer, JSONObject extra) {
        if (extra == null) {
            extra = new JSONObject();
        }
        // JSONObject.put only throws for a null key or a non-finite number, and here the keys are
        // literals, so the empty catch just satisfies the checked exception.
        try {
            extra.put("refer", refer);
            extra.put("log_extra", videoModel.getLogExtra());
            extra.put("is_ad_event", 1);
        } catch (JSONException e) {
        }

        sendAdEvent(context, "detail_landingpage", label, videoModel.getAdId(), 0, extra);
    }

    /**
     * 真·详情落地页事件
     */
    public void sendLandingPageLogEvent(Context context, String label, String refer, long adId, String logExtra) {
        // Same event as sendLandingPageEvent, but the ad id and log extra come from the caller
        // instead of the stored model.
        JSONObject extra = new JSONObject();
        try {
            extra.put("refer", refer);
            extra.put("log_extra", logExtra);
            extra.put("is_ad_event", 1);
        } catch (JSONException e) {
        }
        sendAdEvent(context, "detail_landingpage", label, adId, 0, extra);
    }

    /**
     * Silently drops the event when no ad event listener is set. A null extra becomes an empty
     * object.
     */
    public void sendAdEvent(Context context, String tag, String label, long adId, long groupId, JSONObject extra) {
        if (adEventListener == null) {
            return;
        }
        if (extra == null) {
            extra = new JSONObject();
        }
        // An existing ad_extra_data object is kept and extended, so fields already in it reach the
        // listener.
        JSONObject adExtraData = extra.optJSONObject("ad_extra_data");
        if (adExtraData == null) {
            adExtraData = new JSONObject();
        }
        try {
            // is_immersive is 1 or 0 from the stored model. Any failure is printed and the event
            // is still sent.
            adExtraData.put("is_immersive", videoModel.isImmersiveVertical()?1:0);
            extra.put("ad_extra_data", adExtraData);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        adEventListener.onAdEvent(context, tag, label, adId, groupId, extra);

    }

    public void setViewListener(ViewListener listener) {
        this.viewListener = listener;
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public PageListener getPageListener() {
        return pageListener;
    }

    public void setWebEventListener(AdActionHandler l) {
        this.webEventListener = l;
    }

    public AdActionHandler getWebEventListener() {
        return webEventListener;
    }

    public void setPlayerListener(DownloadActionHandler l) {
        this.playerListener = l;
    }

    public DownloadActionHandler getPlayerListener() {
        return playerListener;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setMuted(Boolean muted) {
        this.muted = muted;
    }

    public Boolean getMuted() {
        return muted;
    }

    public void setMaxCacheSize(int size) {
        maxCacheSize = size;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    public void setInteractionListener(InteractionListener l) {
        this.interactionListener = l;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

}
