/*
 * Builds, in code, the view tree of a video landing screen: an app bar holding a collapsing bar
 * that wraps the in-page video container and an overlay, then a web container, a shadow strip, a
 * title bar, and hidden full-screen and floating video containers, all direct or nested children
 * of this CoordinatorLayout. Both constructors run the same setup, so the whole tree exists once
 * the view is created. Getters hand the pieces to other code, and applyVideoModel later changes
 * only the collapsing bar's scroll flags. Children are added in a fixed order, and at equal
 * elevation later children draw over earlier ones.
 */
package com.ss.android.videoweb.sdk.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.ss.android.videoweb.sdk.R;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.fragment2.AdVideoContainerView;
import com.ss.android.videoweb.sdk.fragment2.FloatingVideoContainer;
import com.ss.android.videoweb.sdk.fragment2.FullScreenVideoContainer;
import com.ss.android.videoweb.sdk.fragment2.NestedWebViewContainer;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.widget.CollapsingBarLayout;
import com.ss.android.videoweb.sdk.widget.CollapsingBarLayout.CollapsingLayoutParams;
import com.ss.android.videoweb.sdk.widget.TitleBar;
import com.ss.android.videoweb.sdk.widget.VideoLandingAppBarLayout;
import com.ss.android.videoweb.sdk.widget.VideoLandingAppBarLayout.AppBarScrollParams;

public class VideoLandingRootView extends CoordinatorLayout {

    /**
     * The in-page player; the same object is nested inside collapsingBarLayout, so it moves as the
     * bar collapses.
     */
    private AdVideoContainerView normalVideoContainer;
    private FloatingVideoContainer floatingVideoContainer;
    private FullScreenVideoContainer fullScreenVideoContainer;
    private NestedWebViewContainer nestWebViewContainer;
    private TitleBar titleBar;
    private View immersiveShadow;

    private CollapsingBarLayout collapsingBarLayout;
    private VideoLandingAppBarLayout appBarLayout;
    /**
     * Stacked over the video inside the collapsing bar; starts fully transparent.
     */
    private View overlayLayer;

    public VideoLandingRootView(Context context) {
        super(context);
        initChildViews(context);
    }

