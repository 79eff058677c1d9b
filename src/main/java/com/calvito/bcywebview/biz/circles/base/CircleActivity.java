/*
 * Shows one circle page: a header with cover, name, intro and follow state, a two-page pager
 * holding a drawer fragment and a posts fragment, and buttons to follow, post and share. onCreate
 * runs a fixed sequence: set the tag type, build the fragments and their arguments, start the
 * loading view, bind views, attach listeners, then queue the circle-info request. The response is
 * stored in circleData, and refreshView and updateFollowState copy it into the views. Fields such
 * as fragments, requests, refreshLayout, viewPager, circleId, circleName and fromTab are not
 * declared here; they come from BaseActivity and are shared with it.
 */
package com.calvito.bcywebview.biz.circles.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths;
import com.calvito.bcywebview.base.fragment.BaseFragment;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.view.viewpager.UnderlinePageIndicator;
import com.calvito.bcywebview.biz.circles.fragment.CircleDrawerFragment;
import com.calvito.bcywebview.biz.post.StartPostActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.biz.circles.smooth.PrefUtils;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.imageloader.XImageLoader;

import com.garnomex.commonbiz.model.DiscoverData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.noties.scrollable.ScrollableLayout;

public class CircleActivity extends BaseActivity implements BaseWatcher {
    LoadingHelper loadingController;
    private TextView drawerTab, groupTab;
    TextView actionBarTitle;
    CirclePagerAdapter pagerAdapter;
    private ImageView actionBarHome, circlePostButton,
            circleShareButton;
    ImageView circleLikeButton;
    private View progressBar;
    private UnderlinePageIndicator tabIndicator;
    ImageView bgImage;// 圈子背景
    RelativeLayout headLayout;// 圈子的头部布局
    TextView titleText, likeNumText, followText;// 标题，关注人数，关注文字
    private ImageView likeImage;
    private TextView introText;// 介绍
    View leftBlock;
    private CircleDrawerFragment drawerFragment;
    private com.calvito.bcywebview.biz.circles.fragment.CircleGroupFragment postsFragment;

