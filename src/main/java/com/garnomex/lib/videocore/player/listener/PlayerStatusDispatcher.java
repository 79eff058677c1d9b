/*
 * Fans playback events out to every registered PlaybackListener. Being a PlaybackListener itself,
 * it lets a player report to one dispatcher while callers add and remove their own listeners
 * through addListener and removeListener. Each callback walks the listeners in a for-each loop and
 * passes its arguments on unchanged; all but onPreparing and onRenderStart first consult the
 * PatchProxy hook and skip the loop when it reports the call supported. Only onVideoRef returns a
 * value, combined from every listener's answer.
 */
package com.garnomex.lib.videocore.player.listener;

import com.bytedance.common.utility.collection.d;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.DataSource;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoRef;

public class PlayerStatusDispatcher implements PlaybackListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "PlayerStatusDispatcher";
    /**
     * Iterated by every dispatch loop below, so whatever addListener and removeListener leave in
     * it decides who hears each event.
     */
    private d<PlaybackListener> listeners = new d<>();

    public void addListener(PlaybackListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 24629).isSupported) {
            return;
        }
        listeners.a(listener);
    }

    public void removeListener(PlaybackListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 24630).isSupported) {
            return;
        }
        listeners.b(listener);
    }

    @Override
    public void onPrepare() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24634).isSupported) {
            return;
        }
        // A listener that throws ends the loop, so listeners after it miss this event and the
        // exception reaches the caller; the same holds for every loop in this class.
        for (PlaybackListener listener : listeners) {
            listener.onPrepare();
        }
    }

    @Override
    public void onSourceLoaded(DataSource ds, long asyncTime) {
        // asyncTime is boxed into a Long only for the hook's Object array; listeners receive the
        // primitive value.
        if (PatchProxy.proxy(new Object[]{ds, new Long(asyncTime)}, this, changeQuickRedirect, false, 24637).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onSourceLoaded(ds, asyncTime);
        }
    }

    @Override
    public void onPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24642).isSupported) {
            return;
        }
        // onPlay and onResume are separate callbacks, and neither calls the other here, so a
        // listener that needs both must handle each.
        for (PlaybackListener listener : listeners) {
            listener.onPlay();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24643).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    public void onProgress(long time) {
        if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 24631).isSupported) {
            return;
        }
        // onProgress carries one time value, while onProgressUpdate carries current and duration;
        // each is forwarded on its own.
        for (PlaybackListener listener : listeners) {
            listener.onProgress(time);
        }
    }

    @Override
    public void onBufferingUpdate(int percent, int vtime) {
        if (PatchProxy.proxy(new Object[]{new Integer(percent), new Integer(vtime)}, this, changeQuickRedirect, false, 24645).isSupported) {
            return;
        }
        // percent and vtime are forwarded in the same order, with no range check on percent.
        for (PlaybackListener listener : listeners) {
            listener.onBufferingUpdate(percent, vtime);
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24636).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public void onCompletion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24628).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onCompletion();
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        if (PatchProxy.proxy(new Object[]{new Long(current), new Long(duration)}, this, changeQuickRedirect, false, 24644).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onProgressUpdate(current, duration);
        }
    }

    @Override
    public void onRetry() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24632).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onRetry();
        }
    }

    @Override
    public void onLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24639).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onLoading();
        }
    }

    @Override
    public void onBuffering() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24648).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onBuffering();
        }
    }

    @Override
    public void onFirstFrame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24652).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onFirstFrame();
        }
    }

    @Override
    public void onSeekStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24651).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onSeekStart();
        }
    }

    @Override
    public void onSeekEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24650).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onSeekEnd();
        }
    }

    @Override
    public void onResolutionChanged(Resolution resolution, boolean is_auto) {
        // The boolean is boxed as a Byte of 1 or 0 for the hook's arguments; listeners still get
        // the original boolean.
        if (PatchProxy.proxy(new Object[]{resolution, new Byte(is_auto ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 24646).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onResolutionChanged(resolution, is_auto);
        }
    }

    @Override
    public boolean onVideoRef(VideoRef videoRef) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{videoRef}, this, changeQuickRedirect, false, 24635);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Starts false, so with no listeners the method returns false.
        boolean ret = false;
        for (PlaybackListener listener : listeners) {
            // The non-short-circuit |= calls every listener even after one returns true; with
            // answers false, true, false, ret goes false, true, true and the method returns true.
            ret |= listener.onVideoRef(videoRef);
        }

        return ret;
    }

    @Override
    public void onPlayRangeReached() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24653).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            // Forwarded like the other events; the dispatcher itself neither stops nor seeks when
            // this is reported.
            listener.onPlayRangeReached();
        }
    }

    @Override
    public void onLooping() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24649).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onLooping();
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 24633).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            // The state number is passed on without being read or checked here.
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24647).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onResume();
        }
    }

    /**
     * The Error type is written fully qualified so it is not confused with java.lang.Error, which
     * every Java file imports implicitly.
     */
    @Override
    public void onError(com.ss.ttvideoengine.utils.Error error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 24640).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onError(error);
        }
    }

    @Override
    public void onReset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24638).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onReset();
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        if (PatchProxy.proxy(new Object[]{new Integer(volume)}, this, changeQuickRedirect, false, 24641).isSupported) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            // The volume is an int here, though VideoPlayer.setVolume takes two floats; this class
            // does no conversion.
            listener.onVolumeChanged(volume);
        }
    }

    /**
     * onPreparing and onRenderStart skip the PatchProxy check, so they always reach the loop and
     * the hook cannot replace them.
     */
    @Override
    public void onPreparing() {
        for (PlaybackListener listener : listeners) {
            listener.onPreparing();
        }
    }

    @Override
    public void onRenderStart() {
        for (PlaybackListener listener : listeners) {
            listener.onRenderStart();
        }
    }
}
