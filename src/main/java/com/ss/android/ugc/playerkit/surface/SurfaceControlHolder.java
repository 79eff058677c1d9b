/*
 * Renders video into a child SurfaceControl layer that is reparented under the SurfaceView's own
 * layer, so the picture is sized by changing layer geometry instead of relaying out the view. The
 * constructor inserts the SurfaceView behind the parent's other children. It ties a Surface over
 * the layer to the parent's attach state and re-centers the view on every pre-draw pass.
 * SurfaceHolder callbacks set readiness, call updateGeometry to size and place the layer, and
 * forward lifecycle events to listeners. With GL enabled, surfaceDestroyed tries to paint the
 * layer black through a lazily built EGL context, and release tears down the EGL context, the
 * layer and the Surface.
 */
package com.ss.android.ugc.playerkit.surface;

import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * 通过更新 SurfaceControl 的 geometry 来更新 surface 的大小。
 * SurfaceControl 需要的最低 API 是 29。
 */
public class SurfaceControlHolder implements VideoSurfaceHolder {

    /**
     * Debug name given to the child layer when it is built.
     */
    private static final String SURFACE_NAME = "surface_view";
    private final SurfaceView surfaceView;
    private Set<SurfaceListener> callbacks;
    private boolean glEnabled;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; this is what isReady reports.
     */
    private boolean ready;
    /**
     * Last size passed to surfaceChanged; both stay 0 until the first surfaceChanged, so a
     * surfaceCreated that comes before it reports 0 x 0 to listeners.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Layer the video is drawn into, built with a 0 x 0 buffer and no parent; null after release.
     */
    private SurfaceControl surfaceControl;

    /**
     * Surface over surfaceControl that getSurface2 returns; rebuilt on each attach to a window and
     * released on detach, so it is null while the parent is detached.
     */
    private Surface surface;
    /**
     * The constructor's parent; its size bounds the layer in updateGeometry.
     */
    private ViewGroup container;

    /**
     * Filled by initGl on the first surfaceDestroyed with GL enabled; clearSurface and destroyGl
     * both act only when all three are set.
     */
    private EGLConfig eglConfig;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;

    private static final boolean DEBUG = false;

    public SurfaceControlHolder(ViewGroup parent) {
        this(parent, false);
    }

