/*
 * Stand-in for the vendor video engine's older renamed engine class (not rebuilt, no registry serves it): the older
 * short names of TTVideoEngine's members, each handed on to the TTVideoEngine stand-in.
 */
package com.ss.ttvideoengine;

import android.content.Context;
import android.view.SurfaceHolder;

import com.ss.ttvideoengine.utils.Error;

public class e_2 extends TTVideoEngine {
    private String videoId;

    public e_2(Context context, int type) {
        super(context, type);
    }

    public void a(SurfaceHolder holder) {
        setSurfaceHolder(holder);
    }

    public void a(Resolution resolution) {
        configResolution(resolution);
    }

    public Resolution[] h() {
        return supportedResolutionTypes();
    }

    /** The source asked for the URL of the video id given to c. */
    public void a(final b_2 source) {
        setDataSource((params, apiVersion) -> source.a(params));
    }

    /** The video id to play. */
    public void c(String videoId) {
        this.videoId = videoId;
        setVideoID(videoId);
    }

    public void a(int key, int value) {
        setIntOption(key, value);
    }

    public void i() {
        play();
    }

    public void j() {
        pause();
    }

    public void l() {
        stop();
    }

    public void m() {
        release();
    }

    public int s() {
        return getPlaybackState();
    }

    public long v() {
        return getCurrentPlaybackTime();
    }

    public long q() {
        return getDuration();
    }

    public long r() {
        return getLoadedProgress();
    }

    public float e() {
        return getVolume();
    }

    public void a(float left, float right) {
        setVolume(left, right);
    }

    public void a(int positionMs, final g listener) {
        seekTo(positionMs, success -> {
            if (listener != null) {
                listener.a(success);
            }
        });
    }

    /** The model of the video being played; a.n is its id. */
    public Model g() {
        return new Model(new Ref(videoId));
    }

    public static class Model {
        public final Ref a;

        Model(Ref a) {
            this.a = a;
        }
    }

    public static class Ref {
        public final String n;

        Ref(String n) {
            this.n = n;
        }
    }

    public void a(final d_2 listener) {
        setListener(listener == null ? null : new VideoEngineListener() {
            @Override
            public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
                listener.a(e_2.this, playbackState);
            }

            @Override
            public void onBufferingUpdate(TTVideoEngine engine, int percent) {
                listener.c(e_2.this, percent);
            }

            @Override
            public void onLoadStateChanged(TTVideoEngine engine, int loadState) {
                listener.b(e_2.this, loadState);
            }

            @Override
            public void onStreamChanged(TTVideoEngine engine, int type) {
            }

            @Override
            public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
                listener.a(e_2.this, width, height);
            }

            @Override
            public void onRenderStart(TTVideoEngine engine) {
                listener.c(e_2.this);
            }

            @Override
            public void onVideoStatusException(int status) {
                listener.a(status);
            }

            @Override
            public void onPrepare(TTVideoEngine engine) {
                listener.a(e_2.this);
            }

            @Override
            public void onPrepared(TTVideoEngine engine) {
                listener.b(e_2.this);
            }

            @Override
            public void onCompletion(TTVideoEngine engine) {
                listener.d(e_2.this);
            }

            @Override
            public void onError(Error error) {
                listener.a(new com.ss.ttvideoengine.e.a(error.code, error.description));
            }
        });
    }
}
