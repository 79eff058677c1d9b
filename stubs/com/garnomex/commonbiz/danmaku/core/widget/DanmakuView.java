/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it), written from the app's calls.
 */
package com.garnomex.commonbiz.danmaku.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuCollection;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuTimer;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.android.AndroidDanmakuCollection;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.android.DanmakuContext;
import com.garnomex.commonbiz.danmaku.core.danmaku.parser.DanmakuParser;
import com.garnomex.commonbiz.danmaku.core.view.DanmakuHandler;
import com.garnomex.commonbiz.danmaku.core.view.DanmakuViewHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Draws the danmakus whose time has come, right to left across the view, on lines from the top.
 * prepare() loads the parser's danmakus on a worker thread and reports onPrepared on the main
 * thread; start() runs the frames; the clock is the context's sync timer, else the view's own.
 */
public class DanmakuView extends View implements DanmakuViewHost {
    private static final Executor LOADER = Executors.newSingleThreadExecutor();
    private static final long FRAME_MS = 16L;
    private static final int LINES = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer ownTimer = new DanmakuTimer();
    private final List<BaseDanmaku> drawn = new ArrayList<>();
    private DanmakuContext config;
    private DanmakuCollection danmakus = new AndroidDanmakuCollection();
    private DanmakuHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private volatile boolean prepared;
    private boolean started;
    private boolean visible = true;
    private long lastFrame;
    private int generation;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (config == null || config.syncTimer == null) {
                ownTimer.currMillisecond += now - lastFrame;
            }
            lastFrame = now;
            invalidate();
            mainHandler.postDelayed(this, FRAME_MS);
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(DanmakuParser parser, final DanmakuContext config) {
        this.config = config;
        prepared = false;
        final int loading = ++generation;
        parser.setup(config, timer(), getResources().getDisplayMetrics().density);
        final DanmakuParser source = parser;
        LOADER.execute(() -> {
            final DanmakuCollection loaded = source.getDanmakus();
            mainHandler.post(() -> {
                if (loading != generation) {
                    return;
                }
                if (loaded != null) {
                    danmakus = loaded;
                }
                prepared = true;
                if (callback != null) {
                    callback.onPrepared();
                }
            });
        });
    }

    private DanmakuTimer timer() {
        return config != null && config.syncTimer != null ? config.syncTimer : ownTimer;
    }

    @Override
    public DanmakuContext getConfig() {
        return config;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    /** Whether danmakus are showing: running, not hidden, and the view itself on screen. */
    @Override
    public boolean isShown() {
        return started && visible && super.isShown();
    }

    @Override
    public void start() {
        if (!prepared || started) {
            return;
        }
        started = true;
        lastFrame = SystemClock.uptimeMillis();
        mainHandler.post(frame);
    }

    @Override
    public void pause() {
        started = false;
        mainHandler.removeCallbacks(frame);
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void stop() {
        started = false;
        mainHandler.removeCallbacks(frame);
        invalidate();
    }

    @Override
    public void release() {
        stop();
        generation++;
        prepared = false;
        danmakus = new AndroidDanmakuCollection();
        clear();
    }

    @Override
    public void show() {
        visible = true;
        invalidate();
    }

    @Override
    public void hide() {
        visible = false;
        invalidate();
    }

    @Override
    public void clear() {
        synchronized (drawn) {
            drawn.clear();
        }
        invalidate();
    }

    @Override
    public void seekTo(Long position) {
        ownTimer.currMillisecond = position == null ? 0 : position;
        invalidate();
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku.duration == null) {
            danmaku.duration = config != null ? config.danmakuFactory.createDanmaku(danmaku.type, config).duration : 3800L;
        }
        if (danmaku.getTimer() == null) {
            danmaku.setTimer(timer());
        }
        danmakus.addItem(danmaku);
        invalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        danmakus = new AndroidDanmakuCollection();
        if (isClearDanmakusOnScreen) {
            clear();
        }
    }

    @Override
    public void showDanmaku(BaseDanmaku danmaku) {
        danmaku.setVisible(true);
        invalidate();
    }

    @Override
    public void hideDanmaku(BaseDanmaku danmaku) {
        danmaku.setVisible(false);
        invalidate();
    }

    /**
     * The danmaku and the remeasure flag are ignored in this stub, which only redraws the whole
     * view; DanmakuFlameMaster's view hands both to its handler, so that one item is redrawn and,
     * when asked, measured again.
     */
    @Override
    public void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure) {
        invalidate();
    }

    @Override
    public void setCallback(DanmakuHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.clickListener = listener;
        setClickable(listener != null);
    }

    /**
     * This stub ignores the switch, unlike DanmakuFlameMaster, which draws a frame-rate counter on
     * the view while it is on.
     */
    @Override
    public void showFps(boolean show) {
    }

    /**
     * This stub ignores the switch, unlike DanmakuFlameMaster, where it chooses whether danmakus
     * are drawn through cached bitmaps.
     */
    @Override
    public void enableDrawingCache(boolean enable) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final List<BaseDanmaku> now = new ArrayList<>();
        if (prepared && started && visible && timer().isTimeValid()) {
            final long time = timer().getCurrentTime();
            final int max = config != null ? config.maxVisibleSize : 0;
            danmakus.forEach(danmaku -> {
                long duration = danmaku.duration != null ? danmaku.duration : 0;
                if (danmaku.getTime() > time) {
                    return 0;
                }
                if (danmaku.isVisible() && time < danmaku.getTime() + duration && danmaku.text != null
                        && (max <= 0 || now.size() < max || danmaku.z > 0)) {
                    now.add(danmaku);
                }
                return 1;
            });
            float scale = config != null ? config.scaleTextSize : 1f;
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < now.size(); i++) {
                BaseDanmaku danmaku = now.get(i);
                paint.setTextSize((danmaku.textSize > 0 ? danmaku.textSize : 25 * density) * scale);
                paint.setColor(danmaku.textColor);
                paint.setAlpha((int) (255 * (config != null ? config.transparency : 1f)));
                String text = danmaku.text.toString();
                float width = paint.measureText(text);
                float progress = (time - danmaku.getTime()) / (float) danmaku.duration;
                float left = getWidth() - (getWidth() + width) * progress;
                // The row is only x or the list index modulo two, with no check for overlap,
                // unlike DanmakuFlameMaster, whose layout keepers place each scrolling danmaku to
                // avoid colliding with the others.
                int line = danmaku.x >= 0 ? danmaku.x % LINES : i % LINES;
                float top = line * paint.getTextSize() * 1.2f;
                danmaku.layout(left, top, left + width, top + paint.getTextSize());
                canvas.drawText(text, left, top - paint.ascent(), paint);
            }
        }
        synchronized (drawn) {
            drawn.clear();
            drawn.addAll(now);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null || event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        AndroidDanmakuCollection hit = new AndroidDanmakuCollection();
        synchronized (drawn) {
            for (BaseDanmaku danmaku : drawn) {
                if (event.getX() >= danmaku.getLeft() && event.getX() <= danmaku.getRight()
                        && event.getY() >= danmaku.getTop() && event.getY() <= danmaku.getBottom()) {
                    hit.addItem(danmaku);
                }
            }
        }
        boolean taken = !hit.isEmpty() && (clickListener.filterCollection(hit) || clickListener.filterItems(hit));
        return taken || clickListener.filterHost(this) || super.onTouchEvent(event);
    }
}
