/*
 * Contract for a danmaku controller. It covers lifecycle calls from start through stop and
 * destroy, showing, hiding and clearing, seeking and sending danmakus, and wiring in a view,
 * parser, settings and click listener. It also covers generic event dispatch and appearance
 * config. DanmakuPresenter implements it and needs the view and parser set before start.
 */
package com.garnomex.commonbiz.danmaku.control;

import com.garnomex.commonbiz.danmaku.control.config.DanmakuAppearance;
import com.garnomex.commonbiz.danmaku.control.event.Event2;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuSettings;
import com.garnomex.commonbiz.danmaku.core.danmaku.parser.DanmakuParser;
import com.garnomex.commonbiz.danmaku.core.view.DanmakuViewHost;

import java.util.List;

public interface DanmakuControl {

    void start();

    void pause();

    void resume();

    void hide();

    void show();

    void clear();

    void seekTo(long position);

    void sendDanmaku(BaseDanmaku danmaku);

    void onDanmakuDisplayed(BaseDanmaku danmaku);

    void onDanmakuListLoaded(List<BaseDanmaku> list);

    void setSettings(DanmakuSettings danmakuSettings);

    void setDanmakuView(DanmakuViewHost danmakuViewHost);

    void setParser(DanmakuParser parser);

    boolean isShown();

    boolean isPrepared();

    void stop();

    void destroy();

    <T extends Event2> void dispatchEvent(T event2);

    void applyDanmakuConfig(DanmakuAppearance danmakuAppearance);

    void setClickListener(DanmakuViewHost.OnDanmakuClickListener onClickListener);
}
