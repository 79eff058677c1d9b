/*
 * Shows one circle's detail screen: a collapsing header with cover, title, intro and follow state
 * above a four-page tab pager of fragments. onCreate runs a fixed order: the type is set, then the
 * fragments are built and given their arguments, then the loader, views and listeners are set up,
 * and finally a detail request is queued. When data arrives, applyCircleData copies circleData
 * into the header and the drawer fragment, and follow, post and share actions read the same
 * circleData and circleName. Tab state is kept in three places that the code keeps in step by
 * hand: the pager's current item, the tab text colors and each fragment's selected flag.
 */
package com.calvito.bcywebview.biz.circles.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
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
import com.calvito.bcywebview.biz.circles.fragment.CircleLoadCallback;
import com.calvito.bcywebview.biz.circles.fragment.CircleGroupFragment;
import com.calvito.bcywebview.biz.circles.fragment.CircleHotFragment;
import com.calvito.bcywebview.biz.circles.fragment.CircleUserFragment;
import com.calvito.bcywebview.biz.circles.smooth.PrefUtils;
import com.calvito.bcywebview.biz.post.StartPostActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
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

/**
 * 圈子作品页
 */
public class CircleWorkActivity extends BaseActivity implements BaseWatcher {


    private CircleUserFragment userFragment;

    private CircleGroupFragment groupFragment;

    private CircleHotFragment hotFragment;

    private CircleDrawerFragment drawerFragment;

    ScrollableLayout scrollLayout;

    private ImageView homeButton;

    private ImageView postButton;

    private ImageView shareButton;

    private View progressBar;

    private ImageView likePic;

    private TextView introView;

    private TextView[] tabViews;

    private UnderlinePageIndicator tabIndicator;

    ImageView backgroundImage;

    WorkPagerAdapter pagerAdapter;

    RelativeLayout headLayout;

    TextView titleView;

    TextView actionBarTitle;

    TextView likeCountView;

    TextView followView;

    LoadingHelper loader;

    ImageView likeButton;

    /**
     * 最左侧的块
     */
    View leftBlock;