    public SurfaceControlHolder(ViewGroup parent, boolean glEnabled) {
        Log.d("VideoSurfaceHolderImpl", "use SurfaceControlWrapper");
        this.glEnabled = glEnabled;
        // No parent and a zero buffer, so the layer shows nothing until updateGeometry reparents
        // and sizes it.
        surfaceControl = new SurfaceControl.Builder()
                .setName(SURFACE_NAME)
                .setBufferSize(0, 0)
                .build();
        surfaceView = new SurfaceView(parent.getContext());
        // Index 0 puts the SurfaceView behind the parent's other children; the params fill the
        // parent and center it where the parent type supports centering.
        if (parent instanceof FrameLayout) {
            parent.addView(surfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            parent.addView(surfaceView, 0, params);
        } else {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(surfaceView, 0, params);
        }
        container = parent;
        parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                // Drops a Surface left from an earlier attach before building a new one over the
                // same layer.
                if (surface != null) {
                    surface.release();
                }
                // surfaceControl is null after release, so an attach after release leaves surface
                // null.
                if (surfaceControl != null) {
                    surface = new Surface(surfaceControl);
                }
            }

            @Override public void onViewDetachedFromWindow(View v) {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
            }
        });
        // The attach listener fires only on later attaches, so a parent that is already attached
        // needs its Surface now.
        if (parent.isAttachedToWindow()) {
            surface = new Surface(surfaceControl);
        }
        parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Resolves the intended size from layout params: MATCH_PARENT takes the container
                // size, an explicit pixel size is used as is, and WRAP_CONTENT keeps the current
                // laid-out size.
                int surfaceViewWidth = surfaceView.getWidth();
                int surfaceViewHeight = surfaceView.getHeight();
                int lpW = surfaceView.getLayoutParams().width;
                int lpH = surfaceView.getLayoutParams().height;
                int containerWidth = parent.getWidth();
                int containerHeight = parent.getHeight();
                if (lpW == ViewGroup.LayoutParams.MATCH_PARENT) {
                    surfaceViewWidth = containerWidth;
                } else if (lpW != ViewGroup.LayoutParams.MATCH_PARENT && lpW != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    surfaceViewWidth = lpW;
                }

                if (lpH == ViewGroup.LayoutParams.MATCH_PARENT) {
                    surfaceViewHeight = containerHeight;
                } else if (lpH != ViewGroup.LayoutParams.MATCH_PARENT && lpH != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    surfaceViewHeight = lpH;
                }

                int left = surfaceView.getLeft();
                int right = surfaceView.getRight();
                int top = surfaceView.getTop();
                int bottom = surfaceView.getBottom();
                int leftOffset = 0;
                int topOffset = 0;

                // 小于容器时居中摆放
                if (surfaceViewWidth > containerWidth) {
                    leftOffset = 0;
                    left = leftOffset;
                    right = containerWidth;
                } else {
                    // Centers a narrower view, e.g. a 900 px view in a 1080 px container gets
                    // leftOffset (1080 - 900) / 2 = 90.
                    leftOffset = (containerWidth - surfaceViewWidth) / 2;
                    left = leftOffset;
                    right = containerWidth;
                }
                // Example: a 1000 px tall view in a 1920 px container gets top 460 and bottom
                // 1460; a taller view is pinned to 0..containerHeight.
                if (surfaceViewHeight > containerHeight) {
                    topOffset = 0;
                    top = topOffset;
                    bottom = containerHeight;
                } else {
                    topOffset = (containerHeight - surfaceViewHeight) / 2;
                    top = topOffset;
                    bottom = top + surfaceViewHeight;
                }
                // Overrides the bounds from layout on every pre-draw pass; returning true lets the
                // frame draw.
                surfaceView.setLeftTopRightBottom(left, top, right, bottom);
                return true;
            }
        });
        // Keeps registration order and ignores duplicates. The callbacks below iterate a copy of
        // this set, so a listener may add or remove listeners while it is being notified.
        callbacks = new LinkedHashSet<>();
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e("SurfaceControlWrapper", "surfaceCreated holder = " + holder + ", surface = " + holder.getSurface());
                // Marked ready before geometry and listeners run, so a listener that checks
                // isReady sees true.
                setReady(true);
                updateGeometry(surfaceView);
                for (SurfaceListener callback : callbacks.toArray(new SurfaceListener[0])) {
                    callback.onSurfaceCreated(surfaceWidth, surfaceHeight);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("SurfaceControlWrapper", "surfaceChanged holder = " + holder + ", surface = " + holder.getSurface());
                // Kept so later onSurfaceCreated calls can report this size.
                surfaceWidth = width;
                surfaceHeight = height;
                for (SurfaceListener callback : callbacks.toArray(new SurfaceListener[0])) {
                    callback.onSurfaceChanged(width, height);
                }
                // Re-applies the layer size and position for the new SurfaceView size.
                updateGeometry(surfaceView);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("SurfaceControlWrapper", "surfaceDestroyed holder = " + holder + ", surface = " + holder.getSurface());
                // Cleared before listeners run, so they already see the surface as not ready.
                setReady(false);
                for (SurfaceListener callback : callbacks.toArray(new SurfaceListener[0])) {
                    callback.onSurfaceDestroyed();
                }
                // EGL is set up here at most once while the layer exists; if initGl fails,
                // eglContext stays null and the next destroy tries again.
                if (glEnabled && eglContext == null && surfaceControl != null) {
                    initGl();
                }
                if (glEnabled) {
                    // Overwrites the layer's content with opaque black after the SurfaceView's
                    // surface is gone.
                    clearSurface();
                }
            }
        });
    }

    /**
     * Builds an EGL display and an OpenGL ES 2.0 context on an RGBA config with 8 bits per
     * channel; an exception is logged and leaves any field not yet assigned null.
     */
    private void initGl() {
        try {
            EGL10 egl10 = (EGL10) EGLContext.getEGL();

            EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            eglDisplay = display;

            egl10.eglInitialize(display, null);

            // RGBA8888，OpenGL ES 2.0
            int attribList[] = {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE, 0,
                    EGL10.EGL_NONE
            };

            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            egl10.eglChooseConfig(display, attribList, configs, configs.length, numConfigs);
            EGLConfig config = configs[0];
            eglConfig = config;

            int[] context_attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            // No shared context; client version 2 matches the ES2 bit requested in the config.
            eglContext = egl10.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, context_attrib_list);
        } catch (Throwable t) {
            Log.e("SurfaceControlWrapper", "initGL fail.", t);
        }
    }

    /**
     * Destroys the context and terminates the display, but only when initGl got as far as creating
     * the context.
     */
    private void destroyGl() {
        if (eglContext == null || eglDisplay == null || eglConfig == null) {
            return;
        }
        try {
            EGL10 egl10 = (EGL10) EGLContext.getEGL();
            egl10.eglDestroyContext(eglDisplay, eglContext);
            egl10.eglTerminate(eglDisplay);
        } catch (Throwable t) {
            Log.e("SurfaceControlWrapper", "deinitGL fail.", t);
        }
    }

    private void clearSurface() {
        // Needs both the layer's Surface and the full EGL state; without either it does nothing.
        if (surface == null || eglContext == null || eglDisplay == null || eglConfig == null) {
            return;
        }
        try {
            EGL10 egl10 = (EGL10) EGLContext.getEGL();

            // A short-lived window surface wraps the layer's Surface for one cleared frame, then
            // is destroyed and the context unbound, so no EGL surface stays on the layer.
            EGLSurface mEglSurface = egl10.eglCreateWindowSurface(eglDisplay, eglConfig, surface, new int[]{
                    EGL10.EGL_NONE
            });
            if (mEglSurface == null) {
                return;
            }
            egl10.eglMakeCurrent(eglDisplay, mEglSurface, mEglSurface, eglContext);
            GLES20.glClearColor(0, 0, 0, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            egl10.eglSwapBuffers(eglDisplay, mEglSurface);
            egl10.eglDestroySurface(eglDisplay, mEglSurface);
            egl10.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        } catch (Throwable t) {
            Log.e("SurfaceControlWrapper", "clearSurface fail.", t);
        }
    }

    @Override
    public View getView() {
        return surfaceView;
    }

    @Override
    public Surface getSurface2() {
        return surface;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    private void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void addCallback2(SurfaceListener listener) {
        callbacks.add(listener);
    }

    @Override
    public void removeCallback(SurfaceListener listener) {
        callbacks.remove(listener);
    }

    private void updateGeometry(SurfaceView view) {
        if (surfaceControl == null) {
            return;
        }
        // With no view, the layer is detached from any parent, shrunk to 0 x 0 and hidden.
        if (view == null) {
            new SurfaceControl.Transaction()
                    .reparent(surfaceControl, null)
                    .setBufferSize(surfaceControl, 0, 0)
                    .setVisibility(surfaceControl, false)
                    .apply();
            return;
        }

        // Sizes are resolved from layout params the same way as in the pre-draw listener.
        View parent = container;
        SurfaceControl viewSurfaceControl = view.getSurfaceControl();
        int vw = view.getWidth();
        int vh = view.getHeight();
        int pw = parent.getWidth();
        int ph = parent.getHeight();

        int lpW = view.getLayoutParams().width;
        int lpH = view.getLayoutParams().height;
        if (lpW == ViewGroup.LayoutParams.MATCH_PARENT) {
            vw = pw;
        } else if (lpW != ViewGroup.LayoutParams.MATCH_PARENT && lpW != ViewGroup.LayoutParams.WRAP_CONTENT) {
            vw = lpW;
        }

        if (lpH == ViewGroup.LayoutParams.MATCH_PARENT) {
            vh = ph;
        } else if (lpH != ViewGroup.LayoutParams.MATCH_PARENT && lpH != ViewGroup.LayoutParams.WRAP_CONTENT) {
            vh = lpH;
        }

        int offsetX = 0;
        int offsetY = 0;

        // 超出容器时居中裁剪，否则按自身大小显示
        if (vw > pw) {
            // Example: a 1200 px wide view in a 1080 px container gives offsetX 60, so the rect
            // spans -60..1140, the full buffer width with 60 px cut on each side; a 900 px view
            // gives 0..900.
            offsetX = (vw - pw) / 2;
        } else {
            pw = vw;
        }

        if (vh > ph) {
            offsetY = (vh - ph) / 2;
        } else {
            ph = vh;
        }

        // Reparents under the SurfaceView's layer and sizes the buffer to the resolved view size.
        // The same rect serves as source crop and destination with no transform, so content is not
        // scaled.
        SurfaceControl.Transaction transaction = new SurfaceControl.Transaction()
                .reparent(surfaceControl, viewSurfaceControl)
                .setBufferSize(surfaceControl, vw, vh)
                .setGeometry(surfaceControl, new Rect(-offsetX, -offsetY, pw + offsetX, ph + offsetY), new Rect(-offsetX, -offsetY, pw + offsetX, ph + offsetY), 0);
        // Made visible in the same transaction as the reparent and resize, so all of these changes
        // take effect together.
        transaction.setVisibility(surfaceControl, true);
        transaction.apply();
    }

    @Override
    public void release() {
        // Nulling the layer and Surface makes updateGeometry, the attach listener and the lazy
        // initGl skip their work after release.
        if (glEnabled) {
            destroyGl();
        }
        if (surfaceControl != null) {
            surfaceControl.release();
            surfaceControl = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
    /**
     * This holder keeps no prepared, selected or hold state, so these calls do nothing and
     * isPrepared reports false.
     */
    @Override public void setPrepared(boolean prepared) {
        //donothing
    }

    @Override public void setSelected(boolean selected) {
        //donothing
    }

    @Override public void resume() {
        //donothing
    }

    @Override public void hold() {
        //donothing
    }

    @Override public void relax() {
        //donothing
    }

    @Override public int getType() {
        return VideoSurfaceHolder.TYPE_SURFACE_CONTROL;
    }

    @Override public boolean isPrepared() {
        //donothing
        return false;
    }
}
