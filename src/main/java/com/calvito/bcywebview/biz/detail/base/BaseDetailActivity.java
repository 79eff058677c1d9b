package com.calvito.bcywebview.biz.detail.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.calvito.bcywebview.biz.detail.complex.helper.BottomBarHelper;
import com.calvito.bcywebview.biz.detail.complex.helper.TitleBarHelper;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.List;

/**
 * The older detail screens' base: the item it was opened on (the DetailType under "detailtype", or the post id a
 * writing screen hands as "upidValue" with its "timelinetype"), its requests, the loaded item and its comments,
 * and the title and bottom bars that slide away while the list scrolls.
 */
public class BaseDetailActivity extends BaseActivity {

    /** Receives the video's start, stop, resume and end events of the page. */
    public interface VideoEventHandler {
        void handleStart();

        void handleStop();

        void handleResume();

        void handleEnd();
    }

    private static final long BAR_ANIMATION_MS = 200;

    protected DetailType detailParam;
    protected DetailRequest detailRequest;
    protected Complex complex;
    protected final List<DetailComment> commentList = new ArrayList<>();
    protected final Gson gson = new Gson();
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected View titleView;
    protected View bottomView;
    protected TitleBarHelper titleBar;
    protected BottomBarHelper bottomBar;
    protected boolean titleShown = true;
    protected boolean titleAnimating;
    protected boolean bottomShown = true;
    protected boolean bottomAnimating;
    protected int titleHeight;
    protected int page = 1;
    protected boolean commentEnd;
    protected boolean loadingComments;
    protected boolean isFullScreen;
    protected Dialog actionDialog;
    protected VideoEventHandler videoEventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initWindow() {
    }

    protected void initTheme() {
    }

    protected void initGuideState() {
    }

    protected void initLoadingView() {
    }

    @Override
    protected void initData() {
        detailParam = (DetailType) getIntent().getSerializableExtra("detailtype");
        if (detailParam == null) {
            detailParam = new DetailType();
            String postId = getIntent().getStringExtra("upidValue");
            detailParam.setItem_id(postId);
            detailParam.setUd_id(postId);
            detailParam.setTimelineType(getIntent().getIntExtra("timelinetype", 0));
        }
        detailRequest = new DetailRequest(this);
        page = 1;
        commentEnd = false;
    }

    /** Asks the item again; the screens that load it override this. */
    protected void reloadDetail() {
    }

    /** The item's place in the page it was opened from, for the go_detail event. */
    protected String getLogPosition() {
        return detailParam == null ? null : String.valueOf(detailParam.getItemOffset());
    }

    /** Called once the item has been read, before its views are bound. */
    protected void onDetailLoaded() {
    }

    /** The item's actions (like, comment count) follow the loaded item. */
    protected void refreshActions() {
        if (bottomBar != null && complex != null) {
            bottomBar.refresh(complex);
        }
    }

    /** Binds the related items that the item holds. */
    protected void bindRecommend() {
    }

    /** Called once the item's views are bound. */
    protected void onViewBound() {
    }

    /** The item's menu: sharing it. */
    protected void showActionMenu() {
        ShareMenuBuilder.create((Context) this)
                .addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build()).show(this);
    }

    protected Context getActivityContext() {
        return this;
    }

    protected void showTitleBar() {
        slide(titleView, 0, true);
    }

    protected void hideTitleBar() {
        slide(titleView, -Math.max(titleHeight, titleView == null ? 0 : titleView.getHeight()), true);
    }

    protected void showBottomBar() {
        slide(bottomView, 0, false);
    }

    /** Slides the bottom bar away; at once when immediately (full screen), else animated. */
    protected void hideBottomBar(boolean immediately) {
        if (bottomView == null) {
            return;
        }
        if (immediately) {
            bottomView.setTranslationY(bottomView.getHeight());
            bottomShown = false;
        } else {
            slide(bottomView, bottomView.getHeight(), false);
        }
    }

    private void slide(View bar, float translationY, final boolean title) {
        if (bar == null) {
            return;
        }
        final boolean shown = translationY == 0;
        setAnimating(title, true);
        bar.animate().translationY(translationY).setDuration(BAR_ANIMATION_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setAnimating(title, false);
            }
        }).start();
        if (title) {
            titleShown = shown;
        } else {
            bottomShown = shown;
        }
    }

    private void setAnimating(boolean title, boolean animating) {
        if (title) {
            titleAnimating = animating;
        } else {
            bottomAnimating = animating;
        }
    }
}