    /**
     * Starts as an empty object so that click handlers can read it before the first response
     * arrives.
     */
    DiscoverData circleData = new DiscoverData();
    ScrollableLayout scrollLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters. initTag sets type before initBundle reads it. initFragments
        // fills fragments before initViews creates the adapter that reads that list. initViews
        // must run before bindListeners, which uses the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_circle);
        initTag();
        initFragments();
        initProgress();
        initViews();
        bindListeners();
        loadCircleData();

    }

    @Override
    protected void initTag() {
        super.initTag();
        // Overrides whatever the base class set, so both the fragment arguments and the share and
        // follow calls treat this page as the tag kind.
        type = "tag";
    }

    private void initFragments() {
        drawerFragment = new com.calvito.bcywebview.biz.circles.fragment.CircleDrawerFragment();
        postsFragment = new com.calvito.bcywebview.biz.circles.fragment.CircleGroupFragment();
        initBundle();
        fragments.add(drawerFragment);
        fragments.add(postsFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is registered only while the activity is in the foreground. onPause removes
        // it using the same class key, so events arriving in the background are not delivered
        // here.
        BaseObserver.getInstance().addWatcher(CircleActivity.class, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(CircleActivity.class);
    }

    @Override
    public void onEventHappen(int callStage, String data, Object object) {
        // Only stage 151 is handled. It moves the indicator to page 1, which also switches the
        // pager and fires the page-change listener. Every other stage is ignored.
        switch (callStage) {
            case 151:
                tabIndicator.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    public CircleStateCallback createStateCallback() {
        return new CircleViewStateCallback();
    }

    private void initBundle() {
        // Both fragments get the same Bundle instance. The name and type keys carry circleName and
        // the type set in initTag.
        Bundle bundle = new Bundle();
        bundle.putString("", circleId);
        bundle.putString("type", type);
        bundle.putString("name", circleName);

        // fromTab picks which fragment starts flagged as selected. With 0, the drawer is flagged;
        // with 1, the posts fragment is flagged. For any other value, neither fragment gets
        // arguments and neither is flagged.
        switch (fromTab) {
            case 0: {
                drawerFragment.setArguments(bundle);
                postsFragment.setArguments(bundle);
                drawerFragment.selected = true;
                break;
            }

            case 1: {
                drawerFragment.setArguments(bundle);
                postsFragment.setArguments(bundle);
                postsFragment.selected = true;
                break;
            }

            default:
                break;
        }
    }

    private void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    protected void initProgress() {
        progressBar = findViewById(R.id.base_progressbar);
        // The loader is shown at once and stays visible until refreshView hides it. The retry
        // listener receives this activity so it can act on it again.
        loadingController = new LoadingHelper(progressBar);
        loadingController
                .setRetryListener(new LoadingRetryListener(this));
        loadingController.showLoading();
    }

    /**
     * 首先进行对圈子进行加载
     */
    final void loadCircleData() {
        // The request carries the circle name and id. A token is added only when a user is logged
        // in, so anonymous users get the same call without one.
        String url = "" + ApiPaths.getCircleInfoUrl();
        List<HttpParam> params = new ArrayList<HttpParam>();
        HttpParam param = new HttpParam("name", circleName);
        HttpParam param2 = new HttpParam("", circleId);
        params.add(param);
        params.add(param2);
        if (UserManager.isLogin(this)) {
            HttpParam param3 = new HttpParam("token", UserManager.getCurrentUser(this)
                    .getToken());
            params.add(param3);
        }
        HashMap<String, String> map = HttpUtils.toParamMap(params);
        CircleResponseListener responseListener = new CircleResponseListener(
                this);
        CircleErrorListener errorlistener = new CircleErrorListener(this);
        ApiRequest apiRequest = new ApiRequest(errorlistener,
                responseListener, url, this, map);
        // This method only builds the request and adds it to the inherited requests list; it does
        // not send it itself. The same listener instance is handed to both ApiRequest and
        // HttpRequest.
        HttpRequest request = new HttpRequest(1, url, map,
                responseListener, apiRequest);
        requests.add(request);
    }

    /**
     * 对控件进行绑定数据
     */
    final void refreshView() {
        // Each field is bound only when it is non-empty. An empty cover, name or intro leaves
        // whatever the view already shows.
        if (!TextUtils.isEmpty(circleData.getCover())) {
            XImageLoader.getInstance().displayImage(circleData.getCover(), bgImage);
        }

        if (!TextUtils.isEmpty(circleData.getName())) {
            titleText.setText(circleData.getName());
            actionBarTitle.setText(circleData.getName());

        }

        if (!TextUtils.isEmpty(circleData.getIntro())) {
            // The intro is parsed as HTML, so tags inside it are rendered rather than shown as
            // text.
            introText.setText(Html.fromHtml(circleData.getIntro()));
        }

        updateFollowState();
        ViewTreeObserver vto = titleText.getViewTreeObserver();
        // The listener gets the observer it was registered on, which lets it run once the title
        // has been laid out and measured.
        vto.addOnPreDrawListener(new PreDrawListener(this, vto));

        // Data is pushed to the drawer only if it already exists and reports ready. Otherwise the
        // fragment is not updated here.
        if (drawerFragment != null && drawerFragment.isReady()) {
            drawerFragment
                    .applyData(circleData);
        }
        // Ends any pull-to-refresh and the loading view. The visited circle is then recorded under
        // circleId.
        refreshLayout.finishRefresh();
        loadingController.hideLoading();
        PrefUtils.saveVisitedCircle(this, circleId);
    }

    /**
     * 设置关注按钮状态
     */
    @SuppressWarnings("deprecation")
    final void updateFollowState() {
        // Only the exact string "0" counts as not followed. Any other value, including null, shows
        // the followed state. For example, tf_status "0" with tf_count "12" shows the focus text
        // and "12" followed by the focus_mount string. A null count would be printed as "null".
        if ("0".equals(circleData.getTf_status())) {
            followText.setText(getString(R.string.focus));
            likeNumText.setText(circleData.getTf_count()
                    + getString(R.string.focus_mount));
            likeImage.setImageResource(R.drawable.like_white);
            circleLikeButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.like_circle_top_gray));
        } else {
            followText.setText(getString(R.string.focused));
            likeNumText.setText(circleData.getTf_count()
                    + getString(R.string.focus_mount));
            likeImage.setImageResource(R.drawable.like_acg_big_pink);
            circleLikeButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.like_circle_top_pink));
        }
    }

    protected void initViews() {
        // Views are looked up only after the base class has done its own setup. The base class
        // also supplies viewPager and fragmentManager.
        super.initViews();
        actionBarTitle = (TextView) findViewById(R.id.base_action_bar_title);
        titleText = (TextView) findViewById(R.id.tv_head_title);
        likeNumText = (TextView) findViewById(R.id.tv_head_likenum);
        followText = (TextView) findViewById(R.id.tv_head_dolike);
        drawerTab = (TextView) findViewById(R.id.tv_drawer);
        groupTab = (TextView) findViewById(R.id.tv_group);
        likeImage = (ImageView) findViewById(R.id.iv_like_pic);
        tabIndicator = (UnderlinePageIndicator) findViewById(R.id.tabs);
        bgImage = (ImageView) findViewById(R.id.iv_acg_bg);
        headLayout = (RelativeLayout) findViewById(R.id.event_head_one);
        introText = (TextView) findViewById(R.id.intro_tv);
        viewPager = (ViewPager) findViewById(R.id.event_content_pager);
        scrollLayout = (ScrollableLayout) findViewById(R.id.event_scroll);
        viewPager = (ViewPager) findViewById(R.id.event_content_pager);
        actionBarHome = (ImageView) findViewById(R.id.base_action_bar_home);
        pagerAdapter = new CirclePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setSelectedColor(this.getResources().getColor(
                R.color.pink));
        tabIndicator.setFades(false);
        tabIndicator.setFades(false);
        // The indicator drives the pager. The page listener is set on the indicator so that both
        // tab clicks and swipes reach CirclePageChangeListener.
        tabIndicator.setViewPager(viewPager);
        tabIndicator
                .setOnPageChangeListener(new CirclePageChangeListener());

        // 设置圈子的viewpager是否从图片开始显示
        viewPager.setCurrentItem(fromTab);

        circleLikeButton = (ImageView) findViewById(R.id.circle_like);
        circlePostButton = (ImageView) findViewById(R.id.circle_post);
        circleShareButton = (ImageView) findViewById(R.id.circle_share);
        leftBlock = findViewById(R.id.left_block);
        // The left block is hidden from the start, and nothing in this class shows it again.
        leftBlock.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingController.hideLoading();
    }

    protected void bindListeners() {
        // The scroll delegate lets the header layout ask whether the current page can still scroll
        // before the header collapses or expands. Refresh, scroll-change and all click handling
        // are wired to this activity.
        scrollLayout.setCanScrollVerticallyDelegate(new ScrollDelegate(this));
        scrollLayout.setOnScrollChangedListener(new ScrollChangeListener(this));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        // A single handler serves seven views and tells them apart by view id.
        CircleClickHandler handler = new CircleClickHandler();
        drawerTab.setOnClickListener(handler);
        groupTab.setOnClickListener(handler);
        actionBarHome.setOnClickListener(handler);
        findViewById(R.id.like_top_view).setOnClickListener(handler);
        circleLikeButton.setOnClickListener(handler);
        circlePostButton.setOnClickListener(handler);
        circleShareButton.setOnClickListener(handler);
    }

    private class CircleClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.base_action_bar_home: {
                    CircleActivity.this.finish();

                }
                break;

                case R.id.like_top_view:
                case R.id.circle_like: {
                    // The top bar button and the header like view do the same thing. Each click
                    // toggles based on the current tf_status: "0" sends follow, anything else
                    // sends unfollow.
                    if ("0".equals(circleData.getTf_status())) {
                        followCircle("follow");
                    } else {
                        followCircle("unfollow");
                    }
                }
                break;
                case R.id.tv_drawer: {
                    // 切换到画廊界面
                    drawerTab.setTextColor(getResources().getColor(
                            R.color.pink));
                    groupTab.setTextColor(getResources().getColor(
                            R.color.my_like_name));
                    // Besides setting the colours here, changing the page also fires
                    // CirclePageChangeListener, which sets the same colours again and updates the
                    // selected flags.
                    viewPager.setCurrentItem(0);
                }
                break;
                case R.id.tv_group: {
                    // 切换到小组界面
                    drawerTab.setTextColor(getResources().getColor(
                            R.color.my_like_name));
                    groupTab.setTextColor(getResources().getColor(
                            R.color.pink));
                    viewPager.setCurrentItem(1);

                }
                break;
                case R.id.circle_post: {

                    // Opens the post screen with the current circle name under the "circle" key,
                    // using a fade transition.
                    IntentUtils.start(CircleActivity.this,
                            StartPostActivity.class,
                            "circle", circleName);
                    CircleActivity.this.overridePendingTransition(
                            R.anim.umeng_socialize_fade_in,
                            R.anim.umeng_socialize_fade_out);
                }
                break;

                case R.id.circle_share: {
                    CircleActivity.this.shareCircle();
                }
                break;

                default:
                    break;
            }

        }
    }

    /**
     * 关注圈子
     */
    private void followCircle(String type) {
        // Uses the tag id from the loaded data, not circleId, so it depends on circleData having
        // been filled. The action string is "follow" or "unfollow", and FollowCallback receives
        // the result.
        CircleFetcher.followCircle(CircleActivity.this, circleData.getTag_id(), circleName,
                "tag", type, new FollowCallback(this));
    }

    class CirclePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Keeps exactly one fragment flagged as selected and the matching tab text pink.
            // Positions other than 0 and 1 change nothing.
            switch (position) {
                case 0: {
                    drawerFragment.selected = true;
                    postsFragment.selected = false;
                    drawerTab.setTextColor(CircleActivity.this.getResources()
                            .getColor(R.color.pink));
                    groupTab.setTextColor(CircleActivity.this.getResources()
                            .getColor(R.color.my_like_name));
                    break;
                }

                case 1: {
                    drawerFragment.selected = false;
                    postsFragment.selected = true;
                    drawerTab.setTextColor(CircleActivity.this.getResources()
                            .getColor(R.color.my_like_name));
                    groupTab.setTextColor(CircleActivity.this.getResources()
                            .getColor(R.color.pink));
                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                      int positionOffsetPixels) {
        }
    }

    /**
     * 分享圈子
     */
    private void shareCircle() {
        // Any exception during building or launching is printed, and the share screen is simply
        // not opened.
        try {
            Intent intent = new Intent(CircleActivity.this, ShareActivity.class);
            intent.putExtra("showblock", false);
            intent.putExtra("showDelBtn", false);
            intent.putExtra("showWarnBtn", false);
            intent.putExtra("showCopyLink", true);
            intent.putExtra("showShare", true);
            HashMap<String, String> map = new HashMap<String, String>();
            // share_circle is formatted with the name, follower count and link, in that order. The
            // link is share_circle_tag_url with the name filled in, then passed through encodeUrl.
            String content = getString(R.string.share_circle);
            String share_url = encodeUrl(String.format(
                    getString(R.string.share_circle_tag_url), circleData.getName()));
            String followNum = circleData.getTf_count();
            map.put("content",
                    String.format(content, circleData.getName(), followNum, share_url));
            map.put("title",
                    String.format(getString(R.string.share_circle_title), circleData.getName()));
            // The cover is attached as the share image only when show_name is false.
            if (!circleData.isShow_name()) {
                map.put("imagePath", circleData.getCover());
            }
            map.put("url", share_url);
            intent.putExtra("map", map);
            startActivity(intent);
            overridePendingTransition(R.anim.umeng_socialize_fade_in,
                    R.anim.umeng_socialize_fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String encodeUrl(String url) throws Exception {
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(url);
        if (m.find()) {
            // Each captured group of the first match is replaced throughout url by its UTF-8
            // URL-encoded form. With no match, url is returned unchanged.
            for (int i = 0; i < m.groupCount(); i++) {
                String source = m.group(i);
                url = url.replace(source, URLEncoder.encode(source, "UTF-8"));
            }
        }
        return url;
    }

    private class CirclePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        @Override
        public int getCount() {
            // Pages come straight from the shared fragments list, so the count is 2 after
            // initFragments.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public CirclePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Asks the page at position whether it can scroll vertically by offsetPosition. The cast
         * requires every page to be a BaseFragment.
         */
        boolean canScrollVertically(int position, int offsetPosition) {
            BaseFragment fragment = (BaseFragment) getItem(position);
            return fragment.canScrollVertically(offsetPosition);
        }
    }

    private class CircleViewStateCallback implements CircleStateCallback {
        @Override
        public void onLoadFinished() {
            // Success and failure both just end the pull-to-refresh animation.
            stopRefreshing();
        }

        @Override
        public void onLoadFailed() {
            stopRefreshing();
        }

        @Override
        public void enableRefresh() {
            // Lets children turn pull-to-refresh on or off, for example while their own content is
            // scrolling.
            refreshLayout.setEnableRefresh(true);
        }

        @Override
        public void disableRefresh() {
            refreshLayout.setEnableRefresh(false);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After the system restores state, the activity starts a fresh copy of itself with the
        // same circle name and tab. FLAG_ACTIVITY_CLEAR_TOP clears the existing CircleActivity and
        // the activities above it from the task.
        Intent intent = new Intent(this, CircleActivity.class);
        intent.putExtra("valueone", circleName);
        intent.putExtra("from", fromTab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
