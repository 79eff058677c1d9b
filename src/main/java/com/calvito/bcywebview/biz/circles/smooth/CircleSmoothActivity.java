/*
 * Shows a work circle's page: a folding header with the cover, a blurred backdrop, the title, the
 * follower count, the intro and related tags, sitting above a two-tab pager of hot and newest
 * feeds. onCreate builds the fragments and views, then sends two POST requests, one for the circle
 * detail and one for related circles. Each request sets its own loaded flag when it ends, and
 * finishLoading renders the header only once both flags are set and detail data exists. Folding
 * the header fades its views and, for an unfollowed circle, slides up a bottom follow bar; the
 * shared bottomBarShown and animating flags guard that slide. Most actions wait for loaded data
 * and do nothing before it arrives.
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
import com.calvito.bcywebview.api.ApiPaths;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.enter.EnterHashTag;
import com.calvito.bcywebview.base.applog.logobject.follow.FollowObject;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.foldview.FoldLayout;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.garnomex.commonbiz.tag.TagView;
import com.calvito.bcywebview.biz.circles.filtrate.CircleFiltrateActivity;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.calvito.bcywebview.biz.circles.relatedcircle.RelatedCircleActivity;
import com.garnomex.biz.circle.home.CircleFeedFragment;
import com.garnomex.commonbiz.model.CircleStatus;
import com.calvito.bcywebview.biz.post.StartPostActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.ImageCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.model.TagDetail;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registers itself as an observer watcher while resumed, so onEventHappen can switch tabs in
 * response to app-wide events.
 */
public class CircleSmoothActivity extends BaseCircleActivity implements BaseWatcher {

    // ---- Views ----
    private FoldLayout foldLayout;
    private BcyTabLayout tabLayout;
    private View postButton;
    private TextView headTitle;
    private View focusButton;

    private TextView headLikeCount;
    private ImageView shareButton;
    private ImageView searchButton;
    private TextView introText;
    private TextView relatedCountText;
    private TagView relatedTags;
    private View relatedSplit;
    private TextView actionBarTitle;
    private ImageView backgroundImage;
    private ImageView headerImage;

    private View focusBottomBar;
    private View unfocusedButton;
    private View focusedButton;

    private View leftBlock;
    private ImageView searchNewBadge;

    private ImageView homeButton;
    private View progressBar;

    private View infoLine;

    /**
     * Drives the loading, error and retry states of the base progress bar. It is created in
     * initProgress, before either request is sent, so finishLoading always finds it set.
     */
    private LoadingHelper progressController;

    // ---- State ----
    private String[] tabTitles;
    /**
     * Related circles from the second request. It stays null when that request fails, and then
     * renderCircle leaves the related section untouched and openRelatedCircles does nothing.
     */
    private DiscoverData relatedData;
    /**
     * Set when the detail request ends, on success or failure; finishLoading renders only after
     * this flag and relatedLoaded are both true.
     */
    private boolean detailLoaded;
    /**
     * Set when the related request ends by success, parse failure or network error, so a missing
     * related list never blocks the header from rendering.
     */
    private boolean relatedLoaded;
    /**
     * Records where the follow bar finished its last slide, shown or hidden; it flips only when
     * the 200 ms animation ends.
     */
    private boolean bottomBarShown;
    /**
     * True while a 200 ms slide runs. A show or hide requested during that time is dropped, not
     * queued, so slides never overlap.
     */
    private boolean animating;

