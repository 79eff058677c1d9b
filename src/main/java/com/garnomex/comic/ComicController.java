/*
 * Declares the operations a host uses to drive a comic reader, along with the callback interfaces
 * it registers. The operations cover content (items, header items, header and footer views),
 * display settings (dark mode, read mode, reverse layout, page margin, texts), navigation (current
 * position, scrolling) and lifecycle calls (reload, refresh, recycle, clearCache). The nested
 * listener types are also used directly by ComicView. ComicView calls LoadUpListener and
 * LoadDownListener from its pull-to-load state machine and hands ImageVisibilityListener to its
 * adapters. getComicView and getRecyclerView give callers direct access to the underlying views.
 */
package com.garnomex.comic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.comic.model.ComicItem;
import com.garnomex.comic.widget.HeadListener;
import com.garnomex.comic.widget.LastItemListener;
import com.garnomex.comic.widget.LoadingDraweeView;
import com.garnomex.comic.widget.ScaleListener;
import com.garnomex.comic.widget.TailListener;
import com.bytedance.article.common.impression.ImpressionManager;

import java.util.List;

public interface ComicController {

    /**
     * Receives a true or false added flag together with the item and its LoadingDraweeView.
     * ComicView passes an instance of this to both of its adapters through setChangeListener.
     */
    interface ImageVisibilityListener {
        void OnChanged(boolean added, ComicItem item, LoadingDraweeView draweeView);
    }

    void setDarkMode(boolean isDarkMode);

    void setImageVisibilityListener(ImageVisibilityListener impressionManager);

    void setLoadDownListener(LoadDownListener listener);

    void setLoadUpListener(LoadUpListener listener);

    void setMiddleClickListener(MiddleClickListener listener);

    void setNextClickListener(NextClickListener listener);

    void setReadModeListener(ReadModeListener listener);

    void setPositionListener(PositionListener listener);

    void setOverScrollListener(OverScrollListener listener);

    void setPreviousClickListener(PreviousClickListener listener);

    void setLastItemListener(LastItemListener listener);

    void setHeadListener(HeadListener listener);

    void setScaleListener(ScaleListener listener);

    void setTailListener(TailListener listener);

    void setImpressionManager(ImpressionManager impressionManager);

    void setEmptyText(CharSequence text);

    void setLoadingText(CharSequence text);

    void setItems(List<ComicItem> items);

    void appendItems(List<ComicItem> items);

    void setHeaderItems(List<ComicItem> items);

    void scrollToPosition(int position, int page, boolean smooth);

    void removeHeaderView(View v);

    void addHeaderView(View v);

    void setHeaderCount(int count);

    void addFooterView(View v);

    void removeFooterView(View v);

    void setCurrentPosition(int position);

    void setCurrentPositionSmooth(int position);

    void setErrorText(CharSequence text);

    void setDarkModeConfig(ThemeColors themeColors);

    void setReverse(boolean value);

    void setArrowEnable(boolean enable);

    void setReadMode(ReadModeEnum mode);

    void hideLoading();

    void setPageMargin(int margin);

    void setTitleText(CharSequence text);

    int getCurrentPosition();

    int getCurrentLastPosition();

    int getPageCount();

    boolean isReversed();

    void reload();

    ComicItem getCurrentItem();

    boolean isPlaying();

    ReadModeEnum getReadMode();

    int getHeaderCount();

    int getFooterCount();

    boolean isLoading();

    boolean isLoadingMore();

    void recycle();

    void clearCache();

    boolean isEmpty();

    List<ComicItem> getItems();

    ComicView getComicView();

    RecyclerView getRecyclerView();

    void setPreloadCount(int count);

    boolean isAtTop();

    void scrollToTop();

    void scrollToBottom();

    void setScrollDuration(int duration);

    boolean isDarkMode();

    void refresh();

    void setAdapter(RecyclerView.Adapter adapter);

    /**
     * ComicView calls the PagerScrolledListener from dispatchPagerScrolled, which runs on each
     * scroll of its list and on refreshPagerState.
     */
    void setOnPagerScrolledListener(ComicView.PagerScrolledListener pagerScrolledListener);

    /**
     * ComicView calls loadUp once each time its over-scroll state first enters STATE_UP_TRIGGERED,
     * after it resets the up arrow.
     */
    interface LoadUpListener {
        void loadUp();
    }

    /**
     * ComicView calls loadDown once each time its over-scroll state first enters
     * STATE_DOWN_TRIGGERED, before it resets the down arrow.
     */
    interface LoadDownListener {
        void loadDown();
    }

    interface ReadModeListener {
        void modeChanged(ReadModeEnum mode);
    }

    interface PositionListener {
        void onPositionChanged(int currentPosition, int totalSize);
    }

    interface PreviousClickListener {
        void onPreviousClick();
    }

    interface NextClickListener {
        void onNextClick();
    }

    interface MiddleClickListener {
        void middleClick();
    }

    /**
     * ComicView does not keep this listener itself; it hands it to its ComicLinearLayoutManager
     * through setScrollListener.
     */
    interface OverScrollListener {
        void onOverScrollTail(int size);

        void onOverScrollHead(int size);
    }
}
