/*
 * A fake DanmakuViewHost records, in order, the name of each view method the presenter calls and
 * keeps the context and callback the presenter hands it. The tests drive a DanmakuPresenter and
 * then check that call log, the fake's config, or the target danmaku. The start test fires the
 * stored callback by hand to reach the prepared step. The failure test checks that an exception in
 * a handler ends up in the event's result.
 */
package com.garnomex.commonbiz.danmaku.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garnomex.commonbiz.danmaku.control.event.ShowDanmakuEvent;
import com.garnomex.commonbiz.danmaku.control.event.StyleEvent;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.android.DanmakuContext;
import com.garnomex.commonbiz.danmaku.core.danmaku.parser.DanmakuParser;
import com.garnomex.commonbiz.danmaku.core.view.DanmakuHandler;
import com.garnomex.commonbiz.danmaku.core.view.DanmakuViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The danmaku presenter drives a danmaku view: start prepares it and plays once prepared; style and
 * show events reach the view through the event handlers, and a failing handler leaves a failure result.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuPresenterTest {

    @Test
    public void startPreparesTheViewAndPlaysWhenPrepared() {
        RecordingView view = new RecordingView();
        DanmakuPresenter presenter = new DanmakuPresenter();
        presenter.setDanmakuView(view);
        // An empty anonymous parser is enough, because the fake view only records that prepare was
        // called.
        presenter.setParser(new DanmakuParser() { });
        presenter.start();

        // The presenter clears the view before preparing it, and does not start it yet.
        assertEquals("[clear, prepare]", view.calls.toString());
        assertTrue(view.preparedWith.cacheStuffer != null);
        // The presenter must have called setCallback before this line, or callback would be null;
        // firing onPrepared is what makes it call start.
        view.callback.onPrepared();
        assertEquals("[clear, prepare, start]", view.calls.toString());
    }

    @Test
    public void styleAndShowEventsReachTheView() {
        RecordingView view = new RecordingView();
        DanmakuPresenter presenter = new DanmakuPresenter();
        presenter.setDanmakuView(view);
        BaseDanmaku danmaku = new BaseDanmaku();

        // With no target danmaku, transparency is written into the view's config, and no recorded
        // view method is called.
        presenter.dispatchEvent(new StyleEvent(StyleEvent.TRANSPARENT_KEY, 0.4f));
        assertEquals(0.4f, view.config.transparency, 0f);
        // with targets, transparency is left alone; text colour needs targets
        presenter.dispatchEvent(new StyleEvent(StyleEvent.TRANSPARENT_KEY, 0.9f, danmaku));
        presenter.dispatchEvent(new StyleEvent(StyleEvent.TEXT_COLOR_KEY, 0xff00ff00, danmaku));
        assertEquals(0.4f, view.config.transparency, 0f);
        assertEquals(0xff00ff00, danmaku.textColor);
        // Over the three style events, only a single invalidate reaches the view.
        assertEquals("[invalidate]", view.calls.toString());

        presenter.dispatchEvent(new ShowDanmakuEvent(danmaku, false));
        assertFalse(danmaku.isVisible());
        // The entry reads "hide"; both hide() and hideDanmaku record that same name, so the log
        // cannot tell them apart.
        assertEquals("[invalidate, hide]", view.calls.toString());
    }

    @Test
    public void aFailingHandlerSetsAFailureResult() {
        DanmakuPresenter presenter = new DanmakuPresenter();
        presenter.setDanmakuView(new RecordingView());
        // The null danmaku makes the show handler throw.
        ShowDanmakuEvent event = new ShowDanmakuEvent(null);
        presenter.dispatchEvent(event);
        // dispatchEvent does not let the NullPointerException escape; it stores it as the result's
        // error, with success false.
        assertFalse(event.getResult().isSuccess());
        assertSame(NullPointerException.class, event.getResult().getError().getClass());
    }

    /**
     * isPrepared turns true only after prepare, and isShown is always true. show() and showDanmaku
     * log the same name.
     */
    static class RecordingView implements DanmakuViewHost {
        final List<String> calls = new ArrayList<>();
        /**
         * Built once and returned by every getConfig call, so style changes the presenter writes
         * into it stay readable.
         */
        final DanmakuContext config = DanmakuContext.a();
        DanmakuContext preparedWith;
        DanmakuHandler.Callback callback;

        public void prepare(DanmakuParser parser, DanmakuContext config) { calls.add("prepare"); preparedWith = config; }
        public DanmakuContext getConfig() { return config; }
        public boolean isPrepared() { return preparedWith != null; }
        public boolean isShown() { return true; }
        public void start() { calls.add("start"); }
        public void pause() { calls.add("pause"); }
        public void resume() { calls.add("resume"); }
        public void stop() { calls.add("stop"); }
        public void release() { calls.add("release"); }
        public void show() { calls.add("show"); }
        public void hide() { calls.add("hide"); }
        public void clear() { calls.add("clear"); }
        public void seekTo(Long position) { calls.add("seek"); }
        public void addDanmaku(BaseDanmaku danmaku) { calls.add("add"); }
        public void removeAllDanmakus(boolean onScreen) { calls.add("removeAll"); }
        public void showDanmaku(BaseDanmaku danmaku) { calls.add("show"); }
        public void hideDanmaku(BaseDanmaku danmaku) { calls.add("hide"); }
        public void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure) { calls.add("invalidate"); }
        /**
         * Kept so the test can fire onPrepared itself.
         */
        public void setCallback(DanmakuHandler.Callback callback) { this.callback = callback; }
        public void setOnDanmakuClickListener(OnDanmakuClickListener listener) { }
        public void showFps(boolean show) { }
        public void enableDrawingCache(boolean enable) { }
    }
}
