/*
 * Sends analytics events and monitor records for the video publish flow. The track methods build
 * an Event, attach common video fields through addVideoParams, and log it through the context as
 * an ITrackHandler. They do nothing unless the model exists, its origin path is non-empty, and the
 * context implements ITrackHandler. Each monitor method puts its values into a new JSONObject and
 * passes it to MonitorUtils.monitorDuration under monitorTag, printing and swallowing any
 * exception.
 */
package com.garnomex.biz.publish.uploadvideo.track;

import android.content.Context;
import android.text.TextUtils;

import com.garnomex.biz.publish.media.VideoFormatUtils;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class PublishVideoTracker {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String monitorTag = "bcy_publish_video";

    /**
     * 1048576 bytes; divides file sizes into megabytes for both events and monitor records.
     */
    private static int bytesPerMegabyte = 1024 * 1024;

    public static void trackCheck(Context context, VideoModel videoModel, boolean success) {
        if (PatchProxy.proxy(new Object[]{context, videoModel, new Byte(success ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 11684).isSupported) {
            return;
        }
        // All three checks must hold; a null model, an empty path, or a context that is not an
        // ITrackHandler logs nothing.
        if (videoModel != null && !TextUtils.isEmpty(videoModel.getOriginPath()) && context instanceof ITrackHandler) {
            Event event = Event.create("publish_video_check");
            event.addParams("is_success", success ? 1 : 0);

            addVideoParams(event, videoModel);
            EventLogger.log((ITrackHandler) context, event);
        }

    }

    public static void trackPreviewNext(Context context, VideoModel videoModel) {
        if (PatchProxy.proxy(new Object[]{context, videoModel}, null, changeQuickRedirect, true, 11686).isSupported) {
            return;
        }
        if (videoModel != null && !TextUtils.isEmpty(videoModel.getOriginPath()) && context instanceof ITrackHandler) {
            Event event = Event.create("publish_video_preview_next");
            addVideoParams(event, videoModel);
            EventLogger.log((ITrackHandler) context, event);
        }
    }

    public static void trackCoverSelect(Context context, VideoModel videoModel, boolean isChanged) {
        if (PatchProxy.proxy(new Object[]{context, videoModel, new Byte(isChanged ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 11687).isSupported) {
            return;
        }
        if (videoModel != null && !TextUtils.isEmpty(videoModel.getOriginPath()) && context instanceof ITrackHandler) {
            Event event = Event.create("publish_video_cover_select");
            addVideoParams(event, videoModel);
            // is_video_screen_shot is 1 only when getCoverType returns 2.
            event.addParams("video_cover_is_change", isChanged ? 1 : 0);
            event.addParams("is_video_screen_shot", videoModel.getCoverType() == 2 ? 1 : 0);
            EventLogger.log((ITrackHandler) context, event);
        }

    }

    public static void trackUploadSuccess(Context context, VideoModel videoModel) {
        if (PatchProxy.proxy(new Object[]{context, videoModel}, null, changeQuickRedirect, true, 11680).isSupported) {
            return;
        }
        // This event carries only the common video fields, with no event-specific parameter.
        if (videoModel != null && !TextUtils.isEmpty(videoModel.getOriginPath()) && context instanceof ITrackHandler) {
            Event event = Event.create("publish_video_upload_success");
            addVideoParams(event, videoModel);
            EventLogger.log((ITrackHandler) context, event);
        }

    }

    public static void trackContentNext(Context context, VideoModel videoModel, int videoType) {
        if (PatchProxy.proxy(new Object[]{context, videoModel, new Integer(videoType)}, null, changeQuickRedirect, true, 11677).isSupported) {
            return;
        }
        if (videoModel != null && !TextUtils.isEmpty(videoModel.getOriginPath()) && context instanceof ITrackHandler) {
            Event event = Event.create("publish_content_next");
            event.addParams("publish_type", "video");
            // videoType 1 sends origin and 2 sends reprint; any other value leaves video_type out
            // of the event.
            if (videoType == 1) {
                event.addParams("video_type", "origin");
            } else if (videoType == 2) {
                event.addParams("video_type", "reprint");
            }
            addVideoParams(event, videoModel);
            EventLogger.log((ITrackHandler) context, event);
        }
    }

    public static void monitorTokenStatus(int status, String uploadMode) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), uploadMode}, null, changeQuickRedirect, true, 11682).isSupported) {
            return;
        }
        // A JSON or monitor failure is printed and swallowed, so it does not reach the caller.
        try {
            JSONObject json = new JSONObject();
            json.put("publish_video_token_status", status);
            json.put("publish_video_token_type", uploadMode);
            // Status and mode are sent together as one record under monitorTag, with no extra
            // object attached.
            MonitorUtils.monitorDuration(monitorTag, json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void monitorSuccessDuration(long duration) {
        if (PatchProxy.proxy(new Object[]{new Long(duration)}, null, changeQuickRedirect, true, 11679).isSupported) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("publish_video_success_duration", duration);
            MonitorUtils.monitorDuration(monitorTag, json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void monitorFileInfo(VideoModel videoModel) {
        if (PatchProxy.proxy(new Object[]{videoModel}, null, changeQuickRedirect, true, 11685).isSupported) {
            return;
        }
        // Unlike the other monitor methods, this one takes a model whose getters are called below,
        // so a null model returns first.
        if (videoModel == null) return;
        try {
            JSONObject json = new JSONObject();
            // Whole seconds by integer division: 65432 ms becomes 65.
            json.put("publish_video_file_duration", videoModel.getDuration() / 1000);
            json.put("publish_video_format", VideoFormatUtils.getFileExtension(videoModel.getOriginPath()));
            // Float division keeps fractions: 52428800 bytes becomes 50.0.
            json.put("publish_video_size", (float) videoModel.getSize() / bytesPerMegabyte);
            MonitorUtils.monitorDuration(monitorTag, json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void monitorUploadStatus(long status, JSONObject extra) {
        if (PatchProxy.proxy(new Object[]{new Long(status), extra}, null, changeQuickRedirect, true, 11678).isSupported) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("publish_video_upload_status", status);
            // extra goes through as the third argument; the other monitor methods here all pass
            // null there.
            MonitorUtils.monitorDuration(monitorTag, json, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void monitorCoverType(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, null, changeQuickRedirect, true, 11683).isSupported) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("publish_video_cover_type", type);
            MonitorUtils.monitorDuration(monitorTag, json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the same three fields to every track event: file extension, size in megabytes and
     * duration in seconds. Each caller has already checked that the model is non-null.
     */
    private static void addVideoParams(Event event, VideoModel videoModel) {
        if (PatchProxy.proxy(new Object[]{event, videoModel}, null, changeQuickRedirect, true, 11681).isSupported) {
            return;
        }
        event.addParams("video_format", VideoFormatUtils.getFileExtension(videoModel.getOriginPath()));
        // Float division keeps fractional megabytes; 1572864 bytes gives 1.5.
        event.addParams("video_cost", (float) videoModel.getSize() / bytesPerMegabyte);//单位MB
        // Integer division truncates, so 1999 ms is reported as 1.
        event.addParams("total_video_duration", videoModel.getDuration() / 1000);
    }
}
