/*
 * Runs one circle's home page: a header with cover, name, intro, follower avatars, rank and
 * announcements above a pager of feed tabs. onCreate wires the views and asks CircleHomePresenter
 * for the circle status. The presenter answers through showCircleStatus or showError;
 * showCircleStatus builds the tab fragments from the status, binds the header, sets the progress
 * view and requests related circles, which come back through showRelatedCircles. The circleStatus
 * field is the state that most handlers read, and follow actions change its follow flag and count.
 * App bar scrolling drives the header fade, the follow guide and whether pull-to-refresh may
 * start, and click listeners route to the publish, share, search, member, rank and related-circle
 * screens.
 */
package com.garnomex.biz.circle.home;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.stay.StayHashTagObject;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.base.view.tab.BCYViewPager;
import com.calvito.bcywebview.biz.circles.smooth.AbsBrowseRecordTask;
import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.announce.AnnounceDetailActivity;
import com.garnomex.biz.circle.announce.PostAnnounceActivity;
import com.garnomex.biz.circle.block.BlockedContentActivity;
import com.garnomex.biz.circle.block.BlockedUserActivity;
import com.garnomex.biz.circle.edit.EditCircleActivity;
import com.garnomex.biz.circle.filter.CircleFiltrateActivity;
import com.garnomex.biz.circle.home.circlemenu.CircleMenuItems;
import com.garnomex.biz.circle.home.followhashtag.FollowHashtagDialog;
import com.garnomex.biz.circle.home.presenter.CircleHomePresenter;
import com.garnomex.biz.circle.member.CircleMemberActivity;
import com.garnomex.biz.circle.rank.CircleRankActivity;
import com.garnomex.biz.circle.related.RelatedCircleActivity;
import com.garnomex.biz.circle.utils.CircleShareHelper;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.push.PushPermissionChecker;
import com.garnomex.commonbiz.dialog.push.PushPromoData;
import com.garnomex.commonbiz.dialog.push.TimedPushStrategy;
import com.garnomex.commonbiz.menu.MenuDialogBuilder;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.model.RelativeCircleData;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.TypeSet;
import com.garnomex.commonbiz.model.circle.Affiche;
import com.garnomex.commonbiz.model.User;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.circle.annotation.CircleType;
import com.garnomex.commonbiz.service.circle.model.CircleTabItem;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.service.push.IPushService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.text.StringUtil;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.viewgroup.AvatarGroupView;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.design.widget.BcyTabLayout;
import com.garnomex.imageloader.XImageBitmapListener;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.listener.click.BaseClickListener;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.VisibilityAware;
import com.garnomex.lib.base.track.entity.LogHashTag;
import com.garnomex.lib.base.track.stay.StayLinkHelper;
import com.garnomex.lib.base.utils.BcyColorUtils;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CircleHomeActivity extends BaseActivity implements BaseWatcher, CircleHomeView, CircleFeedFragment.CircleListener {

    /**
     * Redirect slot read by the PatchProxy.isSupport checks at the top of the methods. When a
     * check reports support, the call is handed to PatchProxy.accessDispatch with the same
     * arguments, and the rest of that method body does not run.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Request codes passed to startActivityForResult: the share menu uses edit and post-announce,
     * and onAnnounceClick uses announce-detail. onActivityResult matches them, together with
     * RESULT_OK, to decide what to refresh.
     */
    public static final int REQUEST_EDIT_CIRCLE = 233;
    public static final int REQUEST_POST_ANNOUNCE = 234;
    public static final int REQUEST_ANNOUNCE_DETAIL = 235;

    /**
     * Intent extra keys that buildIntent writes and initArgs reads back, so the two must stay in
     * step.
     */
    public static final String KEY_TAG_NAME = "key_tag_name";
    public static final String KEY_TAG_ID = "key_tag_id";
    public static final String KEY_TAG_BRANCH = "key_tag_branch";
    public static final String KEY_CIRCLE_TYPE = "key_circle_type";
    /**
     * Type values compared against circleType and TagDetail.getType(): "tag" marks a circle tag
     * and "event" marks an event entry in openTagDetail.
     */
    public static final String TYPE_TAG = "tag";
    public static final String TYPE_EVENT = "event";
    /**
     * Tab type values found in CircleStatus.TabInfo. The tabs of these two types are bound to the
     * reused hotFragment and newFragment, and the same values are written as the fragment's branch
     * argument.
     */
    public static final String TAB_HOT = "hot";
    public static final String TAB_NEW = "new";

    private TextView actionBarTitle;
    private View leftBlock;
    private BcyImageView headerImage;
    private BcyImageView backgroundImage;
    private TextView headTitle;
    private TextView headLikeNum;
    private TextView followButton;
    private TextView introText;
    private AppBarLayout appBarLayout;
    private BCYViewPager viewPager;
    private BcyTabLayout tabLayout;
    private BcyProgress progress;
    private TextView postButton;
    private ImageView homeButton;
    private ImageView shareButton;
    private ImageView searchButton;
    private LinearLayout relaLayout;
    private TextView relaCount;
    private TagView relaTags;
    private TextView rankText;
    private LinearLayout announceLayout;
    private LinearLayout likeCountLayout;
    private SwipeRefreshLayout swipeRefresh;
    private AvatarGroupView avatarGroup;
    private TextView followGuide;
    private ImageView searchNewBadge;

    /**
     * Follow-guide state. guideAnimating is true during the 200 ms slide started by
     * showFollowGuide or hideFollowGuide. guideShown becomes true once a show finishes. Together
     * the two flags keep show and hide from overlapping.
     */
    private boolean guideAnimating;
    private boolean guideShown;
    /**
     * Set just before onLoadFinished runs, on success and on failure alike. onLoadFinished binds
     * the header only when this flag is set and a status is present.
     */
    private boolean dataLoaded;
    /**
     * Holds "1" or "0" from CircleStatus.isOfficial() and is null until a status arrives. It goes
     * into fragment arguments and page info, and followCircle checks it for "0" to choose between
     * a toast and the related dialog.
     */
    private String isOfficial;

    /**
     * The loaded circle, or null before the first successful load. showCircleStatus and
     * updateCircleStatus replace it, and follow callbacks, edits and theme color change it in
     * place.
     */
    private CircleStatus circleStatus;

    /**
     * Related circles converted to TagDetail entries by showRelatedCircles. It is null until that
     * callback runs, and the related layout, the related screen and the post-follow dialog each
     * return early while it is null.
     */
    private DiscoverData discoverData;
    private String tagId;
    private String tagName;
    private String circleType;
    private String tagBranch;
    private String topChartsType;
    private String topChartsCycle;

    private CircleHomePresenter presenter;
    private long startTime;
    /**
     * Maps each pager fragment to the tab it shows. It is filled by createTabs, addHotTab and
     * addNewTab, and read for page titles, fragment arguments, default-tab lookup and the branch
     * name in page info.
     */
    private Map<Fragment, CircleStatus.TabInfo> fragmentTabs = new HashMap<>();
    /**
     * Created once by initFragments and reused on later calls, so a reload keeps the same hot and
     * new fragment instances.
     */
    private CircleFeedFragment newFragment;
    private CircleFeedFragment hotFragment;

    private final int pageLimit = 200;

    /**
     * Pager pages in display order. The adapter reads this list directly, so the pager position,
     * the tab index and the list index all match.
     */
    private List<CircleFeedFragment> fragments = new ArrayList<>();

    /**
     * Index of the selected tab. onTabSwitched sets it, and getCurrentPageInfo reads it to name
     * the branch page.
     */
    private int currentTab = 0;

    /**
     * Followers shown in the avatar group. bindCircleInfo appends the status members, a follow
     * puts the current user in front, and an unfollow removes the current user.
     */
    private List<User> members = new ArrayList<>();
    /**
     * D_P50 color used as the fallback theme. themeColor starts equal to it, and
     * refreshFollowState repaints the follow button only once the two differ.
     */
    private int defaultColor;
    @ColorInt private int themeColor;
    /**
     * Related-tags dialog created by showRelatedDialog after a follow. It is kept so openTagDetail
     * can dismiss it before navigating.
     */
    private FollowHashtagDialog announceDialog;

    /**
     * Starts a stay-page link. onEnterNextPage calls this when the next page is a detail or
     * gask_detail page.
     */
    private void startStayLink() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3152, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3152, new Class[0], Void.TYPE);
            return;
        }
        StayLinkHelper.beginStayPageLink();
    }

    /**
     * Starts the circle page unless the user is in adolescent mode, in which case it shows a toast
     * and starts nothing. Because of that early return, the null result of buildIntent is never
     * reached from here.
     */
    public static void launch(Context context, @CircleType String circleType, String tagId, String tagName, String tagBranch) {
        if (PatchProxy.isSupport(new Object[]{context, circleType, tagId, tagName, tagBranch}, null, patchRedirect, true, 3153, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, circleType, tagId, tagName, tagBranch}, null, patchRedirect, true, 3153, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        if (CMC.getService(IUserService.class).isAdolescentMode()) {
            MyToast.show(context.getString(R.string.circle_close_adolescent_mode));
            return;
        }
        Intent intent = buildIntent(context, circleType, tagId, tagName, tagBranch);
        context.startActivity(intent);
    }

    /**
     * Returns null in adolescent mode, so callers other than launch must check for null before
     * starting the intent. On other paths it begins a hashtag stay link with the given id, name
     * and type before building the intent.
     */
    public static Intent buildIntent(Context context, @CircleType String circleType, String tagId, String tagName, String tagBranch) {
        if (PatchProxy.isSupport(new Object[]{context, circleType, tagId, tagName, tagBranch}, null, patchRedirect, true, 3154, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, circleType, tagId, tagName, tagBranch}, null, patchRedirect, true, 3154, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Intent.class);
        }
        if (CMC.getService(IUserService.class).isAdolescentMode()) {
            MyToast.show(context.getString(R.string.circle_close_adolescent_mode));
            return null;
        }
        StayLinkHelper.beginHashTagLink(LogHashTag.create()
                .setHashTagID(tagId)
                .setHashTagName(tagName)
                .setHashTagType(circleType));
        Intent intent = new Intent(context, CircleHomeActivity.class);
        // Starting an activity from a non-Activity context, such as the application or a service,
        // requires FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_TAG_NAME, tagName);
        intent.putExtra(KEY_TAG_ID, tagId);
        intent.putExtra(KEY_CIRCLE_TYPE, circleType);
        intent.putExtra(KEY_TAG_BRANCH, tagBranch);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 3155, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 3155, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.CircleHomeActivity", "onCreate", true);
        setEnableMonitorFPS(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_home_old);
        // Order matters here. initArgs creates the presenter that loadCircleData uses.
        // initProgressbar must find the progress view before any presenter callback sets its
        // state. initUi and initAction must bind the views before status callbacks touch them.
        immersive();
        initArgs();
        initProgressbar();
        initUi();
        initAction();
        loadCircleData();
        // Registers for the @Subscribe handler onCircleFollowEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.CircleHomeActivity", "onCreate", false);
    }


    /**
     * Only followCircle calls this, and only before a follow, never before an unfollow. It
     * configures a PushPermissionChecker with the "follow_hashtag" promo texts, a
     * TimedPushStrategy and this activity as track handler, then asks it to show the promo.
     */
    private void showPushDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3156, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3156, new Class[0], Void.TYPE);
            return;
        }
        PushPermissionChecker pushDialog = new PushPermissionChecker(this);
        pushDialog.setPromoData(new PushPromoData("follow_hashtag", getString(R.string.need_open_push),
                getString(R.string.need_open_push_intro),
                getString(R.string.need_open_push_positive), null));
        pushDialog.setStrategy(new TimedPushStrategy(240L));
        pushDialog.setTrackHandler(this);
        pushDialog.showPromoIfDenied();
    }


    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3157, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3157, new Class[0], Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.CircleHomeActivity", "onResume", true);
        super.onResume();
        // Start of the stay interval that onPause measures.
        startTime = System.currentTimeMillis();
        // Registers for BaseObserver events delivered to onEventHappen. onPause removes the
        // registration.
        BaseObserver.getInstance().addWatcher(CircleHomeActivity.class, this);
        // The search badge shows while the "circle_search_new" preference is true, which it is by
        // default. openFiltrate writes false, so the badge hides on the next resume.
        if (SPHelper.getBoolean(this, "circle_search_new", true)) {
            searchNewBadge.setVisibility(View.VISIBLE);
        } else {
            searchNewBadge.setVisibility(View.INVISIBLE);
        }
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.CircleHomeActivity", "onResume", false);
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3158, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3158, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // The watcher is removed before the null check, so it is cleared even when no status has
        // loaded.
        BaseObserver.getInstance().removeWatcher(CircleHomeActivity.class);
        if (circleStatus == null) {
            return;
        }
        // Milliseconds since onResume. For example, resume at 10000 and pause at 15000 logs a stay
        // of 5000.
        long duration =  System.currentTimeMillis() - startTime;
        StayHashTagObject object = new StayHashTagObject();
        object.setStay_time(duration);
        object.setCharts_type(CMC.getService(IItemService.class).convertTopWorkLog(topChartsType));
        object.setCharts_cycle(CMC.getService(IItemService.class).convertTopWorkLog(topChartsCycle));
        EventLogger.log(this, Event.create("stay_hashtag").addParams(AppLogger.convertToJson(object)));
    }

    /**
     * Called from showCircleStatus each time a status arrives. The fragment list is rebuilt, while
     * the hot and new fragments are created only once. createTabs must fill fragments and
     * fragmentTabs before setFragmentArguments reads them, and both must finish before the adapter
     * is set.
     */
    private void initFragments() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3159, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3159, new Class[0], Void.TYPE);
            return;
        }
        fragments.clear();
        if (newFragment == null) {
            newFragment = new CircleFeedFragment();
            newFragment.setNextHandler(this);
            newFragment.setScrollListener(new FpsPageScrollListener(this));
        }
        if (hotFragment == null) {
            hotFragment = new CircleFeedFragment();
            hotFragment.setNextHandler(this);
            hotFragment.setScrollListener(new FpsPageScrollListener(this));
        }
        createTabs();
        setFragmentArguments();
        tabLayout.setOnTabSelected(new TabSelectListener(this));
        setupViewPager();
    }

    /**
     * Runs when the selected tab changes. It records the index, passes true to setSlideable only
     * for the first tab, and labels the post button "question" for a tab of type "discuss".
     * onPublishClick compares that label to choose between the question flow and the normal
     * publish flow.
     */
    final void onTabSwitched(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 3229, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 3229, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        currentTab = position;
        setSlideable(position == 0);

        // safeGet keeps an out-of-range position from throwing; such a position falls through to
        // the plain post label.
        CircleFeedFragment tabFragment = CollectionUtils.safeGet(fragments, position);
        if (tabFragment != null && tabFragment.getTabInfo() != null && TextUtils.equals("discuss", tabFragment.getTabInfo().getType())) {
            postButton.setText(R.string.question);
        } else {
            postButton.setText(R.string.post);
        }
    }

    /**
     * Walks the tabs in order. Hot and new entries bind the shared fragments, and any other type
     * gets a new fragment carrying its TabInfo. A null or empty tab list returns at once, leaving
     * fragments empty, so the pager shows no pages.
     */
    private void createTabs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3160, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3160, new Class[0], Void.TYPE);
            return;
        }
        List<CircleStatus.TabInfo> tabs = getTabs();
        if (tabs == null || tabs.size() <= 0) {
            return;
        }
        for (CircleStatus.TabInfo tab : tabs) {
            if (TAB_HOT.equals(tab.getType())) {
                addHotTab(tab);
            } else if (TAB_NEW.equals(tab.getType())) {
                addNewTab(tab);
            } else {
                CircleFeedFragment fragment = new CircleFeedFragment();
                fragment.setNextHandler(this);
                fragment.setTabInfo(tab);
                fragment.setScrollListener(new FpsPageScrollListener(this));
                fragments.add(fragment);
                fragmentTabs.put(fragment, tab);
            }
        }
    }

    /**
     * Uses the server's tab list. When that list is null it falls back to two tabs, hot then new,
     * with localized names. An empty list is returned as is. This method reads circleStatus
     * without a null check, so it needs a loaded status.
     */
    private List<CircleStatus.TabInfo> getTabs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3161, new Class[0], List.class)) {
            return (List<CircleStatus.TabInfo>) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3161, new Class[0], List.class);
        }
        List<CircleStatus.TabInfo> tabs = circleStatus.getTabs();
        if (tabs == null) {
            tabs = new ArrayList<>();
            CircleStatus.TabInfo tab = new CircleStatus.TabInfo();
            tab.setName(getString(R.string.circle_tab_name_hot));
            tab.setType(TAB_HOT);
            tabs.add(tab);

            tab = new CircleStatus.TabInfo();
            tab.setName(getString(R.string.circle_tab_name_new));
            tab.setType(TAB_NEW);
            tabs.add(tab);
        }
        return tabs;
    }

    private void addHotTab(CircleStatus.TabInfo tab) {
        if (PatchProxy.isSupport(new Object[]{tab}, this, patchRedirect, false, 3162, new Class[]{CircleStatus.TabInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tab}, this, patchRedirect, false, 3162, new Class[]{CircleStatus.TabInfo.class}, Void.TYPE);
            return;
        }
        // The contains check means only the first hot entry is added. A second hot entry in the
        // tab list is skipped rather than shown twice.
        if (!fragments.contains(hotFragment)) {
            // The feed asks for its page by its tab, as the other tabs' feeds do.
            hotFragment.setTabInfo(tab);
            fragments.add(hotFragment);
            fragmentTabs.put(hotFragment, tab);
        }
    }

    private void addNewTab(CircleStatus.TabInfo tab) {
        if (PatchProxy.isSupport(new Object[]{tab}, this, patchRedirect, false, 3163, new Class[]{CircleStatus.TabInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tab}, this, patchRedirect, false, 3163, new Class[]{CircleStatus.TabInfo.class}, Void.TYPE);
            return;
        }
        // As with the hot tab, a repeated new entry is skipped, so newFragment appears at most
        // once.
        if (!fragments.contains(newFragment)) {
            // The feed asks for its page by its tab, as the other tabs' feeds do.
            newFragment.setTabInfo(tab);
            fragments.add(newFragment);
            fragmentTabs.put(newFragment, tab);
        }
    }

    /**
     * Gives each mapped fragment its own copy of the shared circle fields plus
     * "key_circle_branch". Hot maps to "hot", new maps to "new" and any other tab uses its type,
     * so a "discuss" tab gets branch "discuss". Since TAB_HOT and TAB_NEW hold those same strings,
     * the branch equals the tab type in all three cases.
     */
    private void setFragmentArguments() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3164, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3164, new Class[0], Void.TYPE);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", tagId);
        bundle.putString("type", circleType);
        bundle.putString("name", tagName);
        // "source" is written with a null value rather than left out of the bundle.
        bundle.putString("source", null);
        bundle.putString("is_official", isOfficial);

        for (Fragment fragment : fragments) {
            CircleStatus.TabInfo tabInfo = fragmentTabs.get(fragment);
            // A fragment with no tab mapping keeps whatever arguments it already had.
            if (tabInfo == null) {
                continue;
            }
            // A clone is needed so that one fragment's branch does not overwrite another's in a
            // shared Bundle.
            Bundle newBundle = (Bundle) bundle.clone();
            if (TAB_HOT.equals(tabInfo.getType())) {
                newBundle.putString("key_circle_branch", "hot");
            } else if (TAB_NEW.equals(tabInfo.getType())) {
                newBundle.putString("key_circle_branch", "new");
            } else {
                newBundle.putString("key_circle_branch", tabInfo.getType());
            }

            fragment.setArguments(newBundle);
        }
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3165, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3165, new Class[0], Void.TYPE);
            return;
        }
        super.initArgs();
        Intent intent = getIntent();
        if (intent != null) {
            tagId = intent.getStringExtra(KEY_TAG_ID);
            tagName = intent.getStringExtra(KEY_TAG_NAME);
            circleType = intent.getStringExtra(KEY_CIRCLE_TYPE);
            tagBranch = intent.getStringExtra(KEY_TAG_BRANCH);
            // "recent" is mapped to the new tab's type so findTabIndex can match it when the
            // server gives no default tab.
            if ("recent".equals(tagBranch)) {
                tagBranch = TAB_NEW;
            }
        }
        presenter = new CircleHomePresenter(this);
        // The theme starts as the default color until loadHeaderColor derives one from the cover.
        defaultColor = ContextCompat.getColor(this, R.color.D_P50);
        themeColor = defaultColor;
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3166, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3166, new Class[0], Void.TYPE);
            return;
        }
        tabLayout = (BcyTabLayout) findViewById(R.id.tablayout);
        postButton = (TextView) findViewById(R.id.circle_post);
        shareButton = (ImageView) findViewById(R.id.circle_share);
        searchButton = (ImageView) findViewById(R.id.circle_search);
        leftBlock = findViewById(R.id.left_block);
        // Hidden while the header is expanded. updateHeaderAlpha shows it once the header is fully
        // collapsed.
        leftBlock.setVisibility(View.GONE);
        actionBarTitle = (TextView) findViewById(R.id.base_action_bar_title);
        headTitle = (TextView) findViewById(R.id.tv_head_title);
        headLikeNum = (TextView) findViewById(R.id.tv_head_likenum);
        followButton = (TextView) findViewById(R.id.circle_focus);
        backgroundImage = (BcyImageView) findViewById(R.id.iv_acg_bg);
        viewPager = (BCYViewPager) findViewById(R.id.event_content_pager);
        homeButton = (ImageView) findViewById(R.id.base_action_bar_home);
        introText = (TextView) findViewById(R.id.intro_tv);
        headerImage = (BcyImageView) findViewById(R.id.circle_header);
        relaTags = (TagView) findViewById(R.id.rela_tags);
        relaCount = (TextView) findViewById(R.id.rela_count);
        searchNewBadge = (ImageView) findViewById(R.id.circle_seasrch_new);
        // This transition name matches the shared-element pair that openRelatedCircles builds.
        // View.setTransitionName exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerImage.setTransitionName(getString(R.string.circle_name));
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.header_layout);
        relaLayout = (LinearLayout) findViewById(R.id.rela_layout);
        rankText = (TextView) findViewById(R.id.circle_rank);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        avatarGroup = ((AvatarGroupView) findViewById(R.id.avatar_group));
        likeCountLayout = (LinearLayout) findViewById(R.id.like_count_layout);
        followGuide = (TextView) findViewById(R.id.follow_guide);

        setupToolbar();
    }

    @Override
    public void immersive() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3167, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3167, new Class[0], Void.TYPE);
            return;
        }
        // From Lollipop on, the base class handles immersion. Older devices only get a translucent
        // status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.immersive();
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void setupToolbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3168, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3168, new Class[0], Void.TYPE);
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Top padding equal to the status bar height (including any notch) keeps toolbar content
        // below the status bar.
        toolbar.setPadding(0, UIUtils.getFringeStatusBarHeight(this), 0, 0);
        final ConstraintLayout headerInfoLayout = (ConstraintLayout) findViewById(R.id.header_info_layout);
        // The header padding needs the toolbar's measured height, so the work is posted to run
        // after the current layout pass instead of right away.
        headerInfoLayout.post(new HeaderLayoutListener(this, headerInfoLayout, toolbar));
    }

    /**
     * Pads the header info below the toolbar by the toolbar's height, with 28 dp at the bottom.
     * getHeight() returns 0 before layout, so this must run after the toolbar has been measured.
     */
    final void applyHeaderPadding(ConstraintLayout headerInfoLayout, Toolbar toolbar) {
        if (PatchProxy.isSupport(new Object[]{headerInfoLayout, toolbar}, this, patchRedirect, false, 3228, new Class[]{ConstraintLayout.class, Toolbar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{headerInfoLayout, toolbar}, this, patchRedirect, false, 3228, new Class[]{ConstraintLayout.class, Toolbar.class}, Void.TYPE);
            return;
        }
        headerInfoLayout.setPadding(0, toolbar.getHeight(), 0, UIUtils.dip2px(28, this));
    }

    private void setupViewPager() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3169, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3169, new Class[0], Void.TYPE);
            return;
        }
        // Keeps all or most pages alive so that switching tabs does not recreate feeds; see
        // getOffscreenLimit.
        viewPager.setOffscreenPageLimit(getOffscreenLimit());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Fragment getItem(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 3255, new Class[]{Integer.TYPE}, Fragment.class)) {
                    return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 3255, new Class[]{Integer.TYPE}, Fragment.class);
                }
                // The adapter reads the live fragments list, so the list must not change after the
                // adapter is set without the adapter being told.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3256, new Class[0], Integer.TYPE)) {
                    return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3256, new Class[0], Integer.TYPE)).intValue();
                }
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 3257, new Class[]{Integer.TYPE}, CharSequence.class)) {
                    return (CharSequence) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 3257, new Class[]{Integer.TYPE}, CharSequence.class);
                }
                return getTabName(position);
            }
        });
        viewPager.triggerDefaultItemVisibility();
        tabLayout.setupWithViewPager(viewPager, 1);
    }

    /**
     * With more than three tabs, every page except the visible one stays alive; otherwise two
     * neighbors are kept. For example, 5 tabs give a limit of 4, and 3 tabs give 2.
     */
    private int getOffscreenLimit() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3170, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3170, new Class[0], Integer.TYPE)).intValue();
        }
        return fragments.size() > 3 ? fragments.size() - 1 : 2;
    }

    /**
     * Looks up the tab name through fragmentTabs. Any exception, such as an out-of-range position
     * or a missing mapping that leaves tabInfo null, gives an empty title.
     */
    private String getTabName(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 3171, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 3171, new Class[]{Integer.TYPE}, String.class);
        }
        String tabName = "";
        try {
            Fragment fragment = fragments.get(position);
            CircleStatus.TabInfo tabInfo = fragmentTabs.get(fragment);
            tabName = tabInfo.getName();
        } catch (Exception e) {
            // ignore
        }
        return tabName;
    }

    /**
     * Asks the presenter for related circles. The answer arrives in showRelatedCircles.
     */
    private void requestTagInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3172, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3172, new Class[0], Void.TYPE);
            return;
        }
        presenter.loadRelatedCircles(tagName, tagId, circleType);
    }

    /**
     * Asks the presenter for the circle status. The answer arrives in showCircleStatus or
     * showError.
     */
    private void loadCircleData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3173, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3173, new Class[0], Void.TYPE);
            return;
        }
        presenter.loadCircleStatus(tagId, tagName, circleType);
    }

    private synchronized void onDataLoaded() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3174, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3174, new Class[0], Void.TYPE);
            return;
        }
        onLoadFinished(true);
    }

    /**
     * Failure, or an activity that is finishing, puts the progress view into FAIL, which offers
     * retry through initProgressbar's listener. On success the header is bound only when
     * dataLoaded is set and circleStatus is non-null; otherwise nothing changes.
     */
    private synchronized void onLoadFinished(boolean success) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3175, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3175, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (!success || isFinishing()) {
            progress.setState(ProgressState.FAIL);
            return;
        }
        if (dataLoaded && circleStatus != null) {
            bindCircleInfo();
            recordVisit();
            progress.setState(ProgressState.DONE);
        }
    }

    /**
     * Does nothing until discoverData exists. An empty list hides the related layout. Otherwise
     * the tags are shown and their count is formatted into the label, so 3 tags pass "3" to the
     * string.
     */
    private void refreshRelaTags() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3176, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3176, new Class[0], Void.TYPE);
            return;
        }
        if (discoverData == null) {
            return;
        }
        if (discoverData.getRela() == null || discoverData.getRela().isEmpty()) {
            relaLayout.setVisibility(View.GONE);
        } else {
            relaLayout.setVisibility(View.VISIBLE);
            relaTags.setTlist(discoverData.getRela());
            relaCount.setText(String.format(getString(R.string.releated_work_pink_unit),
                    String.valueOf(discoverData.getRela().size())));
        }
    }

    /**
     * Fills the header from circleStatus and pushes the status to every tab fragment. The same
     * cover is loaded twice: plain into the header image, and blurred at radius 50 with one
     * animation iteration into the background. The later steps depend on this binding: default
     * tab, announcements, enter event and theme color.
     */
    private void bindCircleInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3177, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3177, new Class[0], Void.TYPE);
            return;
        }
        if (!TextUtils.isEmpty(circleStatus.getCover())) {
            XImageLoader.getInstance().displayImage(circleStatus.getCover(), headerImage,
                    new CommonImageOptions().setAutoPlayAnimations(false));
            XImageLoader.getInstance().displayImage(circleStatus.getCover(), backgroundImage,
                    new CommonImageOptions().setAutoPlayAnimations(false)
                            .setIterations(1)
                            .setBlurRadius(50));
        }
        if (!TextUtils.isEmpty(circleStatus.getName())) {
            headTitle.setText(circleStatus.getName());
            actionBarTitle.setText(circleStatus.getName());
            // The action bar title is filled but kept hidden. updateHeaderAlpha shows it only when
            // the header is fully collapsed.
            actionBarTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(circleStatus.getIntro())) {
            // The intro is rendered as HTML.
            introText.setText(Html.fromHtml(circleStatus.getIntro()));
        }

        List<User> members = circleStatus.getMembers();
        if (CollectionUtils.notEmpty(members)) {
            // Members are appended, not replaced, so each bind adds the status members to the
            // list.
            this.members.addAll(members);
        }
        // Passing true sets the avatars and hides the follow button if the user already follows.
        refreshFollowState(true);
        for (CircleFeedFragment fragment : fragments) {
            fragment.setCircleStatus(circleStatus);
        }
        refreshRank();
        selectDefaultTab();
        refreshAnnounces();
        trackEnterHashtag();
        loadHeaderColor();
        progress.setState(ProgressState.DONE);
    }

    /**
     * A negative default tab means the server gave none, so the branch from the intent picks the
     * tab. A default tab inside range is used as is, and one past the end falls back to 0. For
     * example, with 3 tabs, -1 looks up the branch, 2 selects index 2 and 5 selects index 0.
     */
    private void selectDefaultTab() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3178, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3178, new Class[0], Void.TYPE);
            return;
        }
        if (viewPager == null) {
            return;
        }
        int defaultTabIndex = 0;
        int defaultTab = circleStatus.getDefaultTab();
        if (defaultTab < 0) {
            defaultTabIndex = findTabIndex(tagBranch);
        } else if (defaultTab < fragments.size()) {
            defaultTabIndex = defaultTab;
        }

        viewPager.setCurrentItem(defaultTabIndex);
    }

    /**
     * Returns the index of the first fragment whose tab type equals branch. An empty branch or no
     * match gives 0, so the first tab is the fallback.
     */
    private int findTabIndex(String branch) {
        if (PatchProxy.isSupport(new Object[]{branch}, this, patchRedirect, false, 3179, new Class[]{String.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{branch}, this, patchRedirect, false, 3179, new Class[]{String.class}, Integer.TYPE)).intValue();
        }
        if (TextUtils.isEmpty(branch) || fragments == null || fragmentTabs == null) {
            return 0;
        }
        for (int index = 0, len = fragments.size(); index < len; ++index) {
            Fragment fragment = fragments.get(index);
            if (fragment == null) {
                continue;
            }
            CircleStatus.TabInfo tabInfo = fragmentTabs.get(fragment);
            if (tabInfo == null) {
                continue;
            }
            if (branch.equals(tabInfo.getType())) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Rebuilds the announcement strip from circleStatus: affiches first, then announces, with
     * dividers between entries. The layout is cleared first, so repeat calls after
     * updateCircleStatus do not pile up rows. For example, 2 affiches with text and 1 announce
     * give: affiche, divider, affiche, divider, announce.
     */
    private void refreshAnnounces() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3180, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3180, new Class[0], Void.TYPE);
            return;
        }
        if (isFinish() || circleStatus == null) {
            return;
        }
        announceLayout = (LinearLayout) findViewById(R.id.announce_layout);
        if (announceLayout == null) {
            return;
        }
        announceLayout.removeAllViews();

        // With neither list present, the strip is hidden and nothing is added.
        if (CollectionUtils.nullOrEmpty(circleStatus.getAffiches())
                && CollectionUtils.nullOrEmpty(circleStatus.getAnnounces())) {
            announceLayout.setVisibility(View.GONE);
            return;
        }

        if (CollectionUtils.notEmpty(circleStatus.getAffiches())) {
            announceLayout.setVisibility(View.VISIBLE);
            Affiche affiche;
            for (int i = 0; i < circleStatus.getAffiches().size(); ++i) {
                affiche = circleStatus.getAffiches().get(i);
                // An affiche with empty text is skipped, along with the divider after it.
                if (!TextUtils.isEmpty(affiche.getText())) {
                    addAnnounceItem(Html.fromHtml(affiche.getText()), affiche.getLink(), null);
                    if (i != circleStatus.getAffiches().size() - 1) {
                        addDivider();
                    }
                }
            }
        }

        if (CollectionUtils.notEmpty(circleStatus.getAnnounces())) {
            announceLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < circleStatus.getAnnounces().size(); ++i) {
                CircleStatus.Announce announce = circleStatus.getAnnounces().get(i);
                // The divider before the first announce separates it from the affiches; it is
                // added only when affiches exist.
                if (i == 0 && CollectionUtils.notEmpty(circleStatus.getAffiches())) {
                    addDivider();
                }
                // Announces pass an empty link and their own object, so a click opens the detail
                // screen instead of following a link.
                addAnnounceItem(announce.getTitle(), "", circleStatus.getAnnounces().get(i));
                if (i != circleStatus.getAnnounces().size() - 1) {
                    addDivider();
                }
            }
        }
    }

    /**
     * Adds one clickable, single-line, end-ellipsized row with the announcement icon. Affiches
     * pass a link and a null info; announces pass an empty link and their info. onAnnounceClick
     * uses that pair to choose where to go.
     */
    private void addAnnounceItem(CharSequence announce, String link, CircleStatus.Announce info) {
        if (PatchProxy.isSupport(new Object[]{announce, link, info}, this, patchRedirect, false, 3181, new Class[]{CharSequence.class, String.class, CircleStatus.Announce.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{announce, link, info}, this, patchRedirect, false, 3181, new Class[]{CharSequence.class, String.class, CircleStatus.Announce.class}, Void.TYPE);
            return;
        }
        if (isFinish() || announceLayout == null) {
            return;
        }
        TextView textView = new TextView(this);
        // Margins of 12 dp on the left and 21 dp on the right, with 12 dp of padding above and
        // below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = UIUtils.dip2px(12, this);
        lp.leftMargin = padding;
        lp.rightMargin =  UIUtils.dip2px(21, this);
        textView.setLayoutParams(lp);
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(announce);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setCompoundDrawablesWithIntrinsicBounds(WidgetUtil.getDrawable(R.drawable.d_ic_sys_annoucement, R.color.D_White), null, null, null);
        textView.setCompoundDrawablePadding(UIUtils.dip2px(8, this));
        textView.setOnClickListener(new AnnounceClickListener(this, link, info));
        announceLayout.addView(textView);
    }

    /**
     * An empty link with an announce opens its detail screen for a result. The admin flag passed
     * along is true when the session uid equals the circle's admin id. A non-empty link goes to
     * the push handler with entrance "hashtag_stick". An empty link with no info does nothing.
     */
    final void onAnnounceClick(String link, CircleStatus.Announce info, View v) {
        if (PatchProxy.isSupport(new Object[]{link, info, v}, this, patchRedirect, false, 3227, new Class[]{String.class, CircleStatus.Announce.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{link, info, v}, this, patchRedirect, false, 3227, new Class[]{String.class, CircleStatus.Announce.class, View.class}, Void.TYPE);
            return;
        }
        if (TextUtils.isEmpty(link) && info != null) {
            AnnounceDetailActivity.startForResultWithAnnounce(this, REQUEST_ANNOUNCE_DETAIL, circleStatus.getId(),
                    StringUtil.isEqual(SessionManager.getInstance().getUserSession().getUid(), circleStatus.getAdminId()),
                    circleStatus.getCover(), circleStatus.getName(), info);
        } else if (!TextUtils.isEmpty(link)) {
            EntranceManager.getInstance().setEntrance("hashtag_stick");
            CMC.getService(IPushService.class).handlePush(this, link, "hashtag");
        }
    }

    /**
     * Adds a 0.5 dp line, inset by 12 dp on each side, between announcement rows.
     */
    private void addDivider() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3182, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3182, new Class[0], Void.TYPE);
            return;
        }
        if (isFinish() || announceLayout == null) {
            return;
        }
        View divider = new View(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f, this));
        lp.leftMargin = lp.rightMargin = UIUtils.dip2px(12, this);
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(ContextCompat.getColor(this, R.color.c_white_15));
        announceLayout.addView(divider);
    }

    /**
     * Loads the cover bitmap and derives a theme color from it for the follow guide, the post
     * button, the tabs and the refresh spinner. On failure the spinner keeps the default color.
     */
    private void loadHeaderColor() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3183, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3183, new Class[0], Void.TYPE);
            return;
        }
        XImageBitmapListener colorListener = new XImageBitmapListener() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (PatchProxy.isSupport(new Object[]{bitmap}, this, patchRedirect, false, 3258, new Class[]{Bitmap.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{bitmap}, this, patchRedirect, false, 3258, new Class[]{Bitmap.class}, Void.TYPE);
                    return;
                }
                // getThemeColor receives defaultColor as its fallback and reports the chosen color
                // to applyThemeColor.
                BcyColorUtils.getThemeColor(bitmap, defaultColor, color -> applyThemeColor(color));
            }

            final void applyThemeColor(int color) {
                if (PatchProxy.isSupport(new Object[]{new Integer(color)}, this, patchRedirect, false, 3260, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(color)}, this, patchRedirect, false, 3260, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                // A pure white result is replaced by the default color.
                if (color == ContextCompat.getColor(CircleHomeActivity.this, R.color.white)) {
                    themeColor = defaultColor;
                } else {
                    themeColor = color;
                }
                GradientDrawable followBackground = (GradientDrawable) followGuide.getBackground();
                GradientDrawable postBackground = (GradientDrawable) postButton.getBackground();

                // mutate() gives each drawable its own state, so setColor does not change other
                // views that share the same drawable resource.
                followBackground.mutate();
                postBackground.mutate();
                followBackground.setColor(themeColor);
                postBackground.setColor(themeColor);
                // The unselected follow button is repainted white.
                if (!followButton.isSelected()) {
                    resetFollowButtonColor();
                }
                // Stores the color on the status object that bindCircleInfo passed to the
                // fragments.
                circleStatus.setThemeColor(themeColor);
                tabLayout.setIndicateColor(themeColor);
                tabLayout.setTextSelectedColor(themeColor);
                swipeRefresh.setColorSchemeColors(themeColor);
            }

            @Override
            public void onFailed() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3259, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3259, new Class[0], Void.TYPE);
                    return;
                }
                if (!followButton.isSelected()) {
                    resetFollowButtonColor();
                }
                swipeRefresh.setColorSchemeColors(defaultColor);
            }
        };
        XImageLoader.getInstance().getBitmap(circleStatus.getCover(), null, colorListener);
    }

    /**
     * Paints the follow button's current-state drawable white. Callers invoke it only while the
     * button is not selected, so the unselected state's drawable is the one changed.
     */
    private void resetFollowButtonColor() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3184, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3184, new Class[0], Void.TYPE);
            return;
        }
        StateListDrawable background = (StateListDrawable) followButton.getBackground();
        GradientDrawable selected = (GradientDrawable) background.getCurrent();
        selected.mutate();
        selected.setColor(getResources().getColor(R.color.white));
    }

    /**
     * Hides the rank text when there is no top list or no rank. Otherwise it shows the rank with a
     * type name built from the name path of getRankTitle, with any '#' removed, or the generic
     * rank string when that path is empty.
     */
    private void refreshRank() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3185, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3185, new Class[0], Void.TYPE);
            return;
        }
        if (circleStatus.getTopList() == null || StringUtil.isEmpty(circleStatus.getTopList().getRank())) {
            rankText.setVisibility(View.GONE);
        } else {
            rankText.setVisibility(View.VISIBLE);
            String typeName = StringUtil.isEmpty(getRankTitle(false)) ? getString(R.string.circle_rank) : getRankTitle(false).replaceAll("#", "");
            rankText.setText(getString(R.string.circle_detail_ranking,
                    typeName, circleStatus.getTopList().getRank()));
        }
    }

    /**
     * Syncs the follow button, follow guide, avatar group and follower line with circleStatus.
     * initialize is true only on first bind; there it sets the avatars and hides the button for
     * users who already follow. False comes from a follow or unfollow result, which also animates
     * the avatar group and adds the current user to the members or removes them.
     */
    private void refreshFollowState(boolean initialize) {
        if (PatchProxy.isSupport(new Object[]{new Byte(initialize ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3186, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(initialize ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3186, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (initialize) {
            avatarGroup.setAvatar(members);
        }

        String self = SessionManager.getInstance().getUserSession().getAvatar();

        // Not following: show the follow button unselected, drop the current user from the avatars
        // and turn the guide into a follow prompt.
        if (!circleStatus.getFollowStatus()) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setSelected(false);
            followButton.setText(getString(R.string.follow_circle));

            removeSelfFromMembers();
            if (!initialize) {
                avatarGroup.onUnfollow();
            }
            // Repaints only once a theme color has replaced the default, keeping the unselected
            // button white.
            if (themeColor != defaultColor) {
                resetFollowButtonColor();
            }
            followGuide.setText(getString(R.string.follow_circle));
            followGuide.setCompoundDrawablesWithIntrinsicBounds(WidgetUtil.getDrawable(R.drawable.d_ic_sys_add, R.color.D_White), null, null, null);
        } else {
            if (initialize) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setSelected(true);
                followButton.setText(getString(R.string.followed));
                User user = new User();
                user.setAvatar(self);
                user.setUid(SessionManager.getInstance().getUserSession().getUid());
                // The current user goes to the front of the avatar list after a follow.
                members.add(0, user);
                avatarGroup.onFollow();
                followButton.setVisibility(View.GONE);
            }
            followGuide.setText(getString(R.string.followed));
            Drawable checkmark = WidgetUtil.getDrawable(R.drawable.d_ic_sys_checkmark, R.color.D_White);
            if (checkmark != null) {
                int size = UIUtils.dip2px(20, this);
                checkmark.setBounds(0, 0, size, size);
            }
            followGuide.setCompoundDrawables(checkmark, null, null, null);
            // 0x258 is 600 ms, after which FollowCheckReset runs.
            followGuide.postDelayed(new FollowCheckReset(this), 0x258);
        }
        // The follower line reads "etc" plus the count when avatars are shown, and names the
        // follower nickname when the circle has one. For example, 12 followers with no nickname
        // use circle_member_default with "12".
        StringBuilder format = new StringBuilder();
        if (CollectionUtils.notEmpty(members)) {
            format.append(getString(R.string.circle_follow_etc)).append(" ");
        }
        format.append(StringUtil.isEmpty(circleStatus.getNickName()) ?
                String.format(getString(R.string.circle_member_default), String.valueOf(circleStatus.getFollowCount())) :
                String.format(getString(R.string.circle_member_follows), String.valueOf(circleStatus.getFollowCount()), circleStatus.getNickName()));
        headLikeNum.setText(format.toString());
    }

    /**
     * Removes the first member entry that matches the session user. The break right after the
     * removal keeps the for-each loop from running on over the changed list, which would throw
     * ConcurrentModificationException.
     */
    private void removeSelfFromMembers() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3187, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3187, new Class[0], Void.TYPE);
            return;
        }
        for (User user : members) {
            if (SessionManager.getInstance().isSelf(user.getUid())) {
                members.remove(user);
                break;
            }
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3188, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3188, new Class[0], Void.TYPE);
            return;
        }
        // One shared listener routes most views by id. The follow button gets its own
        // BaseClickListener subclass.
        ActionClickListener listener = new ActionClickListener();
        FollowClickListener followListener = new FollowClickListener();
        homeButton.setOnClickListener(listener);
        postButton.setOnClickListener(listener);
        shareButton.setOnClickListener(listener);
        searchButton.setOnClickListener(listener);
        followButton.setOnClickListener(followListener);
        introText.setOnClickListener(listener);
        likeCountLayout.setOnClickListener(listener);
        actionBarTitle.setOnClickListener(listener);
        relaLayout.setOnClickListener(listener);
        rankText.setOnClickListener(listener);
        headTitle.setOnClickListener(listener);
        headerImage.setOnClickListener(listener);
        followGuide.setOnClickListener(listener);

        // A one-element array lets the offset listener and the scroll-up callback share one
        // mutable flag.
        final boolean[] allCollapsed = new boolean[1];

        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this, allCollapsed));
        int barSize = UIUtils.getFringeStatusBarHeight(this);
        int offset = swipeRefresh.getProgressViewEndOffset();
        // Moves the refresh spinner's resting position down by the status bar height so it shows
        // below the status bar.
        swipeRefresh.setProgressViewEndTarget(false, barSize + offset);
        swipeRefresh.setOnChildScrollUpCallback(new ChildScrollUpListener(this, allCollapsed));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
    }

    /**
     * Runs on each app bar offset change. It tells every fragment onRefresh, starts the FPS
     * monitor, sets the shared flag and fades the header. The offset goes from 0 when expanded to
     * -range when collapsed, so percentage goes from 1 to 0. For example, a range of 300 and
     * offset -150 gives 0.5, and the flag is true only at exactly 1.0, when fully expanded.
     */
    final void onAppBarOffsetChanged(boolean[] collapseMark, AppBarLayout appBarLayout, int position) {
        if (PatchProxy.isSupport(new Object[]{collapseMark, appBarLayout, new Integer(position)}, this, patchRedirect, false, 3226, new Class[]{boolean[].class, AppBarLayout.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{collapseMark, appBarLayout, new Integer(position)}, this, patchRedirect, false, 3226, new Class[]{boolean[].class, AppBarLayout.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        for (CircleFeedFragment fragment : fragments) {
            fragment.onRefresh();
        }
        startFPSMonitor();
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float percentage = (float) (totalScrollRange + position) / (float) appBarLayout.getTotalScrollRange();
        collapseMark[0] = percentage == 1.0f;
        updateHeaderAlpha(percentage);
    }

    /**
     * Reporting true blocks pull-to-refresh. Refresh can start only when the bar is fully expanded
     * and the tab strip is not scrolling.
     */
    final boolean canChildScrollUp(boolean[] collapseMark, SwipeRefreshLayout swipeRefreshLayout, View view) {
        if (PatchProxy.isSupport(new Object[]{collapseMark, swipeRefreshLayout, view}, this, patchRedirect, false, 3225, new Class[]{boolean[].class, SwipeRefreshLayout.class, View.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{collapseMark, swipeRefreshLayout, view}, this, patchRedirect, false, 3225, new Class[]{boolean[].class, SwipeRefreshLayout.class, View.class}, Boolean.TYPE)).booleanValue();
        }
        return !collapseMark[0] || tabLayout.isScrolling();
    }

    /**
     * Reloads only the first fragment whose visibility is VISIBLE and logs a "refresh" event on
     * it. If none is visible, nothing reloads.
     */
    private void refreshCurrentFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3189, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3189, new Class[0], Void.TYPE);
            return;
        }
        for (CircleFeedFragment fragment : fragments) {
            if (fragment.getVisibility() == VisibilityAware.VISIBLE) {
                fragment.loadData();
                EventLogger.log(fragment, Event.create("refresh"));
                return;
            }
        }
    }

    /**
     * Fades the header views by alpha. Any value in (0, 1] shows the expanded header and hides the
     * guide. Exactly 0, full collapse, shows the toolbar title and left block and offers the
     * follow guide. Other values change only the alpha.
     */
    private void updateHeaderAlpha(float alpha) {
        if (PatchProxy.isSupport(new Object[]{new Float(alpha)}, this, patchRedirect, false, 3190, new Class[]{Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(alpha)}, this, patchRedirect, false, 3190, new Class[]{Float.TYPE}, Void.TYPE);
            return;
        }
        headTitle.setAlpha(alpha);
        headLikeNum.setAlpha(alpha);
        ((View) followButton.getParent()).setAlpha(alpha);
        introText.setAlpha(alpha);
        headerImage.setAlpha(alpha);
        ((View) relaCount.getParent()).setAlpha(alpha);

        if (alpha > 0.0f && alpha <= 1.0f) {
            actionBarTitle.setVisibility(View.GONE);
            headTitle.setVisibility(View.VISIBLE);
            headLikeNum.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.VISIBLE);
            leftBlock.setVisibility(View.GONE);
            hideFollowGuide();
        } else if (alpha == 0.0f) {
            actionBarTitle.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.INVISIBLE);
            headTitle.setVisibility(View.GONE);
            headLikeNum.setVisibility(View.GONE);
            leftBlock.setVisibility(View.VISIBLE);
            showFollowGuide();
        }
    }

    /**
     * Skips when the guide is already shown or animating, when no status has loaded, or when the
     * user already follows. Otherwise it slides the guide to translationY 0 over 200 ms and marks
     * it animating until the posted end step runs.
     */
    public void showFollowGuide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3191, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3191, new Class[0], Void.TYPE);
            return;
        }
        if (guideShown || guideAnimating || circleStatus == null || circleStatus.getFollowStatus()) {
            return;
        }
        followGuide.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(followGuide, "translationY", UIUtils.dip2px(0, this))
                .setDuration(200).start();
        guideAnimating = true;
        followGuide.postDelayed(new FollowGuideShowEnd(this), 200);
    }

    /**
     * End state of the show animation: the guide counts as shown, and hideFollowGuide may now run.
     */
    final void onFollowGuideShown() {
        guideShown = true;
        guideAnimating = false;
    }

    /**
     * Runs only after the guide has fully shown and while no animation is running. It slides the
     * guide down 75 dp over 200 ms.
     */
    public void hideFollowGuide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3192, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3192, new Class[0], Void.TYPE);
            return;
        }
        if (!guideShown || guideAnimating) {
            return;
        }
        ObjectAnimator.ofFloat(followGuide, "translationY", UIUtils.dip2px(75, this))
                .setDuration(200).start();
        guideAnimating = true;
        followGuide.postDelayed(new FollowGuideHideEnd(this), 200);
    }

    /**
     * Clears both flags and hides the view, so a later showFollowGuide can run again.
     */
    final void resetFollowGuide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3224, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3224, new Class[0], Void.TYPE);
            return;
        }
        guideShown = false;
        guideAnimating = false;
        followGuide.setVisibility(View.GONE);
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3193, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3193, new Class[0], Void.TYPE);
            return;
        }
        progress = (BcyProgress) findViewById(R.id.common_progress);
        progress.setOnRetryListener(new ProgressRetryListener(this));
        // The progress view starts in its loading state until onLoadFinished sets DONE or FAIL.
        progress.setState(ProgressState.ING);
    }

    final void onRetryClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3223, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3223, new Class[]{View.class}, Void.TYPE);
            return;
        }
        reloadData();
    }

    /**
     * Retry path. It shows loading again, re-requests the status and related circles, and reloads
     * the first fragment (index 0, not the selected tab) if any fragments exist.
     */
    private void reloadData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3194, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3194, new Class[0], Void.TYPE);
            return;
        }
        progress.setState(ProgressState.ING);
        loadCircleData();
        requestTagInfo();
        if (fragments.size() > 0) {
            fragments.get(0).loadData();
        }
    }

    @Override
    public void onEventHappen(int enventType, String entry, Object object) {
        if (PatchProxy.isSupport(new Object[]{new Integer(enventType), entry, object}, this, patchRedirect, false, 3195, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(enventType), entry, object}, this, patchRedirect, false, 3195, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE);
            return;
        }
        // Only event type 153 is handled. It selects the new tab, or index 0 when there is none.
        if (enventType == 153) {
            viewPager.setCurrentItem(findTabIndex("new"));
        }
    }

    @Override
    public boolean isFinish() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3196, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3196, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return isFinishing();
    }

    /**
     * Needs a loaded status and a logged-in user; otherwise it opens login with source "publish".
     * The post button's label, set by onTabSwitched, chooses the question flow tagged with the
     * circle name or the normal publish flow.
     */
    private void onPublishClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3197, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3197, new Class[0], Void.TYPE);
            return;
        }
        if (circleStatus == null) {
            return;
        }
        if (!SessionManager.getInstance().isLogin()) {
            CMC.getService(IAccountService.class).goLoginPage(this, "publish");
            return;
        }
        if (TextUtils.equals(postButton.getText(), getString(R.string.question))) {
            EventLogger.log(this, Event.create("go_to_publish"));
            CMC.getPluginService(PublishServiceApi.class).publishGask(this,
                    new String[] {tagName}, "", "");

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("valueone", "circle");
            bundle.putString("valuetwo", "");
            // The tag name is passed only when the circle type is "tag"; other types pass an empty
            // string.
            bundle.putStringArray("valuethree", new String[]{TYPE_TAG.equals(circleType) ? tagName : ""});
            bundle.putString("valuefour", String.valueOf(circleStatus.getId()));
            bundle.putString("relative_wid", String.valueOf(circleStatus.getRelativeWid()));
            CMC.getPluginService(PublishServiceApi.class).startPublish(this, bundle);
        }
    }

    /**
     * Opens the related-circles screen with the circle's intro, cover and related tags. From
     * Android M on, the header image is the shared element, matched by the transition name set in
     * initUi. Nothing happens until related data has loaded.
     */
    private void openRelatedCircles() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3198, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3198, new Class[0], Void.TYPE);
            return;
        }
        if (discoverData == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(this,
                    Pair.create(headerImage, getString(R.string.circle_name))).toBundle();
            RelatedCircleActivity.start(this, tagName, circleStatus.getIntro(), circleStatus.getCover(),
                    discoverData.getRela(), bundle);
        } else {
            RelatedCircleActivity.start(this, tagName, circleStatus.getIntro(), circleStatus.getCover(),
                    discoverData.getRela());
        }
    }

    /**
     * isEnterEventAutoSend returns false, so the "enter_hashtag" event is sent only here, once the
     * header has been bound.
     */
    private void trackEnterHashtag() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3199, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3199, new Class[0], Void.TYPE);
            return;
        }
        EventLogger.log(this, Event.create("enter_hashtag"));
    }

    /**
     * Presenter success callback. A null status counts as a failure. Otherwise the id and name are
     * taken from the server, related circles are requested, tabs are built, and the header is
     * bound through onDataLoaded. dataLoaded must be set before onDataLoaded, or onLoadFinished
     * would skip the bind.
     */
    @Override
    public void showCircleStatus(CircleStatus status) {
        if (PatchProxy.isSupport(new Object[]{status}, this, patchRedirect, false, 3200, new Class[]{CircleStatus.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{status}, this, patchRedirect, false, 3200, new Class[]{CircleStatus.class}, Void.TYPE);
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (status == null) {
            dataLoaded = true;
            onLoadFinished(false);
            return;
        }
        circleStatus = status;
        // Stored as "1" or "0" because fragment arguments and page info carry it as a string.
        isOfficial = circleStatus.isOfficial() ? "1" : "0";
        tagId = circleStatus.getId();
        tagName = circleStatus.getName();
        requestTagInfo();
        initFragments();
        dataLoaded = true;
        onDataLoaded();
        // Starts the hashtag stay link with the loaded status, after the one buildIntent began
        // from the intent values.
        StayLinkHelper.beginHashTagLink(status.createLogHashTag());
    }

    /**
     * Presenter failure callback. The message is not shown; the progress view switches to FAIL
     * with retry.
     */
    @Override
    public void showError(String errString) {
        if (PatchProxy.isSupport(new Object[]{errString}, this, patchRedirect, false, 3201, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{errString}, this, patchRedirect, false, 3201, new Class[]{String.class}, Void.TYPE);
            return;
        }
        dataLoaded = true;
        onLoadFinished(false);
    }

    /**
     * Converts each related CircleStatus into a TagDetail of type "tag", copying id, related work
     * id, name, follow state, cover, follower count as text and intro. The entries go into the
     * list of a new DiscoverData, replacing any earlier set, and the related layout is then
     * refreshed. A null response or null list leaves discoverData as it was.
     */
    @Override
    public void showRelatedCircles(RelativeCircleData relativeCircleData) {
        if (PatchProxy.isSupport(new Object[]{relativeCircleData}, this, patchRedirect, false, 3202, new Class[]{RelativeCircleData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{relativeCircleData}, this, patchRedirect, false, 3202, new Class[]{RelativeCircleData.class}, Void.TYPE);
            return;
        }
        if (isFinishing() || relativeCircleData == null || relativeCircleData.getRela() == null) {
            return;
        }
        discoverData = new DiscoverData();
        List<TagDetail> tags = discoverData.getRela();
        for (CircleStatus status : relativeCircleData.getRela()) {
            TagDetail tag = new TagDetail();
            tag.setType(TYPE_TAG);
            tag.setTag_id(status.getId());
            tag.setRelativeWid(status.getRelativeWid());
            tag.setTag_name(status.getName());
            tag.setTf_status(status.getFollowStatus());
            tag.setCover(status.getCover());
            tag.setTf_count(String.valueOf(status.getFollowCount()));
            tag.setIntro(status.getIntro());
            tags.add(tag);
        }
        refreshRelaTags();
    }

    /**
     * Presenter refresh callback, reached after posting or deleting an announcement. It replaces
     * circleStatus and rebuilds only the announcements and the fragments' status. The header, tabs
     * and follow state are not rebound.
     */
    @Override
    public void updateCircleStatus(CircleStatus status) {
        if (PatchProxy.isSupport(new Object[]{status}, this, patchRedirect, false, 3203, new Class[]{CircleStatus.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{status}, this, patchRedirect, false, 3203, new Class[]{CircleStatus.class}, Void.TYPE);
            return;
        }
        this.circleStatus = status;
        refreshAnnounces();
        for (CircleFeedFragment fragment : fragments) {
            fragment.setCircleStatus(status);
        }
    }

    /**
     * Starts the refresh spinner for any reason other than 1. onFinish2 stops it.
     */
    @Override
    public void onPageLoaded(int reason) {
        if (PatchProxy.isSupport(new Object[]{new Integer(reason)}, this, patchRedirect, false, 3204, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(reason)}, this, patchRedirect, false, 3204, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (isFinish() || swipeRefresh == null) {
            return;
        }
        if (reason != 1) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    public void onFinish2() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3205, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3205, new Class[0], Void.TYPE);
            return;
        }
        if (isFinish() || swipeRefresh == null) {
            return;
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Opens the member list only when there is at least one follower. An admin id that cannot be
     * parsed as a long is passed as 0.
     */
    private void openMemberList() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3206, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3206, new Class[0], Void.TYPE);
            return;
        }
        if (circleStatus == null || circleStatus.getFollowCount() == 0) {
            return;
        }
        long ownerUid = 0;
        if (!StringUtil.isEmpty(circleStatus.getAdminId())) {
            try {
                ownerUid = Long.parseLong(circleStatus.getAdminId());
            } catch (Exception e) {
                // ignore
            }
        }

        CircleMemberActivity.start(this, circleType,
                circleStatus.getId(), circleStatus.getFollowCount(), circleStatus.getNickName(),
                ownerUid);
    }

    /**
     * Builds the rank page URL as the hybrid CDN prefix followed by the top list's url, using the
     * string resource when the setting is empty. For example, prefix P and url "/r" give "P/r".
     * Returns null without a top list or url, and the rank click then opens CircleRankActivity
     * instead.
     */
    private String getRankUrl() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3207, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3207, new Class[0], String.class);
        }
        if (circleStatus == null || circleStatus.getTopList() == null) {
            return null;
        }
        String url = circleStatus.getTopList().getUrl();
        if (!StringUtil.isEmpty(url)) {
            SettingsInterface cdn = BcySettings.get(SettingsInterface.class);
            String cdnPrefix = cdn.getHybridCdnUrl();
            if (StringUtil.isEmpty(cdnPrefix)) {
                cdnPrefix = getString(R.string.hybrid_cdn_reserve_url);
            }
            return cdnPrefix + url;
        }
        return null;
    }

    /**
     * Builds a title from the top list's TypeSet chain, always following the first child. withType
     * joins types with "#" from the root down; otherwise names are prepended, so the deepest name
     * comes first. For example, root (name A, type a) with child (name B, type b) gives "a#b" or
     * "BA". Without a top list or type set it returns "".
     */
    private String getRankTitle(boolean withType) {
        if (PatchProxy.isSupport(new Object[]{new Byte(withType ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3208, new Class[]{Boolean.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Byte(withType ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3208, new Class[]{Boolean.TYPE}, String.class);
        }
        if (circleStatus == null || circleStatus.getTopList() == null || circleStatus.getTopList().getTypeSet() == null) {
            return "";
        }
        StringBuilder title = new StringBuilder();
        TypeSet typeSet = circleStatus.getTopList().getTypeSet();
        title.append(withType ? typeSet.getType() : typeSet.getName());
        while (CollectionUtils.notEmpty(typeSet.getTypeSets())) {
            typeSet = typeSet.getTypeSets().get(0);
            if (withType) {
                title.append("#").append(typeSet.getType());
            } else {
                title.insert(0, typeSet.getName());
            }
        }

        return title.toString();
    }

    private void openFiltrate() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3209, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3209, new Class[0], Void.TYPE);
            return;
        }
        if (circleStatus == null) {
            return;
        }
        // Clears the flag that shows the new badge on the search button; onResume reads it.
        SPHelper.putBoolean(this,"circle_search_new", false);
        Intent intent = new Intent(this, CircleFiltrateActivity.class);
        intent.putExtra("circleName", circleStatus.getName());
        intent.putExtra("circleId", String.valueOf(circleStatus.getId()));
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Shows the share menu. Platform clicks log a share event and share the circle, and the other
     * items run circle actions. The circle admin gets edit, notice, manage-contents and
     * manage-members items; other users get cancel-follow only while following.
     */
    private void showShareMenu() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3210, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3210, new Class[0], Void.TYPE);
            return;
        }

        // Share handler. It returns false and does nothing when no status is loaded; otherwise it
        // logs the platform choice with the circle fields and shares.
        SharePlatformClickHandler itemClickListener = new SharePlatformClickHandler() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean onPlatformClick(@NonNull SharePlatforms.Plat item) {
                if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3262, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3262, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)).booleanValue();
                }
                if (circleStatus == null) {
                    return false;
                }
                ShareObject shareObject = new ShareObject();
                shareObject.setPlatform(item.getName());
                shareObject.setHashtag_id(String.valueOf(circleStatus.getId()));
                shareObject.setWid(String.valueOf(circleStatus.getRelativeWid()));
                shareObject.setHashtag_name(circleStatus.getName());
                shareObject.setShare_type("hashtag");
                Event event = Event.create("share").addParams(AppLogger.convertToJson(shareObject));
                EventLogger.log(CircleHomeActivity.this, event);

                ShareAssist assist = ShareAssist.with(CircleHomeActivity.this);
                // The fallback share uses the parameters built for the WEIBO platform, handed to
                // ShareFallbackBuilder together with the chosen item.
                assist.with(CircleShareHelper.createShareParam(circleStatus, item, SessionManager.getInstance().isLogin()))
                        .fallback(ShareFallbackBuilder.build(CircleHomeActivity.this,
                                item,
                                CircleShareHelper.createShareParam(circleStatus, SharePlatforms.WEIBO, SessionManager.getInstance().isLogin())));

                assist.platform(item).share();

                return true;
            }

            // Routes menu ids: 50 opens edit for a result, 53 and 54 open blocked content and
            // blocked users, 51 opens post-announce for a result, and 52 unfollows only while
            // following. Any other id still returns true once a status exists.
            @Override
            public boolean onUnhandledItemClick(@NonNull MenuItem2 item) {
                if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3263, new Class[]{MenuItem2.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3263, new Class[]{MenuItem2.class}, Boolean.TYPE)).booleanValue();
                }
                if (circleStatus == null) {
                    return false;
                }
                if (50 == item.getId()) {
                    Intent intent = EditCircleActivity.newIntentWithId(CircleHomeActivity.this, circleStatus.getId());
                    startActivityForResult(intent, REQUEST_EDIT_CIRCLE);
                } else if (53 == item.getId()) {
                    BlockedContentActivity.Companion.start(CircleHomeActivity.this, circleStatus.getIdLong());
                } else if (54 == item.getId()) {
                    BlockedUserActivity.Companion.start(CircleHomeActivity.this, circleStatus.getIdLong());
                } else if (51 == item.getId()) {
                    Intent intent = PostAnnounceActivity.createIntent(CircleHomeActivity.this, circleStatus.getId());
                    startActivityForResult(intent, REQUEST_POST_ANNOUNCE);
                } else if (52 == item.getId() && circleStatus.getFollowStatus()) {
                    followCircle(false);
                }
                return true;
            }
        };

        MenuDialogBuilder menu = MenuDialogBuilder
                .create((Context) this)
                .addItem(itemClickListener).addItems(ShareMenuBuilder.create(this).build());
        // Without a status, the menu holds only the share platforms.
        if (circleStatus != null) {
            if (SessionManager.getInstance().isSelf(circleStatus.getAdminId())) {
                menu.addItems(PostMenuBuilder.create(this)
                        .addItem(CircleMenuItems.getEditItem())
                        .addItem(CircleMenuItems.getNoticeItem())
                        .addItem(CircleMenuItems.getManageContentsItem())
                        .addItem(CircleMenuItems.getManageMembersItem())
                        .build());
            } else {
                PostMenuBuilder builder = PostMenuBuilder.create(this);
                if (circleStatus.getFollowStatus()) {
                    builder.addItem(CircleMenuItems.getCancelFollowItem());
                }
                menu.addItems(builder.build());
            }
        }

        // Adds the share type and the circle id and name to every event the menu tracks.
        menu.show(new TrackHandlerWrapper(this) {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 3264, new Class[]{Event.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 3264, new Class[]{Event.class}, Void.TYPE);
                    return;
                }
                event.addParams("share_type", "hashtag");
                event.addParams("hashtag_id", circleStatus.getId());
                event.addParams("hashtag_name", circleStatus.getName());
            }
        });
    }

    /**
     * Toggles following through CircleFetcher. Before a follow it may show the push promo.
     * fromGuide tags the tracked event with position "follow_guide". The action name comes from
     * the follow state at call time, and the success callback flips the state and count and
     * refreshes the header.
     */
    private void followCircle(final boolean fromGuide) {
        if (PatchProxy.isSupport(new Object[]{new Byte(fromGuide ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3211, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(fromGuide ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3211, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (circleStatus == null) {
            return;
        }
        if (!circleStatus.getFollowStatus()) {
            showPushDialog();
        }
        // Captured before the request so the action name matches the state the user saw.
        final boolean active = circleStatus.getFollowStatus();
        TrackHandlerWrapper track = new TrackHandlerWrapper(this) {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 3265, new Class[]{Event.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 3265, new Class[]{Event.class}, Void.TYPE);
                    return;
                }
                if (fromGuide) {
                    event.addParams("position", "follow_guide");
                }
            }

        };
        String actionName = active ? "unfollow" : "follow";
        CircleFetcher.followCircle(track, tagId, tagName, circleType, actionName, new ICircleService.CircleFollowCallback() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onFollowSuccess(String data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 3266, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 3266, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                try {
                    // The follow state is read again when the callback runs. A follow sets the
                    // flag and adds one to the count; an unfollow clears the flag and subtracts
                    // one.
                    boolean active = circleStatus.getFollowStatus();
                    if (!active) {
                        String nickName = StringUtil.isEmpty((circleStatus.getNickName())) ?
                                getString(R.string.circle_member) : circleStatus.getNickName();
                        circleStatus.setFollowStatus(true);
                        circleStatus.setFollowCount(circleStatus.getFollowCount() + 1);
                        // Only an isOfficial of "0" gets the toast with the new count and
                        // nickname. "1" or null opens the related-tags dialog instead.
                        if ("0".equals(isOfficial)) {
                            MyToast.show(CircleHomeActivity.this,
                                    getString(R.string.follow_tips, String.valueOf(circleStatus.getFollowCount()),
                                            nickName));
                        } else {
                            showRelatedDialog();
                        }
                    } else {
                        circleStatus.setFollowStatus(false);
                        circleStatus.setFollowCount(circleStatus.getFollowCount() - 1);
                    }
                    // false takes the animated path: the current user's avatar is added or removed
                    // and the button state changes.
                    refreshFollowState(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFollowFailure(String msg) {
                if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 3267, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 3267, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                // Shows the failure message from the request; the status is left unchanged.
                MyToast.show(CircleHomeActivity.this, msg);
            }
        });
    }

    /**
     * Records this circle's id, name and cover as a browse record for the current circle type
     * through AbsBrowseRecordTask.
     */
    private void recordVisit() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3212, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3212, new Class[0], Void.TYPE);
            return;
        }
        if (circleStatus == null) {
            return;
        }
        DiscoverData visited = new DiscoverData();
        visited.setId(circleStatus.getId());
        visited.setName(circleStatus.getName());
        visited.setCover(circleStatus.getCover());
        new AbsBrowseRecordTask(circleType, visited, this).execute();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3213, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3213, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Pairs with the EventBus registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, patchRedirect, false, 3214, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, patchRedirect, false, 3214, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // An edit result carries the new avatar, nickname and description, which are applied
        // directly without reloading.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT_CIRCLE) {
            updateHeaderInfo(intent.getStringExtra("circle_avatar"),
                    intent.getStringExtra("circle_nickname"),
                    intent.getStringExtra("circle_desc"));
        }
        // Posting or deleting an announcement triggers a status refresh that returns through
        // updateCircleStatus.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_POST_ANNOUNCE
                && presenter != null && intent.getBooleanExtra("post_success", false)) {
            presenter.refreshCircleStatus(tagId, tagName, circleType);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ANNOUNCE_DETAIL
                && presenter != null && intent.getBooleanExtra("announce_delete_success", false)) {
            presenter.refreshCircleStatus(tagId, tagName, circleType);
        }

        // Every result is forwarded to each fragment, including the codes handled above.
        for (int index = 0; index < fragments.size(); index++) {
            Fragment feedFragment = fragments.get(index);
            if (feedFragment != null) {
                feedFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Applies the edited fields, each only when it is non-empty: the cover reloads both images and
     * is stored on the status, the nickname rebuilds the follower line, and the intro is set as
     * plain text.
     */
    private void updateHeaderInfo(String cover, String nickName, String intro) {
        if (PatchProxy.isSupport(new Object[]{cover, nickName, intro}, this, patchRedirect, false, 3215, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cover, nickName, intro}, this, patchRedirect, false, 3215, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        if (headerImage != null && backgroundImage != null && !StringUtil.isEmpty(cover)) {
            if (circleStatus != null) {
                circleStatus.setCover(cover);
            }
            XImageLoader.getInstance().displayImage(cover, headerImage);
            XImageLoader.getInstance().displayImage(cover, backgroundImage,
                    new CommonImageOptions().setIterations(1).setBlurRadius(50));
        }
        if (headLikeNum != null && !StringUtil.isEmpty(nickName)
                && circleStatus != null) {
            circleStatus.setNickName(nickName);
            StringBuilder builder = new StringBuilder();
            if (StringUtil.isEmpty(nickName)) {
                builder.append(String.format(getString(R.string.circle_member_default), String.valueOf(circleStatus.getFollowCount())));
            } else {
                builder.append(String.format(getString(R.string.circle_member_follows), String.valueOf(circleStatus.getFollowCount()), nickName));
            }
            headLikeNum.setText(builder.toString());
        }
        if (introText != null && !StringUtil.isEmpty(intro)) {
            if (circleStatus != null) {
                circleStatus.setIntro(intro);
            }
            introText.setText(intro);
        }
    }

    /**
     * Shows the related-tags dialog after following a circle whose isOfficial is not "0". It runs
     * only when related data exists, FollowHashtagDialog.hasEnoughUnfollowedTags accepts the list,
     * and the experiment flag, read with default true, returns 1.
     */
    private void showRelatedDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3216, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3216, new Class[0], Void.TYPE);
            return;
        }
        if (discoverData == null) {
            return;
        }
        if (!FollowHashtagDialog.hasEnoughUnfollowedTags(discoverData.getRela())) {
            return;
        }
        int activateState = ExperimentFlags.getCircleFollowedShouldShowRela(true).intValue();
        if (activateState != 1) {
            return;
        }

        announceDialog = new FollowHashtagDialog(this);
        // Tag clicks in the dialog go through onTagClick to openTagDetail.
        announceDialog.setTagClickListener(new AnnounceRelaListener(this));
        announceDialog.buildTagItems(discoverData.getRela());
        DialogUtils.safeShow(announceDialog);
    }

    final void onTagClick(TagDetail tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, patchRedirect, false, 3222, new Class[]{TagDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag}, this, patchRedirect, false, 3222, new Class[]{TagDetail.class}, Void.TYPE);
            return;
        }
        openTagDetail(tag);
    }

    /**
     * Keeps related tags in sync with follow changes made elsewhere. The event's label holds the
     * circle id and its url holds the type. Only "tag" events update the first matching
     * TagDetail's follow flag, which hasEnoughUnfollowedTags later reads.
     */
    @Subscribe
    public void onCircleFollowEvent(CircleTabItem event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 3217, new Class[]{CircleTabItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 3217, new Class[]{CircleTabItem.class}, Void.TYPE);
            return;
        }
        if (discoverData == null || discoverData.getRela() == null || event == null) {
            return;
        }
        String id = event.getLabel();
        String type = event.getUrl();
        if (StringUtil.isEmpty(id) || StringUtil.isEmpty(type)) {
            return;
        }

        for (TagDetail tag : discoverData.getRela()) {
            if (TYPE_TAG.equals(type) && id.equals(tag.getTag_id())) {
                tag.setTf_status(event.isSelected());
                break;
            }
        }
    }

    /**
     * Dismisses the related dialog first, ignoring any dismiss error, even when tag is null. Event
     * entries open event detail by event id; all others open the circle tag by id and name. Both
     * paths set the entrance to "follow_hashtag_guide".
     */
    private void openTagDetail(TagDetail tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, patchRedirect, false, 3218, new Class[]{TagDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag}, this, patchRedirect, false, 3218, new Class[]{TagDetail.class}, Void.TYPE);
            return;
        }
        if (announceDialog != null && announceDialog.isShowing()) {
            try {
                announceDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }

        if (tag == null) {
            return;
        }
        ICircleService service = CMC.getService(ICircleService.class);
        if (service == null) {
            return;
        }

        if (TYPE_EVENT.equals(tag.getType())) {
            EntranceManager.getInstance().setEntrance("follow_hashtag_guide");
            IEventService iEventService = CMC.getService(IEventService.class);
            if (iEventService != null) {
                iEventService.goEventDetail(this, tag.getEvent_id());
            }
        } else {
            EntranceManager.getInstance().setEntrance("follow_hashtag_guide");
            service.goCircleTag(this, tag.getTag_id(), tag.getTag_name());
        }
    }

    /**
     * Creates the page info once, then adds fresh params on each call. The hashtag type is always
     * added, and the name, work id, id, official flag and branch page only once a status has
     * loaded.
     */
    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3219, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3219, new Class[0], PageInfo.class);
        }
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("hashtag");
        }
        currentPageInfo.addParams("hashtag_type", circleType);
        if (circleStatus != null) {
            currentPageInfo.addParams("hashtag_name", circleStatus.getName())
                    .addParams("wid", circleStatus.getRelativeWid())
                    .addParams("hashtag_id", circleStatus.getId());
            if (!StringUtil.isEmpty(isOfficial)) {
                currentPageInfo.addParams("is_official", isOfficial);
            }
            String branchName = getTabBranch(currentTab);
            if (!TextUtils.isEmpty(branchName)) {
                currentPageInfo.setBranchPage(branchName);
            }
        }
        return currentPageInfo;
    }

    /**
     * Returns "hot" or "new" for those tab types, the tab's name for other types, and "" for an
     * out-of-range index, a missing mapping or an empty name.
     */
    private String getTabBranch(int currentTab) {
        if (PatchProxy.isSupport(new Object[]{new Integer(currentTab)}, this, patchRedirect, false, 3220, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(currentTab)}, this, patchRedirect, false, 3220, new Class[]{Integer.TYPE}, String.class);
        }
        if (fragments == null || fragmentTabs == null || currentTab < 0 || currentTab >= fragments.size()) {
            return "";
        }
        String tabName = "";
        Fragment fragment = fragments.get(currentTab);
        CircleStatus.TabInfo info = fragmentTabs.get(fragment);
        if (info != null) {
            if (TAB_HOT.equals(info.getType()) || TAB_NEW.equals(info.getType())) {
                tabName = info.getType();
            } else if (!TextUtils.isEmpty(info.getName())) {
                tabName = info.getName();
            }
        }
        return tabName;
    }

    /**
     * Opening a detail or gask_detail page from here starts a stay link, on top of the base
     * handling.
     */
    @Override
    public void onEnterNextPage(PageInfo params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 3221, new Class[]{PageInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{params}, this, patchRedirect, false, 3221, new Class[]{PageInfo.class}, Void.TYPE);
            return;
        }
        super.onEnterNextPage(params);
        if (params != null
                && (TextUtils.equals(params.getPageName(), "detail")
                || TextUtils.equals(params.getPageName(), "gask_detail"))) {
            startStayLink();
        }
    }

    public void onPageShown() {
    }

    public void onPageHidden() {
    }

    @Override
    public void showLoading() {
        progress.setState(ProgressState.ING);
    }

    @Override
    public void hideLoading() {
        progress.setState(ProgressState.DONE);
    }

    /**
     * Refreshes the visible tab through refreshCurrentFragment.
     */
    final void onFragmentRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3242, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3242, new Class[0], Void.TYPE);
            return;
        }
        refreshCurrentFragment();
    }

    /**
     * Returning false turns off the automatic enter event; trackEnterHashtag sends it after the
     * header is bound.
     */
    @Override
    public boolean isEnterEventAutoSend() {
        return false;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3243, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3243, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.circle.home.CircleHomeActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Click router for header and toolbar views. The title, header image, intro and related row
     * all open related circles. The rank text opens the web rank page when getRankUrl returns a
     * URL, and otherwise the native rank screen sorted by the type path.
     */
    private class ActionClickListener implements View.OnClickListener {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3268, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3268, new Class[]{View.class}, Void.TYPE);
                return;
            }
            int id = v.getId();
            if (id == R.id.base_action_bar_home) {
                finish();
            } else if (id == R.id.circle_post) {
                onPublishClick();
            } else if (id == R.id.circle_share) {
                showShareMenu();
            } else if (id == R.id.circle_search) {
                openFiltrate();
            } else if (id == R.id.rela_layout || id == R.id.intro_tv || id == R.id.base_action_bar_title
                    || id == R.id.tv_head_title || id == R.id.circle_header) {
                openRelatedCircles();
            } else if (id == R.id.like_count_layout) {
                openMemberList();
            } else if (id == R.id.circle_rank) {
                // A null or empty URL, which happens without a top list, url or status, opens the
                // native rank screen.
                String rankUrl = getRankUrl();
                if (StringUtil.isEmpty(rankUrl)) {
                    CircleRankActivity.launchWithSort(CircleHomeActivity.this, getRankTitle(true));
                } else {
                    CMC.getService(IWebService.class).startWebView(CircleHomeActivity.this, rankUrl);
                }
            } else if (id == R.id.follow_guide) {
                followCircle(true);
            }
        }

    }

    /**
     * Click handler for the follow button alone. It reacts only to the circle_focus id and toggles
     * following with fromGuide false.
     */
    private class FollowClickListener extends BaseClickListener {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onViewClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3269, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3269, new Class[]{View.class}, Void.TYPE);
                return;
            }
            if (v.getId() == R.id.circle_focus) {
                followCircle(false);
            }
        }
    }
}