    /**
     * Used when inflated from XML; it builds the same child tree as the code-only constructor.
     */
    public VideoLandingRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildViews(context);
    }

    /**
     * Creates and attaches every child, so it must run once per instance: a second call would add
     * a second full set of children.
     */
    private void initChildViews(Context context) {
        // collapse video
        VideoLandingAppBarLayout appBarLayout =
                new VideoLandingAppBarLayout(context);
        LayoutParams appBarLayoutLp =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets the framework hand the system-window insets to the app bar instead of drawing it
        // under the status bar.
        appBarLayout.setFitsSystemWindows(true);
        // setElevation exists only from API 21, so older versions skip the call; zero elevation
        // keeps the bar from casting a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setElevation(0);
        }
        CollapsingBarLayout collapsingBarLayout = new CollapsingBarLayout(context);
        AppBarScrollParams collapsingBarLayoutLp =
                new AppBarScrollParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // Starting scroll flags; applyVideoModel overwrites them with a value chosen from the
        // model.
        collapsingBarLayoutLp.setScrollFlags(19);

        AdVideoContainerView adVideoContainerView = new AdVideoContainerView(context);
        CollapsingLayoutParams videoContainerLp = new CollapsingLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT height, this keeps the video horizontally centred and pinned to the
        // bar's bottom edge.
        videoContainerLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // CollapsingBarLayout interprets the collapse mode and the parallax multiplier of 1 when
        // it moves the video during collapse.
        videoContainerLp.setCollapseMode(2);
        videoContainerLp.setParallaxMultiplier(1);
        normalVideoContainer = adVideoContainerView;

        View overlayLayer = new View(context);
        CollapsingLayoutParams videoMaskLp =
                new CollapsingLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // Alpha 0 hides the shade until some caller raises it through getOverlayLayer().
        overlayLayer.setAlpha(0);
        overlayLayer.setBackgroundResource(R.color.video_web_sdk_color_video_shadow);
        this.overlayLayer = overlayLayer;

        // The overlay is added after the video inside the collapsing bar, so it draws over the
        // video.
        addView(appBarLayout, appBarLayoutLp);
        appBarLayout.addView(collapsingBarLayout, collapsingBarLayoutLp);
        collapsingBarLayout.addView(adVideoContainerView, videoContainerLp);
        collapsingBarLayout.addView(overlayLayer, videoMaskLp);
        this.collapsingBarLayout = collapsingBarLayout;
        this.appBarLayout = appBarLayout;
        // web
        NestedWebViewContainer nestedWebViewContainer =
                new NestedWebViewContainer(context);
        LayoutParams nestedWebViewLp =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // A null theme resolves the color without theme attributes; ResourcesCompat keeps this
        // working below API 23.
        nestedWebViewContainer.setBackgroundColor(ResourcesCompat.getColor
                (getResources(), R.color.video_web_sdk_nest_webview_container_bg, null));
        addView(nestedWebViewContainer, nestedWebViewLp);
        // A fixed id lets the web container be looked up by id and lets the framework save and
        // restore its state.
        nestedWebViewContainer.setId(R.id.video_web_sdk_nested_webview_container);
        nestWebViewContainer = nestedWebViewContainer;

        // title bar
        View immersiveShadow = new View(context);
        // 64dp converted to pixels and truncated; at density 2.75 this gives 176px.
        LayoutParams immersiveShadowLp =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)ViewUtils.dipToPixels(context, 64f));
        immersiveShadow.setBackgroundResource(R.drawable.video_web_sdk_bg_header_shadow);
        // Starts hidden; callers toggle it through getImmersiveShadow().
        immersiveShadow.setVisibility(View.GONE);
        addView(immersiveShadow, immersiveShadowLp);
        this.immersiveShadow = immersiveShadow;

        TitleBar titleBar = new TitleBar(context);
        LayoutParams titleBarLp =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)ViewUtils.dipToPixels(context, 48f));
        // A clickable title bar consumes touches itself, so taps on it do not fall through to the
        // web container beneath.
        titleBar.setFocusable(true);
        titleBar.setClickable(true);
        addView(titleBar, titleBarLp);
        this.titleBar = titleBar;

        //full screen video
        FullScreenVideoContainer fullScreenVideoContainer =
                new FullScreenVideoContainer(context);
        LayoutParams fullScreenVideoLp =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // Added near the end and hidden, so when shown it covers the app bar, web content and
        // title bar.
        fullScreenVideoContainer.setVisibility(GONE);
        addView(fullScreenVideoContainer, fullScreenVideoLp);
        this.fullScreenVideoContainer = fullScreenVideoContainer;

        //floating video
        FloatingVideoContainer floatingVideoContainer =
                new FloatingVideoContainer(context);
        LayoutParams floatingVideoLp =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Wraps its content instead of filling the screen, and stays hidden until a caller shows
        // it.
        floatingVideoContainer.setVisibility(GONE);
        addView(floatingVideoContainer, floatingVideoLp);
        this.floatingVideoContainer = floatingVideoContainer;
    }

    /**
     * A null model leaves the flags unchanged; otherwise isVerticalNormal() picks one of two flag
     * values, written in place into the existing params object.
     */
    public void applyVideoModel(VideoWebModel videoWebModel) {
        if (videoWebModel == null) {
            return;
        }
        // The cast holds because initChildViews attached collapsingBarLayout with
        // AppBarScrollParams.
        AppBarScrollParams collapsingBarLayoutLp =
                (AppBarScrollParams)collapsingBarLayout.getLayoutParams();
        if (videoWebModel.isVerticalNormal()) {
            collapsingBarLayoutLp.setScrollFlags(1);
        } else {
            collapsingBarLayoutLp.setScrollFlags(27);
        }
    }

    /**
     * Each getter returns the instance created in initChildViews, so none is null after
     * construction.
     */
    public AdVideoContainerView getNormalVideoContainer() {
        return normalVideoContainer;
    }

    public FloatingVideoContainer getFloatingVideoContainer() {
        return floatingVideoContainer;
    }

    public FullScreenVideoContainer getFullScreenVideoContainer() {
        return fullScreenVideoContainer;
    }

    public NestedWebViewContainer getNestWebViewContainer() {
        return nestWebViewContainer;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public View getImmersiveShadow() {
        return immersiveShadow;
    }

    public CollapsingBarLayout getCollapsingBarLayout() {
        return collapsingBarLayout;
    }

    public VideoLandingAppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public View getOverlayLayer() {
        return overlayLayer;
    }
}
