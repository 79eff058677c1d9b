/*
 * Shows a tag circle's page: a header with cover, name, follower count, intro and related tags
 * above a two-tab pager of hot and newest feeds. onCreate builds the fragments, views and loading
 * state, then sends two POST requests in parallel. Both responses go to the synchronized
 * handleData, which renders only after both have returned and the tag info has parsed into
 * discoverData. Once rendered, folding the header fades the header views and slides a bottom
 * follow bar in or out. Follow toggles update discoverData locally, and the activity receives
 * observer event 153 only while it is between onResume and onPause.
 */
package com.calvito.bcywebview.biz.circles.smooth;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.TagApi;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.garnomex.lib.base.track.LogObject;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.enter.EnterHashTag;
import com.calvito.bcywebview.base.applog.logobject.follow.FollowObject;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.view.foldview.FoldLayout;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.garnomex.commonbiz.tag.TagView;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.garnomex.biz.circle.home.CircleFeedFragment;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.calvito.bcywebview.biz.circles.filtrate.CircleFiltrateActivity;
import com.calvito.bcywebview.biz.circles.relatedcircle.RelatedCircleActivity;
import com.calvito.bcywebview.biz.post.StartPostActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.ImageCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.model.TagDetail;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CircleTagSmoothActivity extends BaseCircleActivity implements BaseWatcher {

    private ImageView searchBtn;
    private FoldLayout header;
    private ImageView bgImage;
    private View postBtn;
    private CircleFeedFragment detailFragment;
    private CircleFeedFragment worksFragment;
    /**
     * Container of the bottom follow bar; the slide animations move its parent, not this view.
     */
    private View focusBottomView;
    private View unFocuesBtn;
    private View focuesdBtn;
    /**
     * True once the follow bar has finished sliding in, and false once it has finished sliding
     * out. It starts false, so a slide-out does nothing until a slide-in has completed.
     */
    private boolean focusBarShown;
    private TagView relaTags;
    private TextView relaCount;
    /**
     * Related-circle data from the detail request. It stays null when that request fails, and
     * renderDetail then leaves the related section as laid out.
     */
    private DiscoverData selfData;
    private ImageView searchNew;
    private View relaLine;
    private View tapLine;
    private View leftBlock;
    private String[] pageTitles;
    /**
     * Set while a 200 ms slide runs, so that slide calls arriving during it are ignored.
     */
    private boolean animating;
    /**
     * Set when the tag info request returns, whatever the outcome; handleData needs it and
     * relaSuccess before it renders.
     */
    private boolean baseSuccess;
    /**
     * Set on every path of the related-detail request: success, rejected response, parse exception
     * and network error.
     */
    private boolean relaSuccess;
    private LoadingHelper progressController;
    private View progressBar;
    private BcyTabLayout tabLayout;
    private ImageView headImage;
    private TextView title;
    private TextView likeNum;
    private View followBtn;
    private TextView actionBarTittle;
    private ImageView homeBtn;
    private ImageView shareBtn;
    private TextView intro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below run in dependency order. initData sets circleType and pageTitles before
        // the fragments and adapter use them. initFragments fills fragments before initViewPager's
        // adapter reads them. initProgress creates progressController before any response can
        // reach it. The two loads come last because their callbacks write into the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smooth_tag_circle);
        initData();
        initFragments();
        initProgress();
        initViews();
        initViewPager();
        bindClicks();
        loadTagInfo();
        loadDiscoverDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is keyed by this class and removed in onPause, so onEventHappen fires only
        // while the screen is in the foreground.
        BaseObserver.getInstance().addWatcher(CircleTagSmoothActivity.class, this);
        // The search "new" badge shows until openFiltrate stores false under this key. The check
        // runs on every resume, so the badge is gone when the user returns from the filter screen.
        if (SPHelper.getBoolean(this, "circle_search_new", true)) {
            searchNew.setVisibility(View.VISIBLE);
        } else {
            searchNew.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(CircleTagSmoothActivity.class);
    }

    /**
     * Adds both fragments in every case, but gives them arguments and tab info only when
     * sourceInfo is non-null. worksFragment goes first with the HOT branch and detailFragment
     * second with the NEW branch. That matches pageTitles, hot then newest.
     */
    private void initFragments() {
        detailFragment = new CircleFeedFragment();
        worksFragment = new CircleFeedFragment();
        Bundle bundle;
        Bundle b;
        // Each fragment needs its own Bundle because the two differ only in BRANCH_ARG_KEY.
        if (sourceInfo != null) {
            bundle = new Bundle();
            bundle.putString("id", circleId);
            bundle.putString("type", circleType);
            bundle.putString("name", circleName);
            bundle.putString("source", sourceInfo.getSource());
            b = new Bundle();
            b.putString("id", circleId);
            b.putString("type", circleType);
            b.putString("name", circleName);
            b.putString("source", sourceInfo.getSource());
            b.putString(CircleFeedFragment.BRANCH_ARG_KEY, ICircleService.CIRCLE_BRANCH_NEW);
            bundle.putString(CircleFeedFragment.BRANCH_ARG_KEY, ICircleService.CIRCLE_BRANCH_HOT);
            detailFragment.setArguments(b);
            worksFragment.setArguments(bundle);
            detailFragment.setTabInfo(branchTab(ICircleService.CIRCLE_BRANCH_NEW));
            worksFragment.setTabInfo(branchTab(ICircleService.CIRCLE_BRANCH_HOT));
        }
        fragments.add(worksFragment);
        fragments.add(detailFragment);
    }

    /** The circle feed's tab for a branch of this circle's works. */
    private CircleStatus.TabInfo branchTab(String branch) {
        // Uses the branch string as both the tab's type and its name.
        CircleStatus.TabInfo tab = new CircleStatus.TabInfo();
        tab.setType(branch);
        tab.setName(branch);
        return tab;
    }

    protected void initData() {
        super.initData();
        // Set before initFragments copies circleType into the fragments' arguments and before
        // loadTagInfo tags its log event with it.
        circleType = "tag";
        // Titles are indexed by page position and must stay in step with fragments.
        pageTitles = new String[]{getString(R.string.hot), getString(R.string.newest)};
    }

    protected void initViews() {
        header = (FoldLayout) findViewById(R.id.fold_header);
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);
        postBtn = findViewById(R.id.circle_post);
        shareBtn = (ImageView) findViewById(R.id.circle_share);
        searchBtn = (ImageView) findViewById(R.id.circle_search);
        leftBlock = findViewById(R.id.left_block);
        // Hidden while the header is expanded; onFoldComplete shows it and onUnfold hides it
        // again.
        leftBlock.setVisibility(View.GONE);
        actionBarTittle = (TextView) findViewById(R.id.base_action_bar_title);
        title = (TextView) findViewById(R.id.tv_head_title);
        likeNum = (TextView) findViewById(R.id.tv_head_likenum);
        followBtn = findViewById(R.id.circle_focus);
        bgImage = (ImageView) findViewById(R.id.iv_acg_bg);
        viewPager = (ViewPager) findViewById(R.id.event_content_pager);
        homeBtn = (ImageView) findViewById(R.id.base_action_bar_home);
        intro = (TextView) findViewById(R.id.intro_tv);
        headImage = (ImageView) findViewById(R.id.circle_header);
        relaTags = (TagView) findViewById(R.id.rela_tags);
        relaCount = (TextView) findViewById(R.id.rela_count);
        tapLine = findViewById(R.id.info_line);
        relaLine = findViewById(R.id.rela_split);
        searchNew = (ImageView) findViewById(R.id.circle_seasrch_new);
        // The transition name is set on API 21 and up. It matches the name openRelatedCircles
        // pairs with headImage for its shared-element transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headImage.setTransitionName(getString(R.string.circle_name));
        }
        initFocusViews();
    }

    private void initFocusViews() {
        focusBottomView = findViewById(R.id.view_focuse_bottom);
        unFocuesBtn = focusBottomView.findViewById(R.id.view_un_focues);
        focuesdBtn = focusBottomView.findViewById(R.id.view_focuesed);
        // Only the "follow" button of the bar gets a listener here; the followed state has no
        // click handling.
        unFocuesBtn.setOnClickListener(new ClickListener());
    }

    private void initViewPager() {
        // A limit of 2 covers both pages, so neither feed fragment's view is torn down while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Position 0 is worksFragment (hot) and position 1 is detailFragment (newest),
                // matching pageTitles by index.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager, 1);
    }

    private void loadDiscoverDetail() {
        String url = "https://api.circles.example/api/" + TagApi.getCircleDetailPath();
        List<HttpParam> param = new ArrayList<>();
        // The related-circle detail is looked up by circle name only; the session key is added
        // only for a logged-in user.
        param.add(new HttpParam("name", circleName));
        if (UserManager.isLogin(this)) {
            param.add(new HttpParam("session_key", UserManager.getCurrentUser(this).getToken()));
        }
        HashMap<String, String> finalParam = HttpUtils.toParamMap(param);
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A response that arrives after finish() is dropped without touching views or
                // flags.
                if (isFinishing()) {
                    return;
                }
                try {
                    // Every branch, whether accepted, rejected or thrown, ends in
                    // onRequestFinished. This request therefore never shows the error state; it
                    // only unblocks rendering, and selfData stays null unless parsing succeeded.
                    if (ResponseChecker.check(response, CircleTagSmoothActivity.this)) {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(response);
                        String responseString = jsonObject.getString("data");
                        selfData = gson.fromJson(responseString, DiscoverData.class);
                        relaSuccess = true;
                        onRequestFinished();
                    } else {
                        relaSuccess = true;
                        onRequestFinished();
                    }
                } catch (Exception e) {
                    relaSuccess = true;
                    onRequestFinished();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                relaSuccess = true;
                onRequestFinished();
            }
        };
        // Only discoverRequest is queued. request is handed to its constructor and is the one that
        // carries errorListener.
        ApiRequest request = new ApiRequest(errorListener, listener, url, this, finalParam);
        ApiRequest discoverRequest = new ApiRequest(Request.Method.POST, url, finalParam, listener, request);
        requestQueue.add(discoverRequest);
    }

    private void loadTagInfo() {
        String url = "https://api.circles.example/api/" + TagApi.getCircleInfoPath();
        List<HttpParam> param = new ArrayList<>();
        param.add(new HttpParam("name", circleName));
        // Unlike the detail request, the info request sends the circle id as "wid" besides the
        // name.
        param.add(new HttpParam("wid", circleId));
        if (UserManager.isLogin(this)) {
            param.add(new HttpParam("session_key", UserManager.getCurrentUser(this).getToken()));
        }
        HashMap<String, String> finalParam = HttpUtils.toParamMap(param);
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (isFinishing()) {
                    return;
                }
                if (ResponseChecker.check(response, CircleTagSmoothActivity.this)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new Gson();
                        // discoverData is written here and is the object every later click
                        // handler, share and follow call checks for null.
                        discoverData = gson.fromJson(jsonObject.getJSONObject("data").toString(),
                                new TypeToken<DiscoverData>() {
                                }.getType());
                        // The "enter_hashtag" event takes the name and tag id from the parsed data
                        // and the entry context from sourceInfo. Its source page is overridden by
                        // the module when the module is non-empty.
                        if (sourceInfo != null) {
                            EnterHashTag enterHashTag = new EnterHashTag(discoverData.getName(), discoverData.getTag_id(), sourceInfo.getItem_id(), sourceInfo.getType(),
                                    sourceInfo.getSource());
                            enterHashTag.setType(circleType);
                            if (!TextUtils.isEmpty(sourceInfo.getModule())) {
                                enterHashTag.setSource_page(sourceInfo.getModule());
                            }
                            enterHashTag.setGroup_ask_id(sourceInfo.getGroup_ask_id());
                            AppLogger.logEvent("enter_hashtag", enterHashTag);
                        }
                        // Logging reads sourceInfo and is skipped when it is absent. Any
                        // exception here falls through to the error state below.
                        baseSuccess = true;
                        onRequestFinished();
                    } catch (Exception e) {
                        // On any failure the flag is still set, but handleData(false) shows the
                        // error state at once, whatever the other request does.
                        baseSuccess = true;
                        handleData(false);
                    }
                } else {
                    baseSuccess = true;
                    handleData(false);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseSuccess = true;
                handleData(false);
            }
        };
        ApiRequest request = new ApiRequest(errorListener, listener, url, this, finalParam);
        ApiRequest discoverRequest = new ApiRequest(Request.Method.POST, url, finalParam, listener, request);
        requestQueue.add(discoverRequest);
    }

    /**
     * Always reports success; the failure paths of loadTagInfo call handleData(false) directly
     * instead.
     */
    private synchronized void onRequestFinished() {
        handleData(true);
    }

    // Renders once both requests have finished; a failure shows the error state
    private synchronized void handleData(boolean success) {
        // The else branch also runs when success is true but the activity is finishing, so it
        // shows the error state then as well. Trace: tag info returns first and parses, so
        // baseSuccess is true and relaSuccess false and nothing renders. When the detail response
        // later arrives, whatever its outcome, both flags are true and the page renders.
        if (success && !isFinishing()) {
            // Both flags mean "this request has returned", not "this request succeeded".
            // discoverData being non-null is the real proof that the tag info loaded.
            if (baseSuccess && relaSuccess && discoverData != null) {
                renderDetail();
                recordBrowse(discoverData);
                // renderDetail already hides the loading view; the call here repeats it after the
                // browse record is started.
                progressController.hideLoading();
            }
        } else {
            progressController.showError();
        }
    }

    private void renderDetail() {
        // The related section changes only when selfData loaded; otherwise the layout's default
        // visibility stays.
        if (selfData != null) {
            if (selfData.getRela() != null && !selfData.getRela().isEmpty()) {
                ((View) relaCount.getParent()).setVisibility(View.VISIBLE);
                for (TagDetail tagDetail : selfData.getRela()) {
                    // Entries with a non-empty relativeWid get their name copied into tag_name
                    // before the list goes to relaTags.
                    if (!TextUtils.isEmpty(tagDetail.getRelativeWid())) {
                        tagDetail.setTag_name(tagDetail.getName());
                    }
                }
                relaLine.setVisibility(View.GONE);
                relaTags.setTlist(selfData.getRela());
                // The related-count text is filled with the list size, so three related tags give
                // the string with "3".
                relaCount.setText(String.format(getString(R.string.releated_work_pink_unit), String.valueOf(selfData.getRela().size())));
            } else {
                relaLine.setVisibility(View.VISIBLE);
                ((View) relaCount.getParent()).setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(discoverData.getCover())) {
            // The drawing cache is enabled before the image loads so that onSuccess can read
            // headImage's rendered bitmap. BlurTask blurs that bitmap into bgImage.
            headImage.setDrawingCacheEnabled(true);
            XImageLoader.getInstance().displayImage(discoverData.getCover(), headImage, new CommonImageOptions()
                    , new ImageCallback() {
                @Override
                public void onFailed(String errorText, Throwable throwable) {
                }

                @Override
                public void onSuccess() {
                    View view = headImage;
                    new BlurTask(CircleTagSmoothActivity.this, new BlurTask.Callback() {

                        @Override
                        public void onBlurred(Bitmap bitmap) {
                            bgImage.setImageBitmap(bitmap);
                        }
                    }).execute(view.getDrawingCache());
                }
            });
        }
        if (!TextUtils.isEmpty(discoverData.getName())) {
            title.setText(discoverData.getName());
            actionBarTittle.setText(discoverData.getName());
            // The action-bar title is filled now but stays hidden until the header folds
            // completely.
            actionBarTittle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(discoverData.getIntro())) {
            // The intro is parsed as HTML, so markup in the server text is rendered, not shown
            // literally.
            intro.setText(Html.fromHtml(discoverData.getIntro()));
        }
        updateFocusState();
        setupFoldScroll();
        progressController.hideLoading();
        // Records circleId as visited once the header has been filled in.
        PrefUtils.saveVisitedCircle(this, circleId);
    }

    private void setupFoldScroll() {
        if (header != null) {
            // Posting defers the work until after layout, so getMeasuredHeight returns the real
            // header height as the fold range. The fold listener is installed only after data has
            // rendered.
            header.post(new Runnable() {
                @Override
                public void run() {
                    header.setMax(header.getMeasuredHeight());
                    setFoldListener();
                }
            });
        }
    }

    private void updateFocusState() {
        // A status of "0" means not followed; any other value, including null, is treated as
        // followed.
        if ("0".equals(discoverData.getTf_status())) {
            followBtn.setSelected(false);
            likeNum.setText(String.format(getString(R.string.focus_mount_unit), String.valueOf(discoverData.getTf_count())));
        } else {
            followBtn.setSelected(true);
            likeNum.setText(String.format(getString(R.string.focus_mount_unit), String.valueOf(discoverData.getTf_count())));
            unFocuesBtn.setVisibility(View.GONE);
            focuesdBtn.setVisibility(View.VISIBLE);
            // For a followed circle the bar switches to its "followed" view and is slid out 400 ms
            // later. A slide-in still running when this fires makes the slide-out a no-op, since
            // animating is set for 200 ms.
            focuesdBtn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    slideFocusBarOut();
                }
            }, 400);
        }
    }

    protected void bindClicks() {
        ClickListener clickListener = new ClickListener();
        homeBtn.setOnClickListener(clickListener);
        postBtn.setOnClickListener(clickListener);
        shareBtn.setOnClickListener(clickListener);
        searchBtn.setOnClickListener(clickListener);
        followBtn.setOnClickListener(clickListener);
        intro.setOnClickListener(clickListener);
        // The rela_line row and the intro text both open the related-circles screen.
        findViewById(R.id.rela_line).setOnClickListener(clickListener);
    }

    private void setFoldListener() {
        header.setOnFoldComplate(new FoldLayout.FoldListener() {

            @Override
            public void onFoldComplete() {
                // A full fold swaps the big header title for the action-bar title. The follow bar
                // with its "follow" button slides in only when the circle is known and not
                // followed.
                actionBarTittle.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                likeNum.setVisibility(View.GONE);
                headImage.setVisibility(View.GONE);
                leftBlock.setVisibility(View.VISIBLE);
                if (discoverData != null && "0".equals(discoverData.getTf_status())) {
                    unFocuesBtn.setVisibility(View.VISIBLE);
                    focuesdBtn.setVisibility(View.GONE);
                    slideFocusBarIn();
                }
            }

            @Override
            public void onUnfold() {
                actionBarTittle.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                likeNum.setVisibility(View.VISIBLE);
                headImage.setVisibility(View.VISIBLE);
                leftBlock.setVisibility(View.GONE);
                // Unfolding always tries to slide the bar out; slideFocusBarOut ignores this when
                // the bar is not shown or still moving.
                slideFocusBarOut();
            }

            @Override
            public void onFolding(float percent, int foldHeight) {
                // The header views fade in step with folding: at 25 % folded their alpha is 0.75,
                // and fully folded they are transparent. bgImage's alpha is not changed here.
                float alpha = 1.0f - percent;
                title.setAlpha(alpha);
                likeNum.setAlpha(alpha);
                headImage.setAlpha(alpha);
                ((View) followBtn.getParent()).setAlpha(alpha);
                ((View) relaCount.getParent()).setAlpha(alpha);
                intro.setAlpha(alpha);
            }
        });
    }

    protected void slideFocusBarIn() {
        if (focusBottomView != null && !focusBarShown && !animating) {
            // Sliding in moves the bar's parent to translationY 0. The Handler flips focusBarShown
            // and clears animating after the same 200 ms as the animation, so state follows the
            // visible end position.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat((View) focusBottomView.getParent(), "translationY", 0);
            animatorY.setDuration(200).start();
            animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusBarShown = true;
                    animating = false;
                }
            }, 200);
        }
    }

    protected void slideFocusBarOut() {
        if (focusBottomView != null && focusBarShown && !animating) {
            // Sliding out moves the parent down by 68 dp, converted to pixels for this screen.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat((View) focusBottomView.getParent(), "translationY", UIUtils.dip2px(68, this));
            animatorY.setDuration(200).start();
            animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusBarShown = false;
                    animating = false;
                }
            }, 200);
        }
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.base_action_bar_home:
                    finish();
                    break;
                case R.id.circle_post:
                    startPost();
                    break;
                case R.id.circle_focus:
                    // Not yet followed means follow with the press animation; every other case
                    // sends "unfollow". A null discoverData also takes the else branch, and
                    // toggleFollow then does nothing.
                    if (discoverData != null && "0".equals(discoverData.getTf_status())) {
                        showFocusAnimation();
                        toggleFollow("follow");
                    } else {
                        toggleFollow("unfollow");
                    }
                    break;
                case R.id.intro_tv:
                case R.id.rela_line:
                    openRelatedCircles();
                    break;
                case R.id.circle_share:
                    share();
                    break;
                case R.id.circle_search:
                    openFiltrate();
                    break;
                case R.id.view_un_focues:
                    // The follow bar's button always sends "follow"; it is shown only while the
                    // circle is not followed.
                    toggleFollow("follow");
                    break;
            }
        }
    }

    protected void initProgress() {
        progressBar = findViewById(R.id.base_progressbar);
        progressController = new LoadingHelper(progressBar);
        progressController.setOnRetryListener(new LoadingHelper.RetryListener() {

            @Override
            public void onRetry(int id) {
                progressController.showLoading();
                loadTagInfo();
            }
        });
        progressController.showLoading();
    }

    /**
     * Restores every header view that onFolding fades back to full opacity. It hides the
     * action-bar title again and moves bgImage back to translationY 0.
     */
    public void resetHeaderAlpha() {
        actionBarTittle.setVisibility(View.GONE);
        title.setAlpha(1.0f);
        likeNum.setAlpha(1.0f);
        headImage.setAlpha(1.0f);
        ((View) followBtn.getParent()).setAlpha(1.0f);
        ((View) relaCount.getParent()).setAlpha(1.0f);
        intro.setAlpha(1.0f);
        bgImage.setTranslationY(0.0f);
    }

    @Override
    public void onEventHappen(int eventId, String data, Object object) {
        switch (eventId) {
            // Event 153 is the only one acted on; all other ids fall through with no effect.
            case 153:
                // Switches to the second page (detail) unless pageType is 2.
                if (pageType != 2) {
                    // Index 1 is the second page, the fragment built with the NEW branch.
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }

    private void startPost() {
        // Posting needs the loaded circle id, so the button does nothing until tag info has
        // arrived.
        if (discoverData == null) {
            return;
        }
        String session_key = UserManager.getCurrentUser(this).getToken();
        // An empty session token counts as logged out and sends the user to login, with "hashtag"
        // as the entry page.
        if (!TextUtils.isEmpty(session_key)) {
            Intent intent = new Intent(this, StartPostActivity.class);
            intent.putExtra("valueone", "circle");
            intent.putExtra("valuetwo", "");
            // The post screen gets the circle name as a one-element array and the circle id from
            // discoverData.
            intent.putExtra("valuethree", new String[]{circleName});
            intent.putExtra("valuefour", discoverData.getId());
            startActivity(intent);
            this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        } else {
            ActivityNavigator.toLogin(this, "hashtag", "other");
        }
    }

    private void openRelatedCircles() {
        // Requires selfData, so the related screen cannot open until the detail request has
        // parsed.
        if (selfData == null) {
            return;
        }
        Intent intent = new Intent(this, RelatedCircleActivity.class);
        // The related list is passed as a Serializable extra along with the full discoverData.
        intent.putExtra("relacircle", (Serializable) selfData.getRela());
        intent.putExtra("discoverdata", discoverData);
        // The shared-element transition runs on API 23 and up, using headImage under the
        // transition name set in initViews; older versions start the screen plainly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, Pair.create(headImage, getString(R.string.circle_name))).toBundle());
        } else {
            startActivity(intent);
        }
    }

    private void openFiltrate() {
        if (discoverData == null) {
            return;
        }
        // Clearing this flag hides the search badge the next time onResume runs.
        SPHelper.putBoolean(CircleTagSmoothActivity.this, "circle_search_new", false);
        Intent intent = new Intent(CircleTagSmoothActivity.this,
                CircleFiltrateActivity.class);
        intent.putExtra("circleName", discoverData.getName());
        intent.putExtra("circleId", discoverData.getTag_id());
        // The filter screen gets the name and tag id from discoverData, with type fixed at 1.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void share() {
        if (discoverData == null) {
            return;
        }
        String imageUrl = discoverData.getCover();
        // The share path embeds the circle name, with its CJK characters percent-encoded so it
        // stays valid as a URL.
        // The share screen of the older pages takes the path, cover, texts and title in its "map".
        HashMap<String, String> shareParams = new HashMap<>();
        shareParams.put("url", encodeChinese(String.format(getString(R.string.circle_tag_detail_path), discoverData.getName())));
        shareParams.put("imagePath", imageUrl);
        shareParams.put("content", getShareContent());
        shareParams.put("title", getShareTitle());
        Intent intent = new Intent(this, ShareActivity.class);
        // The whole parameter map goes under "map", and the warn button on the share screen is
        // turned off.
        intent.putExtra("map", shareParams);
        intent.putExtra("showWarnBtn", false);
        startActivity(intent);
    }

    private String getShareTitle() {
        if (discoverData == null) {
            return "";
        }
        return String.format(getString(R.string.share_circleindex_title), discoverData.getName());
    }

    private String getShareContent() {
        if (discoverData == null) {
            return "";
        }
        List<String> shareConts = new ArrayList<>();
        // Builds three share texts from string resources. The first embeds the name, follower
        // count and encoded share path; the second only the count; the third the name and count.
        // The texts are filled in this order.
        shareConts.add(String.format(getString(R.string.share_item_circle), discoverData.getName(), String.valueOf(discoverData.getTf_count()), encodeChinese(String.format(getString(R.string.circle_tag_detail_path), discoverData.getName()))));
        shareConts.add(String.format(getString(R.string.share_content_circle), String.valueOf(discoverData.getTf_count())));
        shareConts.add(String.format(getString(R.string.share_cootent_circle_weixin), discoverData.getName(), String.valueOf(discoverData.getTf_count())));
        // The texts are serialized as a JSON array string, such as ["a","b","c"], which becomes
        // the "content" share parameter.
        return new Gson().toJson(shareConts);
    }

    private String encodeChinese(String s1) {
        // Percent-encodes, as UTF-8, each run of characters in U+4E00–U+9FA5. Every occurrence
        // of a run in the string is replaced. For example, a two-character run becomes six %XX
        // escapes, since each character takes three bytes.
        try {
            // The pattern has one capturing group, so groupCount() is 1 and the inner loop runs
            // once with group(0), the whole matched run.
            Pattern pattern = Pattern.compile("([\\u4e00-\\u9fa5]+)");
            Matcher matcher = pattern.matcher(s1);
            // The matcher scans the original string while s1 is rebuilt. A run that occurs twice
            // is fully replaced on the first find, and the second replace finds nothing left to
            // change.
            while (matcher.find()) {
                for (int pos = 0; pos < matcher.groupCount(); pos++) {
                    String temp = matcher.group(pos);
                    String encoded = URLEncoder.encode(temp, "UTF-8");
                    s1 = s1.replace(temp, encoded);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s1;
    }

    private void toggleFollow(String type) {
        if (discoverData != null) {
            // The follow or unfollow call targets the tag id and name with circle type "tag"; type
            // is the literal "follow" or "unfollow".
            CircleFetcher.followCircle(this, discoverData.getTag_id(), discoverData.getName(), "tag", type, new ICircleService.CircleFollowCallback() {
                @Override
                public void onFollowFailure(String errorMsg) {
                }

                @Override
                public void onFollowSuccess(String id) {
                    try {
                        // The local state flips only after the server confirms. Following a circle
                        // with count "41" gives status "1" and count "42"; unfollowing reverses
                        // it. Only a follow logs the "follow" event.
                        if ("0".equals(discoverData.getTf_status())) {
                            FollowObject object = new FollowObject();
                            object.setCurrent_page("hashtag");
                            object.setSource_page(sourceInfo.getSource());
                            object.setHashtag_name(discoverData.getName());
                            object.setHashtag_id(discoverData.getTag_id());
                            object.setFollow_type("hashtag");
                            AppLogger.logEvent("follow", (LogObject) object);
                            discoverData.setTf_status("1");
                            // tf_count is kept as a string and parsed here. A non-numeric count
                            // throws, is caught below, and skips updateFocusState, so the screen
                            // keeps its old state.
                            discoverData.setTf_count(String.valueOf(Integer.parseInt(discoverData.getTf_count()) + 1));
                        } else {
                            discoverData.setTf_status("0");
                            discoverData.setTf_count(String.valueOf(Integer.parseInt(discoverData.getTf_count()) - 1));
                        }
                        updateFocusState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void recordBrowse(DiscoverData item) {
        if (item != null) {
            // A browse record of type "tag" is started only for loaded data; handleData calls this
            // only after discoverData is non-null.
            new AbsBrowseRecordTask("tag", item, this).execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