    // ---- Fragments ----
    private CircleFeedFragment hotFragment;
    private CircleFeedFragment newestFragment;

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smooth_work_circle);

        // initData must run first: it fixes circleType to "work" before the fragment arguments
        // copy it, and it fills tabTitles, which the pager adapter reads.
        initData();
        initFragments();

        // initViews must come before bindListeners and setupViewPager because they use the views
        // it looks up. The requests go out last so that every view they fill already exists.
        initProgress();
        initViews();
        bindListeners();
        setupViewPager();
        loadCircleDetail();
        loadRelatedTags();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is registered only between onResume and onPause, which removes it by the
        // same class key. Events that arrive while paused are therefore not seen.
        BaseObserver.getInstance().addWatcher(CircleSmoothActivity.class, this);
        // The badge defaults to visible until openFiltrate writes false to the same preference
        // key, so it disappears on the first resume after opening search.
        if (SPHelper.getBoolean(this, "circle_search_new", true)) {
            searchNewBadge.setVisibility(View.VISIBLE);
        } else {
            searchNewBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(CircleSmoothActivity.class);
    }

    // ==================== Initialization ====================

    private void initFragments() {
        hotFragment = new CircleFeedFragment();
        newestFragment = new CircleFeedFragment();

        // List order decides tab order: hot at 0 and newest at 1, matching tabTitles.
        initFragmentArguments();

        fragments.add(hotFragment);
        fragments.add(newestFragment);
    }

    private void initFragmentArguments() {
        // Without sourceInfo, neither fragment gets arguments or tab info.
        if (sourceInfo != null) {
            Bundle args = new Bundle();
            args.putString("id", circleId);
            args.putString("type", circleType);
            args.putString("name", circleName);
            args.putString("source", sourceInfo.getSource());

            // Each fragment gets its own Bundle because the branch key below differs between them.
            // Putting both branch values into one bundle would leave only the last one.
            Bundle workArgs = new Bundle();
            workArgs.putString("id", circleId);
            workArgs.putString("type", circleType);
            workArgs.putString("name", circleName);
            workArgs.putString("source", sourceInfo.getSource());

            args.putString(CircleFeedFragment.BRANCH_ARG_KEY, ICircleService.CIRCLE_BRANCH_HOT);
            workArgs.putString(CircleFeedFragment.BRANCH_ARG_KEY, ICircleService.CIRCLE_BRANCH_NEW);
            hotFragment.setArguments(args);
            newestFragment.setArguments(workArgs);
            hotFragment.setTabInfo(branchTab(ICircleService.CIRCLE_BRANCH_HOT));
            newestFragment.setTabInfo(branchTab(ICircleService.CIRCLE_BRANCH_NEW));
        }
    }

    /** The circle feed's tab for a branch of this circle's works. */
    private CircleStatus.TabInfo branchTab(String branch) {
        // The branch constant serves as both the tab type and its name.
        CircleStatus.TabInfo tab = new CircleStatus.TabInfo();
        tab.setType(branch);
        tab.setName(branch);
        return tab;
    }

    protected void initData() {
        super.initData();
        // Overrides any circle type set by the base initialization; the feeds, the browse record
        // and follow logging all treat this page as a work circle.
        circleType = "work";
        tabTitles = new String[]{getString(R.string.hot), getString(R.string.newest)};
    }

    protected void initViews() {
        // Fold & Tab
        foldLayout = (FoldLayout) findViewById(R.id.fold_header);
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);

        // Toolbar
        postButton = findViewById(R.id.circle_post);
        shareButton = (ImageView) findViewById(R.id.circle_share);
        searchButton = (ImageView) findViewById(R.id.circle_search);
        leftBlock = findViewById(R.id.left_block);
        // Hidden until the header is fully folded, when onFoldComplete shows it.
        leftBlock.setVisibility(View.GONE);
        actionBarTitle = (TextView) findViewById(R.id.base_action_bar_title);

        // Header
        headTitle = (TextView) findViewById(R.id.tv_head_title);
        headLikeCount = (TextView) findViewById(R.id.tv_head_likenum);
        focusButton = findViewById(R.id.circle_focus);
        backgroundImage = (ImageView) findViewById(R.id.iv_acg_bg);
        headerImage = (ImageView) findViewById(R.id.circle_header);

        // Content
        viewPager = (androidx.viewpager.widget.ViewPager) findViewById(R.id.event_content_pager);
        homeButton = (ImageView) findViewById(R.id.base_action_bar_home);

        // Info
        introText = (TextView) findViewById(R.id.intro_tv);
        relatedTags = (TagView) findViewById(R.id.rela_tags);
        relatedCountText = (TextView) findViewById(R.id.rela_count);
        infoLine = findViewById(R.id.info_line);
        relatedSplit = findViewById(R.id.rela_split);

        // Search indicator
        searchNewBadge = (ImageView) findViewById(R.id.circle_seasrch_new);

        // Transition names exist only from API 21. The same name string is paired with headerImage
        // in openRelatedCircles, so the cover can animate into that screen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            headerImage.setTransitionName(getString(R.string.circle_name));
        }

        initFocusBar();
    }

    private void initFocusBar() {
        focusBottomBar = findViewById(R.id.view_focuse_bottom);
        // The follow bar's unfollowed button gets its own listener instance because bindListeners
        // does not cover it.
        unfocusedButton = focusBottomBar.findViewById(R.id.view_un_focues);
        focusedButton = focusBottomBar.findViewById(R.id.view_focuesed);
        unfocusedButton.setOnClickListener(new ToolbarClickListener());
    }

    private void setupViewPager() {
        // A limit of 2 keeps both tabs' fragments alive, since the pager has only two pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager, 1);
    }

    // ==================== Data Loading ====================

    private void loadRelatedTags() {
        // Sends the current user's token without checking login, unlike loadCircleDetail, which
        // adds the token only when logged in.
        String url = "https://api.example/api/" + ApiPaths.relatedCircles();

        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("wid", circleId));
        params.add(new HttpParam("session_key", UserManager.getCurrentUser(this).getToken()));
        HashMap<String, String> paramMap = HttpUtils.toParamMap(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            public void parseResponse(String json) {
                // A response that arrives after the activity starts finishing is dropped without
                // touching flags or views.
                if (isFinishing()) return;
                try {
                    if (ResponseChecker.check(json, CircleSmoothActivity.this)) {
                        Gson gson = new Gson();
                        // Only the "data" object is parsed into DiscoverData; the outer envelope
                        // has already passed ResponseChecker.
                        String dataJson = new JSONObject(json).getString("data");
                        relatedData = gson.fromJson(dataJson, DiscoverData.class);
                        relatedLoaded = true;
                        onLoadFinished();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure still counts as loaded, leaving relatedData null so the page
                    // renders without related tags.
                    relatedLoaded = true;
                    onLoadFinished();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error is treated like an empty result for the same reason: the header
                // must not wait on related circles.
                relatedLoaded = true;
                onLoadFinished();
            }
        };
        ApiRequest errorHandler = new ApiRequest(errorListener, listener, url, this, paramMap);
        ApiRequest request = new ApiRequest(
                Request.Method.POST, url, paramMap, listener, errorHandler);
        requestQueue.add(request);
    }

    private void loadCircleDetail() {
        String url = "https://api.example/api/" + ApiPaths.circleDetail();

        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("name", circleName));
        params.add(new HttpParam("wid", circleId));
        // The session key is sent only for a logged-in user, so guests still get the detail,
        // presumably with no follow state.
        if (UserManager.isLogin(this)) {
            params.add(new HttpParam("session_key", UserManager.getCurrentUser(this).getToken()));
        }
        HashMap<String, String> paramMap = HttpUtils.toParamMap(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseDetailResponse(response);
            }

            public void parseDetailResponse(String json) {
                if (isFinishing()) return;
                // A rejected detail response shows the error view with retry, unlike the related
                // request, because nothing can render without discoverData.
                if (!ResponseChecker.check(json, CircleSmoothActivity.this)) {
                    detailLoaded = true;
                    finishLoading(false);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    Gson gson = new Gson();
                    discoverData = gson.fromJson(jo.getJSONObject("data").toString(),
                            new TypeToken<DiscoverData>() {
                            }.getType());
                    // The id comes from the requested circleId. It later feeds the share path, the
                    // search screen extras and the follow log.
                    discoverData.setId(circleId);

                    // The enter_hashtag event is logged only when the page was opened with source
                    // info. A non-empty module overrides the source page.
                    if (sourceInfo != null) {
                        EnterHashTag logData = new EnterHashTag(
                                discoverData.getReal_name(),
                                circleId,
                                sourceInfo.getItem_id(),
                                sourceInfo.getType(),
                                sourceInfo.getSource());
                        logData.setType("work");
                        if (!TextUtils.isEmpty(sourceInfo.getModule())) {
                            logData.setSource_page(sourceInfo.getModule());
                        }
                        logData.setGroup_ask_id(sourceInfo.getGroup_ask_id());
                        AppLogger.logEvent("enter_hashtag", logData);
                    }

                    // Success ends here; rendering waits in finishLoading until the related
                    // request has also ended.
                    detailLoaded = true;
                    onLoadFinished();
                } catch (Exception e) {
                    detailLoaded = true;
                    finishLoading(false);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                detailLoaded = true;
                finishLoading(false);
            }
        };
        ApiRequest errorHandler = new ApiRequest(errorListener, listener, url, this, paramMap);
        ApiRequest request = new ApiRequest(
                Request.Method.POST, url, paramMap, listener, errorHandler);
        requestQueue.add(request);
    }

    /**
     * Always reports success. finishLoading still decides whether both requests are done.
     */
    private synchronized void onLoadFinished() {
        finishLoading(true);
    }

    /**
     * On success, rendering needs both flags set and detail data present. The first request to
     * finish just returns, and the second triggers renderCircle, the browse record task and hiding
     * the loader. Example: related ends first, so relatedLoaded is true and detailLoaded false,
     * and nothing happens; detail then succeeds, all three conditions hold, and the page renders.
     * A failure shows the error view at once, even if the other request is still pending.
     */
    private synchronized void finishLoading(boolean success) {
        if (success && !isFinishing()) {
            if (detailLoaded && relatedLoaded && discoverData != null) {
                renderCircle();
                if (discoverData != null) {
                    prepareWorkData(discoverData);
                }
                progressController.hideLoading();
            }
        } else {
            progressController.showError();
        }
    }

    /**
     * Fills the header from discoverData and relatedData; called only from finishLoading, after
     * both requests have ended.
     */
    private void renderCircle() {
        // Related tags
        if (relatedData != null) {
            // With a non-empty list, the count row shows and the split line hides; with an empty
            // list it is the other way round.
            if (relatedData.getRela() != null && !relatedData.getRela().isEmpty()) {
                ((View) relatedCountText.getParent()).setVisibility(View.VISIBLE);
                for (TagDetail tag : relatedData.getRela()) {
                    // Tags carrying a related wid get their tag name copied from name before the
                    // TagView receives the list.
                    if (!TextUtils.isEmpty(tag.getRelativeWid())) {
                        tag.setTag_name(tag.getName());
                    }
                }
                relatedSplit.setVisibility(View.GONE);
                relatedTags.setTlist(relatedData.getRela());
                // The count is formatted into the unit string, for example 3 related circles pass
                // "3".
                relatedCountText.setText(String.format(
                        getString(R.string.releated_work_pink_unit),
                        String.valueOf(relatedData.getRela().size())));
            } else {
                relatedSplit.setVisibility(View.VISIBLE);
                ((View) relatedCountText.getParent()).setVisibility(View.GONE);
            }
        }

        // Cover image
        if (!TextUtils.isEmpty(discoverData.getCover())) {
            // The drawing cache lets onSuccess read the displayed cover as a bitmap for BlurTask,
            // whose result becomes the background. If loading fails, the background stays as it
            // was.
            headerImage.setDrawingCacheEnabled(true);
            XImageLoader.getInstance().
                    displayImage(discoverData.getCover(), headerImage,
                            new CommonImageOptions(),
                            new ImageCallback() {
                            @Override
                            public void onFailed(String errorText, Throwable throwable) {
                            }

                            @Override
                            public void onSuccess() {
                                View view = headerImage;
                                new BlurTask(CircleSmoothActivity.this, new BlurTask.Callback() {
                                    @Override
                                    public void onBlurred(Bitmap bitmap) {
                                        backgroundImage.setImageBitmap(bitmap);
                                    }
                                }).execute(view.getDrawingCache());
                            }
                        });
        }

        // Title
        if (!TextUtils.isEmpty(discoverData.getReal_name())) {
            headTitle.setText(discoverData.getReal_name());
            actionBarTitle.setText(discoverData.getReal_name());
            // The action bar copy of the title stays hidden until the header folds.
            actionBarTitle.setVisibility(View.GONE);
        }

        // Intro
        if (!TextUtils.isEmpty(discoverData.getIntro())) {
            introText.setText(Html.fromHtml(discoverData.getIntro()));
        }

        if (!TextUtils.isEmpty(discoverData.getReal_name())) {
            // The server's name replaces circleName, so later follow, post and share calls use it.
            circleName = discoverData.getReal_name();
        }

        updateFocusState();
        // Runs after the header text is set, so the fold height it measures includes the filled-in
        // views.
        updateFragmentOffsets();


        progressController.hideLoading();
        // Records the visit only after a successful render.
        PrefUtils.saveVisitedCircle(this, circleId);
    }

    private void updateFragmentOffsets() {
        if (foldLayout != null) {
            // Posting defers the work until after layout, so getMeasuredHeight returns the
            // header's real height rather than 0. That height becomes the fold limit, and fold
            // callbacks are attached only at this point, after data has rendered.
            foldLayout.post(new Runnable() {
                @Override
                public void run() {
                    foldLayout.setMax(foldLayout.getMeasuredHeight());
                    setFoldListener();
                }
            });
        }
    }

    private void updateFocusState() {
        // A status of "0" means not followed: the header button is unselected and the bar keeps
        // its follow button. The count text is the same in both branches.
        if ("0".equals(discoverData.getWf_status())) {
            focusButton.setSelected(false);
            headLikeCount.setText(String.format(getString(R.string.focus_mount_unit),
                    String.valueOf(discoverData.getWf_count())));
        } else {
            focusButton.setSelected(true);
            headLikeCount.setText(String.format(getString(R.string.focus_mount_unit),
                    String.valueOf(discoverData.getWf_count())));
            unfocusedButton.setVisibility(View.GONE);
            focusedButton.setVisibility(View.VISIBLE);
            // For a followed circle, the bar shows its followed button for 400 ms before
            // hideFocusBar slides it away. hideFocusBar does nothing unless the bar is currently
            // shown.
            focusedButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFocusBar();
                }
            }, 400);
        }
    }

    // ==================== Event Handling ====================

    private class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.base_action_bar_home:
                    finish();
                    break;
                case R.id.circle_post:
                    openPostEditor();
                    break;
                case R.id.circle_focus:
                    // The header follow button is ignored until detail data loads, since the
                    // current status decides the action.
                    if (discoverData == null) break;
                    // Only following plays the focus animation; unfollowing sends the request
                    // directly.
                    if (StringUtils2.isEqual("0", discoverData.getWf_status())) {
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
                    showShareDialog();
                    break;
                case R.id.circle_search:
                    openFiltrate();
                    break;
                // The bottom bar button only ever follows, because the bar offers it only for
                // unfollowed circles.
                case R.id.view_un_focues:
                    toggleFollow("follow");
                    break;
            }
        }
    }

    protected void bindListeners() {
        ToolbarClickListener clicker = new ToolbarClickListener();
        homeButton.setOnClickListener(clicker);
        postButton.setOnClickListener(clicker);
        shareButton.setOnClickListener(clicker);
        searchButton.setOnClickListener(clicker);
        focusButton.setOnClickListener(clicker);
        introText.setOnClickListener(clicker);
        // The related row is looked up here only, so it needs no field.
        findViewById(R.id.rela_line).setOnClickListener(clicker);
    }

    private void setFoldListener() {
        foldLayout.setOnFoldComplate(new FoldLayout.FoldListener() {
            @Override
            public void onFoldComplete() {
                // When fully folded, the compact title and left block replace the header. The
                // follow bar rises only for an unfollowed circle with loaded data.
                actionBarTitle.setVisibility(View.VISIBLE);
                headerImage.setVisibility(View.GONE);
                headTitle.setVisibility(View.GONE);
                headLikeCount.setVisibility(View.GONE);
                leftBlock.setVisibility(View.VISIBLE);
                if (discoverData != null && "0".equals(discoverData.getWf_status())) {
                    unfocusedButton.setVisibility(View.VISIBLE);
                    focusedButton.setVisibility(View.GONE);
                    showFocusBar();
                }
            }

            @Override
            public void onUnfold() {
                actionBarTitle.setVisibility(View.GONE);
                headTitle.setVisibility(View.VISIBLE);
                headLikeCount.setVisibility(View.VISIBLE);
                headerImage.setVisibility(View.VISIBLE);
                leftBlock.setVisibility(View.GONE);
                // Unfolding always asks to hide the bar; this does nothing if it is not shown or
                // is mid-slide.
                hideFocusBar();
            }

            @Override
            public void onFolding(float v, int offset) {
                // Every header view fades by the same amount. At v = 0.25 they are drawn at alpha
                // 0.75, and at v = 1 they are invisible.
                float alpha = 1.0f - v;
                headTitle.setAlpha(alpha);
                headLikeCount.setAlpha(alpha);
                ((View) focusButton.getParent()).setAlpha(alpha);
                introText.setAlpha(alpha);
                headerImage.setAlpha(alpha);
                ((View) relatedCountText.getParent()).setAlpha(alpha);
            }
        });
    }

    protected void showFocusBar() {
        if (focusBottomBar != null && !bottomBarShown && !animating) {
            // Moving the bar's parent back to translationY 0 slides it into view; hideFocusBar
            // moves it down by 68 dp.
            ObjectAnimator.ofFloat((View) focusBottomBar.getParent(), "translationY", new float[]{0.0f})
                    .setDuration(200L).start();
            animating = true;
            // The Handler fires after the same 200 ms as the animation. Only then does
            // bottomBarShown change and animating clear, so the flags describe the finished
            // position.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBarShown = true;
                    animating = false;
                }
            }, 200L);
        }
    }

    protected void hideFocusBar() {
        if (focusBottomBar != null && bottomBarShown && !animating) {
            // 68 dp is converted to pixels for the current density before being used as the hidden
            // offset.
            ObjectAnimator.ofFloat((View) focusBottomBar.getParent(), "translationY",
                    new float[]{UIUtils.dip2px(68, this)})
                    .setDuration(200L).start();
            animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBarShown = false;
                    animating = false;
                }
            }, 200L);
        }
    }

    protected void initProgress() {
        progressBar = findViewById(R.id.base_progressbar);
        progressController = new LoadingHelper(progressBar);
        // Retry resends only the detail request. relatedLoaded keeps its value from the first
        // attempt, so the render can proceed as soon as detail succeeds.
        progressController.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int result) {
                progressController.showLoading();
                loadCircleDetail();
            }
        });
        progressController.showLoading();
    }

    public void onFoldReset() {
        // Restores every view that onFolding fades to full opacity and moves the backdrop back to
        // its resting offset.
        headTitle.setAlpha(1.0f);
        headLikeCount.setAlpha(1.0f);
        headerImage.setAlpha(1.0f);
        ((View) focusButton.getParent()).setAlpha(1.0f);
        ((View) relatedCountText.getParent()).setAlpha(1.0f);
        introText.setAlpha(1.0f);
        backgroundImage.setTranslationY(0.0f);
    }

    @Override
    public void onEventHappen(int type, String name, Object data) {
        switch (type) {
            // Event type 153 moves the pager to the newest tab unless pageType is 2.
            case 153:
                if (pageType != 2) {
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }

    // ==================== Actions ====================

    private void openPostEditor() {
        // Needs detail data. An empty token sends the user to login instead of the editor.
        if (discoverData != null) {
            String token = UserManager.getCurrentUser(this).getToken();
            if (!TextUtils.isEmpty(token)) {
                Intent intent = new Intent(this, StartPostActivity.class);
                intent.putExtra("valueone", "circle");
                intent.putExtra("valuetwo", circleName);
                // The editor receives a one-element array holding an empty string in this slot.
                intent.putExtra("valuethree", new String[]{""});
                intent.putExtra("valuefour", circleId);
                startActivity(intent);
                overridePendingTransition(R.anim.umeng_socialize_fade_in,
                        R.anim.umeng_socialize_fade_out);
            } else {
                ActivityNavigator.toLogin(this, "hashtag", "other");
            }
        }
    }

    private void openRelatedCircles() {
        if (relatedData != null) {
            Intent intent = new Intent(this, RelatedCircleActivity.class);
            intent.putExtra("relacircle", (Serializable) relatedData.getRela());
            intent.putExtra("discoverdata", discoverData);
            // The shared-element transition with headerImage is used only from API 23; older
            // versions open the screen plainly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                        this, Pair.create(headerImage, getString(R.string.circle_name)));
                startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);
            }
        }
    }

    private void openFiltrate() {
        if (discoverData == null) return;
        // The badge preference is cleared before leaving, so the badge is hidden on return.
        SPHelper.putBoolean(this, "circle_search_new", false);
        Intent intent = new Intent(this, CircleFiltrateActivity.class);
        intent.putExtra("circleName", discoverData.getReal_name());
        intent.putExtra("circleId", discoverData.getId());
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    private void showShareDialog() {
        if (discoverData == null) return;
        // The share screen of the older pages takes the path, cover, texts and title in its "map".
        HashMap<String, String> params = new HashMap<String, String>();
        // The share link is the detail path formatted with the circle id.
        params.put("url", String.format(getString(R.string.circle_work_detail_path), discoverData.getId()));
        params.put("imagePath", discoverData.getCover());
        params.put("content", buildShareContent());
        params.put("title", buildShareTitle());
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("map", params);
        intent.putExtra("showWarnBtn", false);
        startActivity(intent);
    }

    private String buildShareTitle() {
        if (discoverData == null) return "";
        return String.format(getString(R.string.share_circleindex_title), discoverData.getReal_name());
    }

    private String buildShareContent() {
        if (discoverData == null) return "";
        List<String> lines = new ArrayList<String>();
        lines.add(String.format(getString(R.string.share_item_circle),
                discoverData.getReal_name(),
                String.valueOf(discoverData.getWf_count()),
                String.format(getString(R.string.circle_work_detail_path), discoverData.getId())));
        lines.add(String.format(getString(R.string.share_content_circle),
                String.valueOf(discoverData.getWf_count())));
        lines.add(String.format(getString(R.string.share_cootent_circle_weixin),
                discoverData.getReal_name(),
                String.valueOf(discoverData.getWf_count())));
        // The three share texts travel as one JSON array string in the content entry. For a circle
        // with 12 followers, each of the three strings contains "12".
        return new Gson().toJson(lines);
    }

    private String encodeChineseChars(String url) throws Exception {
        String regex = "([\\u4e00-\\u9fa5]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            for (int i = 0; i < matcher.groupCount(); i++) {
                String cn = matcher.group(i);
                url = url.replace(cn, URLEncoder.encode(cn, "UTF-8"));
            }
        }
        return url;
    }

    private void toggleFollow(String action) {
        // The branch is chosen from the current local status, not from the action string. A
        // failure leaves local state unchanged.
        CircleFetcher.followCircle(this, circleId, circleName, "work", action,
                new ICircleService.CircleFollowCallback() {
                    @Override
                    public void onFollowFailure(String errorMsg) {
                    }

                    @Override
                    public void onFollowSuccess(String id) {
                        try {
                            // On a successful follow, a follow event is logged, the status becomes
                            // "1" and the count goes up by one, for example "41" becomes "42".
                            // Unfollowing sets "0" and counts down. updateFocusState then redraws
                            // the header and the bar.
                            if ("0".equals(discoverData.getWf_status())) {
                                FollowObject followLog = new FollowObject();
                                followLog.setCurrent_page("hashtag");
                                followLog.setSource_page(sourceInfo != null ? sourceInfo.getSource() : null);
                                followLog.setHashtag_name(discoverData.getReal_name());
                                followLog.setHashtag_id(discoverData.getId());
                                followLog.setFollow_type("hashtag");
                                AppLogger.logEvent("follow", followLog);
                                discoverData.setWf_status("1");
                                discoverData.setWf_count(String.valueOf(Integer.parseInt(discoverData.getWf_count()) + 1));
                            } else {
                                discoverData.setWf_status("0");
                                discoverData.setWf_count(String.valueOf(Integer.parseInt(discoverData.getWf_count()) - 1));
                            }
                            updateFocusState();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void prepareWorkData(DiscoverData data) {
        if (data != null) {
            // Records a browse of this work circle with the loaded detail; finishLoading calls
            // this only after a successful render.
            new AbsBrowseRecordTask("work", data, this).execute();
        }
    }

    // ==================== Cleanup ====================

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