    /**
     * 圈子数据
     */
    DiscoverData circleData = new DiscoverData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call in initLoader and initViews.
        setContentView(R.layout.activity_scroll_work_circle);
        // setTypeWork runs before initFragments because passArgsToFragments copies type into the
        // fragment arguments.
        setTypeWork();
        // Fragments are created before initViews, because the pager adapter built there reads the
        // fragments list for its count and pages.
        initFragments();
        initLoader();
        initViews();
        bindListeners();// 定义一些listener
        // Runs last, so the loader and views that the response handling fills in already exist.
        fetchCircleInfo();// 发请求,获取圈子详情
    }

    private void initFragments() {
        drawerFragment = new CircleDrawerFragment();
        groupFragment = new CircleGroupFragment();
        hotFragment = new CircleHotFragment();
        userFragment = new CircleUserFragment();

        passArgsToFragments();

        // The add order fixes the page index of each fragment: drawer 0, group 1, hot 2, user 3,
        // matching the tabViews order and the onPageSelected cases.
        fragments.add(drawerFragment);
        fragments.add(groupFragment);
        fragments.add(hotFragment);
        fragments.add(userFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is registered only while the activity is in the foreground, so onEventHappen
        // is not called after onPause.
        BaseObserver.getInstance().addWatcher(CircleWorkActivity.class, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(CircleWorkActivity.class);
    }

    @Override
    public void onEventHappen(int event, String msg, Object bean) {
        switch (event) {
            // Event 151 moves the indicator to page 1, the group tab; every other event is
            // ignored.
            case 151:
                tabIndicator.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * 创建加载FM数据的加载回调
     *
     * @return 加载的callback
     */
    public CircleLoadCallback createLoadCallback() {
        // Each call returns a new callback, and each one finishes the pull-to-refresh on error or
        // empty results and toggles setLoading around a load.
        return new WorkLoadCallback();
    }

    /**
     * fragment加载完需要数据，传参
     */
    private void passArgsToFragments() {
        // A single Bundle instance is given to all four fragments, holding id, type and name.
        // fromTab only decides which fragment starts with selected set to true. If fromTab is
        // outside 0 to 3, no fragment receives arguments and none is marked selected.
        Bundle bundle = new Bundle();
        bundle.putString("id", circleId);
        bundle.putString("type", type);
        bundle.putString("name", circleName);
        switch (fromTab) {
            case 0:
                drawerFragment.setArguments(bundle);
                groupFragment.setArguments(bundle);
                hotFragment.setArguments(bundle);
                userFragment.setArguments(bundle);
                drawerFragment.selected = true;
                break;
            case 1:
                drawerFragment.setArguments(bundle);
                groupFragment.setArguments(bundle);
                hotFragment.setArguments(bundle);
                userFragment.setArguments(bundle);
                groupFragment.selected = true;
                break;
            case 2:
                drawerFragment.setArguments(bundle);
                groupFragment.setArguments(bundle);
                hotFragment.setArguments(bundle);
                userFragment.setArguments(bundle);
                hotFragment.selected = true;
                break;
            case 3:
                drawerFragment.setArguments(bundle);
                groupFragment.setArguments(bundle);
                hotFragment.setArguments(bundle);
                userFragment.setArguments(bundle);
                userFragment.selected = true;
                break;
            default:
                break;
        }
    }

    /**
     * 结束下拉刷新
     */
    private void reloadData() {
        // Used by the load callback on both error and empty results, so a failed or empty fragment
        // load still ends the refresh spinner.
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setTypeWork() {
        super.setTypeWork();
        // The type is overridden with "work" after the super call, so this value is the one stored
        // for the fragments.
        type = "work";
    }

    @Override
    protected void initLoader() {
        progressBar = findViewById(R.id.base_progressbar);
        loader = new LoadingHelper(progressBar);
        loader.setRetryListener(new LoaderRetryListener(this));
        // The loading state stays visible until applyCircleData calls hideLoading, or until
        // hideLoading is called from outside.
        loader.showLoading();
    }


    /**
     * 获取圈子数据
     */
    final void fetchCircleInfo() {
        String url = "https://api.circles.example/api/" + ApiPaths.circleDetail();

        // name and wid are always sent; token is added only for a logged-in user, so a guest's
        // request carries two parameters.
        List<HttpParam> paramList = new ArrayList<>();
        paramList.add(new HttpParam("name", circleName));
        paramList.add(new HttpParam("wid", circleId));
        if(UserManager.isLogin(this))
            paramList.add(new HttpParam("token", UserManager.getUser(this).getToken()));

        HashMap<String, String> params = HttpUtils.toParamMap(paramList);

        ResponseListener listener = new ResponseListener(this);
        ErrorListener errorListener = new ErrorListener(this);

        ApiRequest request = new ApiRequest(errorListener, listener, url, this, params);
        // The request is only added to the requests list here, together with the response and
        // error listeners that will handle the result.
        HttpRequest httpRequest = new HttpRequest(1, url, params, listener, request);
        requests.add(httpRequest);
    }

    /**
     * 应用圈子数据
     */
    final void applyCircleData() {
        // Each field is applied only when non-empty, so a missing cover, name or intro keeps
        // whatever the view already shows.
        if (!TextUtils.isEmpty(circleData.getCover())) {
            XImageLoader.getInstance().displayImage(circleData.getCover(), backgroundImage);
        }

        if (!TextUtils.isEmpty(circleData.getReal_name())) {
            titleView.setText(circleData.getReal_name());
            actionBarTitle.setText(circleData.getReal_name());
        }

        if (!TextUtils.isEmpty(circleData.getIntro())) {
            // The intro is parsed as HTML, so markup in the server text is rendered rather than
            // shown literally.
            introView.setText(Html.fromHtml(circleData.getIntro()));
        }

        // circleName is replaced only when real_name is present, so later posts and shares use the
        // server value.
        if (!TextUtils.isEmpty(circleData.getReal_name())) {
            circleName = circleData.getReal_name();
        }

        updateFollowState();

        // The pre-draw listener is given its own observer so that it can work on the title once
        // its text has been laid out.
        final ViewTreeObserver vto = titleView.getViewTreeObserver();
        vto.addOnPreDrawListener(new TitlePreDrawListener(this, vto));

        // The drawer fragment receives data only once it reports ready; otherwise this call skips
        // it.
        if (drawerFragment != null && drawerFragment.isReady()) {
            drawerFragment.applyData(circleData);
        }

        refreshLayout.finishRefresh();

        loader.hideLoading();



        // The circle id is recorded as visited only after the data has been applied successfully.
        PrefUtils.saveVisitedCircle(this,circleId);
    }

    /**
     * 更新关注按钮状态
     */
    final void updateFollowState() {
        // Only the exact string "0" counts as not followed; any other value, null included, shows
        // the followed state. For example, a wf_count of 12 shows "12" followed by the focus_mount
        // string in both branches.
        if ("0".equals(circleData.getWf_status())) {
            followView.setText(getString(R.string.focus));
            likeCountView.setText(circleData.getWf_count() + getString(R.string.focus_mount));
            likePic.setImageResource(R.drawable.like_white);
            likeButton.setImageDrawable(getResources().getDrawable(R.drawable.like_circle_top_gray));
        } else {
            followView.setText(getString(R.string.focused));
            likeCountView.setText(circleData.getWf_count() + getString(R.string.focus_mount));
            likePic.setImageResource(R.drawable.like_acg_big_pink);
            likeButton.setImageDrawable(getResources().getDrawable(R.drawable.like_circle_top_pink));
        }
    }

    protected void initViews() {
        // The super call comes first; fields it sets, such as refreshLayout, are used later in
        // bindListeners and applyCircleData.
        super.initViews();

        actionBarTitle = (TextView) findViewById(R.id.base_action_bar_title);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        likeCountView = (TextView) findViewById(R.id.tv_head_likenum);
        followView = (TextView) findViewById(R.id.tv_head_dolike);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_drawer), (TextView) findViewById(R.id.tv_group), (TextView) findViewById(R.id.tv_hot),
                (TextView) findViewById(R.id.tv_user)};
        likePic = (ImageView) findViewById(R.id.iv_like_pic);
        tabIndicator = (UnderlinePageIndicator) findViewById(R.id.tabs);

        backgroundImage = (ImageView) findViewById(R.id.iv_acg_bg);
        headLayout = (RelativeLayout) findViewById(R.id.event_head_one);
        viewPager = (ViewPager) findViewById(R.id.event_content_pager);

        scrollLayout = (ScrollableLayout) findViewById(R.id.event_scroll);
        viewPager = (ViewPager) findViewById(R.id.event_content_pager);


        homeButton = (ImageView) findViewById(R.id.base_action_bar_home);
        introView = (TextView) findViewById(R.id.intro_tv);

        // The adapter is built on fragmentManager and serves the instances held in fragments, so
        // the pager shows the same objects that passArgsToFragments configured.
        pagerAdapter = new WorkPagerAdapter(fragmentManager);

        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setSelectedColor(getResources().getColor(R.color.pink));
        tabIndicator.setFades(false);
        // The indicator is attached to the pager and then given its own page listener, so
        // WorkPageChangeListener receives page selections through it.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new WorkPageChangeListener());

        // A limit of 4 is at least the page count, so all four fragments stay alive when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(4);

        // Opens on the tab passed in as fromTab, the same index that marked the selected fragment.
        viewPager.setCurrentItem(fromTab);

        likeButton = (ImageView) findViewById(R.id.circle_like);
        postButton = (ImageView) findViewById(R.id.circle_post);
        shareButton = (ImageView) findViewById(R.id.circle_share);


        leftBlock = findViewById(R.id.left_block);
        // The leftmost block is always hidden on this screen.
        leftBlock.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loader.hideLoading();
    }

    protected void bindListeners() {
        // The delegate decides whether the header may scroll; the scroll listener reacts to header
        // movement.
        scrollLayout.setCanScrollVerticallyDelegate(new ScrollDelegate(this));
        scrollLayout.setOnScrollChangedListener(new ScrollListener(this));

        refreshLayout.setOnRefreshListener(new CircleRefreshListener(this));

        // One listener instance handles the home, follow, post, share and four tab views, and it
        // switches on the view id.
        WorkClickListener listener = new WorkClickListener();
        homeButton.setOnClickListener(listener);
        findViewById(R.id.like_top_view).setOnClickListener(listener);// 关注，文字的支撑点
        likeButton.setOnClickListener(listener);// 关注，图
        postButton.setOnClickListener(listener);
        shareButton.setOnClickListener(listener);

        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(listener);
        }
    }

    /**
     * 圈子作品加载回调
     */
    private class WorkLoadCallback implements CircleLoadCallback {

        @Override
        public void onError() {
            // An error and an empty result are handled the same way: only the refresh is ended.
            reloadData();
        }

        @Override
        public void onEmpty() {
            reloadData();
        }

        @Override
        public void onLoadStart() {
            setLoading(true);
        }

        @Override
        public void onLoadEnd() {
            setLoading(false);
        }
    }

    class WorkPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Exactly one fragment's selected flag is true after each case, and it matches the
            // page index. An index outside 0 to 3 leaves the colors and flags unchanged.
            switch (pos) {
                case 0:
                    updateTabColors(0);
                    drawerFragment.selected = true;
                    groupFragment.selected = false;
                    hotFragment.selected = false;
                    userFragment.selected = false;
                    break;
                case 1:
                    updateTabColors(1);
                    drawerFragment.selected = false;
                    groupFragment.selected = true;
                    hotFragment.selected = false;
                    userFragment.selected = false;
                    break;
                case 2:
                    updateTabColors(2);
                    drawerFragment.selected = false;
                    groupFragment.selected = false;
                    hotFragment.selected = true;
                    userFragment.selected = false;
                    break;
                case 3:
                    updateTabColors(3);
                    drawerFragment.selected = false;
                    groupFragment.selected = false;
                    hotFragment.selected = false;
                    userFragment.selected = true;
                    break;
                default:
                    break;
            }
        }
    }

    private void updateTabColors(int pos) {
        // Tab pos gets pink and every other tab gets the my_like_name color; a pos outside 0 to 3
        // turns all tabs to that other color.
        for (int i = 0; i < tabViews.length; i++) {
            if (pos == i) {
                tabViews[i].setTextColor(getResources().getColor(R.color.pink));
            } else {
                tabViews[i].setTextColor(getResources().getColor(R.color.my_like_name));
            }
        }
    }

    private class WorkPagerAdapter extends FragmentPagerAdapter {

        public WorkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Returns the stored instance instead of creating a new one, so state set on these
            // fragments before the pager shows them is kept.
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        boolean canScrollChild(int index, int direction) {
            // The page must be a BaseFragment, or this cast throws; the return value tells whether
            // that page can still scroll in the given direction.
            return ((BaseFragment) getItem(index)).canScrollVertically(direction);
        }
    }

    private class WorkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.base_action_bar_home:// 后退按钮
                    finish();
                    break;
                case R.id.like_top_view:
                case R.id.circle_like:
                    // The action comes from the current circleData status: "0" sends follow and
                    // anything else sends unfollow. FollowResultCallback handles the result.
                    if ("0".equals(circleData.getWf_status())) {
                        followCircle("follow");
                    } else {
                        followCircle("unfollow");
                    }
                    break;
                case R.id.tv_drawer:
                    // Colors are set right away; setCurrentItem then also fires onPageSelected,
                    // which sets the colors again and updates the selected flags.
                    updateTabColors(0);
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.tv_group:
                    updateTabColors(1);
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.tv_hot:
                    updateTabColors(2);
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.tv_user:
                    updateTabColors(3);
                    viewPager.setCurrentItem(3);
                    break;
                case R.id.circle_post:
                    // The post screen receives circleName, which applyCircleData may already have
                    // replaced with the server's real name.
                    IntentUtils.start(
                            CircleWorkActivity.this, StartPostActivity.class, "circle", circleName);
                    overridePendingTransition(R.anim.umeng_socialize_fade_in,
                            R.anim.umeng_socialize_fade_out);
                    break;
                case R.id.circle_share:
                    shareCircle();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 分享圈子
     */
    private void shareCircle() {
        try {
            // Every step of building the share intent is inside the try, so a format error or the
            // checked exception from encodeChineseUrl is printed and no share screen opens.
            Intent intent = new Intent(CircleWorkActivity.this, ShareActivity.class);
            intent.putExtra("showblock", false);
            intent.putExtra("showDelBtn", false);
            intent.putExtra("showWarnBtn", false);
            intent.putExtra("showCopyLink", true);
            intent.putExtra("showShare", true);
            HashMap<String, Object> map = new HashMap<>();

            String shareContent = getString(R.string.share_circle);
            // The share link is the share_circle_url template filled with circleId, then encoded
            // the same way for both the content text and the url entry.
            String url = String.format(getString(R.string.share_circle_url), circleId);
            // The share_circle template is filled with the real name, the follower count and the
            // encoded link, in that order.
            shareContent = String.format(shareContent, circleData.getReal_name(), circleData.getWf_count(), encodeChineseUrl(url));

            map.put("content", shareContent);
            map.put("title", String.format(getString(R.string.share_circle_title), circleData.getReal_name()));
            // A cover image path is added only when isShow_name is false; otherwise the map has no
            // imagePath key.
            if (!circleData.isShow_name())
                map.put("imagePath", circleData.getCover());
            map.put("url", encodeChineseUrl(url));

            intent.putExtra("map", map);
            startActivity(intent);
            overridePendingTransition(R.anim.umeng_socialize_fade_in,
                    R.anim.umeng_socialize_fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String encodeChineseUrl(String url) throws Exception {
        // The pattern matches a run of characters in the U+4E00 to U+9FA5 range.
        String regex = "([\\u4e00-\\u9fa5]+)";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(url);
        // find is called once, and groupCount is 1 for this pattern, so the loop runs only for i =
        // 0 and uses group(0), the whole first run. replace then encodes every place where that
        // same text occurs, while a different later run stays unencoded. For example, a URL with
        // one such run becomes its UTF-8 percent-encoding and the rest is unchanged.
        if (mat.find()) {
            for (int i = 0; i < mat.groupCount(); i++) {
                String gp = mat.group(i);
                url = url.replace(gp, URLEncoder.encode(gp, "UTF-8"));
            }
        }
        return url;
    }

    /**
     * 关注圈子
     */
    private void followCircle(String action) {
        // The request always sends "work" as the circle type together with the id, the name and
        // the action string chosen by the click handler.
        CircleFetcher.followCircle(CircleWorkActivity.this, circleId, circleName, "work", action, new FollowResultCallback(this));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After state is restored, a new instance is started with circleId as "valuetwo" and
        // fromTab as "from", and CLEAR_TOP is set so the same screen is relaunched with those two
        // values.
        Intent intent = new Intent(this, CircleWorkActivity.class);
        intent.putExtra("valuetwo", circleId);
        intent.putExtra("from", fromTab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
