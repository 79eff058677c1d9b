/*
 * Runs the signed-in user's profile screen inside a pull-to-refresh scroll view: profile counts,
 * tags, a notice banner, a horizontal strip of recommended circles and a server-configured grid of
 * entry cells with badges. Refreshing, retrying or the page becoming visible calls loadUserIndex.
 * Its success binds the profile and then loads the grid config. Most badge, draft-count, promo and
 * game-center loaders run from that grid callback, because they find their cells in badgeItems by
 * badge id and do nothing while the map lacks them. Event bus subscriptions, a balance watcher and
 * a game-center observer push later changes into the same map of cells.
 */
package com.garnomex.biz.user.mypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.garnomex.biz.user.R;
import com.garnomex.biz.user.UserMonitor;
import com.garnomex.biz.user.edit.EditUserTagActivity;
import com.garnomex.biz.user.follow.FansActivity;
import com.garnomex.biz.user.follow.FollowingActivity;
import com.garnomex.biz.user.game.GameCache;
import com.garnomex.biz.user.game.GameDefaults;
import com.garnomex.biz.user.likestats.GetZanActivity;
import com.garnomex.biz.user.net.UserRequests;
import com.garnomex.biz.user.setting.SettingActivity;
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.badge.BadgeView;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.dialog.AppScoreDialog;
import com.garnomex.commonbiz.model.GameCenterEnterBean;
import com.garnomex.commonbiz.model.GameItem;
import com.garnomex.commonbiz.model.MyInfoItemList;
import com.garnomex.commonbiz.model.MyInfoItemModel;
import com.garnomex.commonbiz.model.PlayItemList;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.UserIndex;
import com.garnomex.commonbiz.model.Utags;
import com.garnomex.commonbiz.model.feed.TopRecommendData;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.commerce.ICommerceService;
import com.garnomex.commonbiz.service.commerce.model.ShowFlag;
import com.garnomex.commonbiz.service.model.FlagHolder;
import com.garnomex.commonbiz.service.payment.service.BalanceListener;
import com.garnomex.commonbiz.service.payment.service.IPaymentService;
import com.garnomex.commonbiz.service.user.request.FollowRequest;
import com.garnomex.commonbiz.service.user.request.SilentRequest;
import com.garnomex.commonbiz.service.user.request.UnfollowRequest;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.fragment.ContentFragment;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshScrollView;
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.listener.click.DefCriticalClickListener;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.KUtilsKt;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.calvito.bcywebview.biz.message.count.ListCounter;
import com.calvito.bcywebview.biz.main.mainpage.viewtype.RedDotRefresher;
import com.calvito.bcywebview.biz.setting.UpdateNotifier;
import com.garnomex.plugin.publish.api.ICloudDraftCount;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.article.common.impression.ImpressionFrameLayout;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Implements the game-center enter listener and the balance listener so that commerce and payment
 * updates reach the game cell and the coin-tip cell without a full reload.
 */
public class MyPageFragment
        extends ContentFragment
        implements ICommerceService.GameCenterEnterListener, BalanceListener {
    /**
     * Every method and callback first passes its arguments to PatchProxy with this redirect and
     * its own fixed number. When the result is supported, the method returns at once, or returns
     * the result's value, and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Cells per grid row. Each cell is the real screen width divided by this, e.g. 1080px / 4 =
     * 270px, and a row is flushed into the container once it holds this many cells.
     */
    private static final int GRID_SPAN = 4;
    private LinearLayout infoContainer;
    private LinearLayout storyContainer;
    private View footLinkView;
    private TextView footerText;
    private LinearLayout circleContainer;
    private RelativeLayout settingContainer;
    private HorizontalScrollView storyScroll;
    /**
     * The banner data last bound by bindStory. An equal payload is skipped, and the over-scroll
     * footer reads its footer link from here.
     */
    private TopRecommendData recommendData;
    private TextView settingDot;
    private SimpleImpressionManager impressionManager;
    /**
     * The latest game-center data from onEnterDataUpdated. It stays null until the first callback,
     * and game cell clicks are ignored until then.
     */
    private GameCenterEnterBean gameEnterBean;
    private SmartRefreshScrollView refreshScroll;
    private BcyProgress progressView;
    /**
     * The profile last bound to the header. A loaded index replaces it only when it differs by
     * equals, and follow and unfollow events change its following count in place.
     */
    private UserIndex userIndex;
    /**
     * The grid sections from the last UI-config response; bindInfoItems builds the grid from them.
     */
    private List<MyInfoItemList> infoItemLists;
    /**
     * Maps a badge id to the holder of the grid cell that shows it. bindInfoItems clears and
     * refills it on every rebuild. If two cells share an id, the later one wins. Before the grid
     * exists, every lookup returns null and the badge updaters skip their work.
     */
    private HashMap<String, MyInfoItemHolder> badgeItems;
    private TextView followingText;
    private TextView nameText;
    private TextView likeText;
    private TextView fansText;
    private BcyImageView noticeImage;
    private ImpressionFrameLayout noticeContainer;
    private AvatarView avatarView;
    private BadgeView badgeView;
    private TagView tagView;
    private View emptyTagView;
    /**
     * Filled from userIndex in bindUserIndex. The header click listener ignores every click while
     * it is empty, so clicks before the first profile load do nothing.
     */
    private String uid;
    private String responseBody;
    /**
     * Promo entries parsed from the last successful response; onGameCacheLoaded compares them
     * against the cached game list.
     */
    private List<GameItem> playItems;
    /**
     * Request code that onActivityResult checks to read the "allclear" boolean extra.
     */
    private final int REQUEST_ALL_CLEAR = 21;
    /**
     * Request code for the tag editor started from the roles area; a RESULT_OK reply rebuilds the
     * tag view from the returned names.
     */
    private final int REQUEST_EDIT_TAGS = 22;
    /**
     * The notice banner height as a fraction of its available width.
     */
    private final float NOTICE_HEIGHT_RATIO = 0.12f;
    /**
     * Counts strictly above this are shown in units of ten thousand with a "w+" suffix, e.g.
     * 1,234,567 / 10,000 = 123 gives "123w+", while exactly 1,000,000 still prints in full.
     */
    private final int WAN_THRESHOLD = 1000000;
    private final int WAN_DIVISOR = 10000;
    /**
     * The cloud draft count from the last callback. refreshDraftCount adds it to the local count,
     * and failures reset it to zero.
     */
    private int draftCount = 0;
    /**
     * One-shot flag that onResume reads and clears before it shows the rating dialog.
     */
    private boolean fansDialogPending = false;

    public MyPageFragment() {
    }

    /**
     * Registers with the event bus and the balance watcher before any view exists. Subscriber
     * methods can therefore run before initUi, and several of them guard against a null profile.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 15052).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        CMC.getService(IPaymentService.class).watchBalance(this);
    }

    /**
     * Order matters here: initArgs creates badgeItems and the impression manager before initUi
     * binds the notice impression to them. The progress view is put into its loading state, and
     * the game-center observer is registered only after badgeItems exists, because its callback
     * looks up the game cell.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 15089);
        if (proxyResult.isSupported) return (View) proxyResult.result;

        View view = inflater.inflate(R.layout.fragment_my_page_with_login2, container, false);
        initArgs();
        initProgressbar(view);
        initUi(view);
        this.initAction();
        loadPlayItems();
        UserRequests.syncLikedPrivacy(getContext());
        this.initAction();
        loadFavorCircle();
        CMC.getService(ICommerceService.class).registerGCEnterDataObserver(this);
        return view;
    }

    /**
     * Undoes the game-center observer and event bus registrations made in onCreateView and
     * onCreate.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15098).isSupported) return;
        super.onDestroy();
        CMC.getService(ICommerceService.class).unRegisterGCEnterDataObserver(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces badgeItems with an empty map. It keeps an impression manager that
     * onVisibilityChanged may already have created, so impressions bound to it stay tracked.
     */
    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15066).isSupported) return;
        super.initArgs();
        this.badgeItems = new HashMap<>();
        if (impressionManager == null) {
            this.impressionManager = new SimpleImpressionManager();
        }
    }

    /**
     * Pushes the progress view down 36dp when attached to an activity, shows it in the loading
     * state, and wires retry to reload everything.
     */
    @Override
    public void initProgressbar(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 15060).isSupported) return;
        progressView = view.findViewById(R.id.my_page_progress);
        Context context = getActivity();
        if (context != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(36, context);
            progressView.setLayoutParams(layoutParams);
        }
        progressView.setVisible(true);
        // The lambda captures the context read above. If the fragment was detached at that moment,
        // retries later do nothing.
        progressView.setOnRetryListener(v -> {
            this.retryLoad(context, v);
        });
        progressView.setState(ProgressState.ING);
    }

    /**
     * Clears the failure background that the error path sets, shows loading again, and reruns
     * initData, which reloads both the circles and the profile.
     */
    private void retryLoad(Context context, View v) {
        if (PatchProxy.proxy(new Object[]{context, v}, this, patchRedirect, false, 15063).isSupported) return;
        if (context != null) {
            progressView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            progressView.setState(ProgressState.ING);
            initData();
        }
    }

    /**
     * Looks up the header, grid and settings views, sends all header taps to one shared listener,
     * builds the circle strip and sizes the notice banner. refreshSettingDot runs again here
     * because the dot view did not exist when earlier calls found it null.
     */
    @Override
    public void initUi(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 15115).isSupported) return;
        this.refreshScroll = view.findViewById(R.id.scrollview);
        refreshScroll.a((g) new RefreshHeaderView(this.getContext()));
        refreshScroll.c(false);
        this.infoContainer = (LinearLayout) view.findViewById(R.id.my_info_item_container);
        this.storyContainer = (LinearLayout) view.findViewById(R.id.my_info_story);
        this.fansText = (TextView) view.findViewById(R.id.fans_num);
        this.followingText = (TextView) view.findViewById(R.id.focus_num);
        this.nameText = (TextView) view.findViewById(R.id.tv_name);
        this.avatarView = (AvatarView) view.findViewById(R.id.avatar);
        this.badgeView = (BadgeView) view.findViewById(R.id.my_page_badge_view);
        this.tagView = (TagView) view.findViewById(R.id.roles_container);
        this.likeText = (TextView) view.findViewById(R.id.getzan_num);
        this.emptyTagView = view.findViewById(R.id.identify_empty);
        this.settingContainer = (RelativeLayout) view.findViewById(R.id.my_info_setting_container);
        this.settingDot = (TextView) view.findViewById(R.id.my_info_setting_dot);
        this.refreshSettingDot();
        View.OnClickListener clickListener = this.createClickListener();
        view.findViewById(R.id.rl_focus).setOnClickListener(clickListener);
        view.findViewById(R.id.rl_fans).setOnClickListener(clickListener);
        view.findViewById(R.id.rl_zannum).setOnClickListener(clickListener);
        view.findViewById(R.id.rl_myinfo_new).setOnClickListener(clickListener);
        view.findViewById(R.id.roles_click).setOnClickListener(clickListener);
        settingContainer.setOnClickListener(clickListener);
        this.initStoryView();
        this.noticeImage = view.findViewById(R.id.my_page_notice_info);
        noticeContainer = view.findViewById(R.id.my_page_notice_info_container);
        // Available width is the screen width minus the notice margin on both sides. For example,
        // 1080 - 2 * 30 = 1020px, and 1020 * 0.12 + 0.5 = 122.9 truncates to 122px, so adding 0.5
        // rounds to the nearest pixel.
        float width = UIUtils.getScreenWidth(this.getContext()) - this.getContext().getResources().getDimensionPixelSize(R.dimen.my_page_notice_margin) * 2;
        noticeContainer.getLayoutParams().height = (int) (width * this.NOTICE_HEIGHT_RATIO + 0.5);
        // Visibility changes of the notice container go to showNoticeImpression, which logs only
        // when the container shows and a notice has been loaded.
        impressionManager.bindEventImpression(new SimpleImpressionItem(), noticeContainer, (OnVisibilityChangedListener) visible -> {
            showNoticeImpression(visible);
        });
    }

    /**
     * Logs imc_or_show for the first notice only, and only when the container became visible and
     * the profile has at least one notice. Non-empty log params are merged into the event.
     */
    private void showNoticeImpression(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 15072).isSupported) return;
        if (visible && this.userIndex != null && this.userIndex.noticeInfo != null && !this.userIndex.noticeInfo.isEmpty()) {
            UserIndex.NoticeInfo noticeInfo = this.userIndex.noticeInfo.get(0);
            Event event = Event.create("imc_or_show");
            if (noticeInfo.logParams != null && !noticeInfo.logParams.isEmpty()) {
                event.addParams(new JSONObject(noticeInfo.logParams));
            }
            EventLogger.log(event);
        }
    }

    /**
     * Makes the pull-to-refresh gesture run onRefresh, which reloads the circles and the profile.
     */
    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15071).isSupported) return;
        refreshScroll.a((com.scwang.smartrefresh.layout.f.d) layout -> {
            this.onRefresh(layout);
        });
    }

    /**
     * The layout argument is unused; a pull simply reruns initData.
     */
    private void onRefresh(j layout) {
        if (PatchProxy.proxy(new Object[]{layout}, this, patchRedirect, false, 15085).isSupported) return;
        initData();
    }

    /**
     * Refreshes the tab red dot only when the new-user-structure setting reads 0; any other value
     * leaves the dot alone.
     */
    private void checkTabGuide() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15103).isSupported) return;
        if (NewUserStructureHolder.INSTANCE.getNewUserStructure() == 0) {
            RedDotRefresher.refreshRedDot();
        }
    }

    /**
     * Called for SilentRequest events; it refreshes the six plain badge cells.
     */
    private void refreshBadges() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15074).isSupported) return;
        refreshBadgeCounts();
    }

    /**
     * Shows the rating dialog at most once per set flag, because the flag is cleared before the
     * activity check. The tab guide check then runs on every resume.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15079).isSupported) return;
        super.onResume();
        if (fansDialogPending) {
            fansDialogPending = false;
            if (getActivity() != null) {
                AppScoreDialog.show(getActivity(), "view_fans", this);
            }
        }
        checkTabGuide();
    }

    /**
     * Recomputes the unread, follow, notify, clear-dot, collection-tip and statistics badges. Each
     * one passes no profile and a zero count, and cells missing from the current grid are skipped.
     */
    private void refreshBadgeCounts() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15086).isSupported) return;
        MyInfoItemHolder unreadHolder = badgeItems.get(MineDotManager.unreadTypeId);
        if (unreadHolder != null && unreadHolder.model != null) {
            MineDotManager.updateDot(unreadHolder.model.badgeInfo, null, false, 0);
            unreadHolder.refreshBadge();
        }
        MyInfoItemHolder followHolder = badgeItems.get(MineDotManager.followTypeId);
        if (followHolder != null && followHolder.model != null) {
            MineDotManager.updateDot(followHolder.model.badgeInfo, null, false, 0);
            followHolder.refreshBadge();
        }
        MyInfoItemHolder notifyHolder = badgeItems.get(MineDotManager.notifyTypeId);
        if (notifyHolder != null && notifyHolder.model != null) {
            MineDotManager.updateDot(notifyHolder.model.badgeInfo, null, false, 0);
            notifyHolder.refreshBadge();
        }
        MyInfoItemHolder clearHolder = badgeItems.get(MineDotManager.clearDotId);
        if (clearHolder != null && clearHolder.model != null) {
            MineDotManager.updateDot(clearHolder.model.badgeInfo, null, false, 0);
            clearHolder.refreshBadge();
        }
        MyInfoItemHolder collectionHolder = badgeItems.get(MineDotManager.collectionTipId);
        if (collectionHolder != null && collectionHolder.model != null) {
            MineDotManager.updateDot(collectionHolder.model.badgeInfo, null, false, 0);
            collectionHolder.refreshBadge();
        }
        MyInfoItemHolder statisticsHolder = badgeItems.get(MineDotManager.statisticsId);
        if (statisticsHolder != null && statisticsHolder.model != null) {
            MineDotManager.updateDot(statisticsHolder.model.badgeInfo, null, false, 0);
            statisticsHolder.refreshBadge();
        }
    }

    /**
     * Writes straight onto the cell stored under genericId, forcing the simple badge type. The
     * FlagHolder event is posted only when that cell and its badge info exist, so other
     * subscribers hear nothing if the grid lacks the cell.
     */
    private void updateDraftBadge(boolean shouldShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(shouldShow ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 15111).isSupported) return;
        MyInfoItemHolder draftHolder = badgeItems.get(MineDotManager.genericId);
        if (draftHolder != null && draftHolder.model != null && draftHolder.model.badgeInfo != null) {
            draftHolder.model.badgeInfo.shouldShow = shouldShow;
            draftHolder.model.badgeInfo.type = MineDotManager.simpleBadgeType;
            draftHolder.refreshBadge();
            FlagHolder holder = new FlagHolder(shouldShow);
            EventBus.getDefault().post(holder);
        }
    }

    /**
     * Shows the combined draft total on the countId cell, passing it as the count argument.
     */
    private void updateDraftCountBadge(int count) {
        if (PatchProxy.proxy(new Object[]{count}, this, patchRedirect, false, 15077).isSupported) return;
        MyInfoItemHolder countHolder = badgeItems.get(MineDotManager.countId);
        if (countHolder != null && countHolder.model != null) {
            MineDotManager.updateDot(countHolder.model.badgeInfo, null, false, count);
            countHolder.refreshBadge();
        }
    }

    /**
     * Unlike the other badge refreshers, this one passes the current profile, so the circle-apply
     * badge can depend on profile data.
     */
    private void refreshLikeBadge() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15054).isSupported) return;
        MyInfoItemHolder likeHolder = badgeItems.get(MineDotManager.circleApplyId);
        if (likeHolder != null && likeHolder.model != null) {
            MineDotManager.updateDot(likeHolder.model.badgeInfo, userIndex, false, 0);
            likeHolder.refreshBadge();
        }
    }

    /**
     * Reload entry point for pull-to-refresh and retry: it fetches the recommended circles and the
     * profile in parallel.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15106).isSupported) return;
        loadFavorCircle();
        loadUserIndex();
    }

    /**
     * Requests the recommended circles. Errors are ignored and the current strip stays as it is.
     * It is called from onCreateView, initData and bindUserIndex, and bindStory drops repeated
     * identical results.
     */
    private void loadFavorCircle() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15053).isSupported) return;
        CMC.getService(ICircleService.class).getFavorCircle(new ICircleService.FavorCircleCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSuccess(TopRecommendData data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 15036).isSupported) return;
                MyPageFragment.this.bindStory(data);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Builds an over-scroll helper for the circle strip. When the user drags past the right end,
     * the footer text grows from its right edge. Dragging far enough opens the footer link once
     * per gesture.
     */
    private void initStoryOverScroll() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15078).isSupported)
            return;
        new me.everything.a.a.a.a_2(new me.everything.a.a.a.a.c() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public View c() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15040);
                if (proxyResult.isSupported) return (View) proxyResult.result;

                return circleContainer;
            }

            @Override
            public boolean a() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15041);
                if (proxyResult.isSupported) return (boolean) proxyResult.result;

                // Reports true only when the strip cannot scroll further to the right and the
                // footer text is visible; with an empty footer title the footer stays invisible
                // and this stays false.
                return !storyScroll.canScrollHorizontally(1) && footerText.getVisibility() == View.VISIBLE;
            }

            @Override
            public boolean b() {
                return false;
            }
        }) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void a() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15042).isSupported)
                    return;
                // Attaches this helper as storyScroll's touch listener, so touches on the scroll
                // view drive it while circleContainer is the view returned above.
                storyScroll.setOnTouchListener(this);
            }

            @Override
            public void a(View view, float x) {
                if (PatchProxy.proxy(new Object[]{view, x}, this, patchRedirect, false, 15043).isSupported)
                    return;
                // Forwards to the base handling only while the footer is still below full scale;
                // once the scale reaches 1, further calls are dropped.
                if (footerText.getScaleX() < 1f) {
                    super.a(view, x);
                }
            }
        }.a(new me.everything.a.a.a.e() {
            public static ChangeQuickRedirect patchRedirect;
            private boolean footerOpened = false;

            @Override
            public void onOverScrollUpdate(me.everything.a.a.a.b state, int oldState, float offset) {
                if (PatchProxy.proxy(new Object[]{state, oldState, offset}, this, patchRedirect, false, 15039).isSupported)
                    return;
                // The pivot at the right edge makes the footer grow leftward. Scale is min(-offset
                // / 100 * 0.75, 1), so an offset of -100 gives 0.75 and -200 would give 1.5,
                // capped at 1.
                footerText.setPivotX(footerText.getMeasuredWidth());
                footerText.setScaleX(Math.min(-offset / 100 * 0.75f, 1f));
                // The link opens only when oldState is 3, a footer link exists, the footer is at
                // least 0.75 scaled and it has not opened yet. Any other state resets
                // footerOpened, so a later gesture can open it again.
                if (oldState == 3) {
                    if (recommendData != null && !TextUtils.isEmpty(recommendData.getFooterLink())
                            && !footerOpened && footerText.getScaleX() >= 0.75f) {
                        DeepLinkDispatcher2.openDeepLink(getActivity(), Uri.parse(recommendData.getFooterLink()), true);
                        footerOpened = true;
                    }
                } else {
                    footerOpened = false;
                }
            }
        });
        // Starts the footer collapsed, so it appears only as the strip is over-scrolled.
        footerText.setScaleX(0f);
    }

    /**
     * Replaces the story container's content with a freshly inflated strip and caches its scroll
     * view, footer views and circle container. These cached views must exist before bindStory or
     * the over-scroll helper touch them.
     */
    private void initStoryView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15118).isSupported)
            return;
        storyContainer.removeAllViews();
        View storyView = LayoutInflater.from(getActivity()).inflate(R.layout.my_info_stroy_container, storyContainer, false);
        storyScroll = storyView.findViewById(R.id.my_info_story_scroll);
        footLinkView = storyView.findViewById(R.id.my_info_story_footlink);
        footerText = storyView.findViewById(R.id.top_recommend_footer);
        circleContainer = storyView.findViewById(R.id.my_info_story_circle_item);
        storyContainer.addView(storyView);
        storyContainer.setVisibility(View.VISIBLE);
        this.initStoryOverScroll();
    }

    /**
     * Rebuilds the circle strip from the banner data. It does nothing when detached, when the data
     * is null or has no banners, or when the data equals what is already bound, so repeated
     * fetches do not reset the scroll position.
     */
    private void bindStory(TopRecommendData data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 15081).isSupported)
            return;
        if (getActivity() == null || data == null || CollectionUtils.nullOrEmpty(data.getBanners()))
            return;
        if (recommendData != null && recommendData.equals(data)) return;
        recommendData = data;
        // A new payload scrolls back to the start and discards the previous circles before the new
        // ones are added.
        storyScroll.scrollTo(0, 0);
        circleContainer.removeAllViews();
        // The footer text and link show only with a non-empty footer title. Otherwise they are
        // hidden but still take up space.
        if (!TextUtils.isEmpty(data.getFooterTitle())) {
            footerText.setText(data.getFooterTitle());
            footerText.setVisibility(View.VISIBLE);
            footLinkView.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.INVISIBLE);
            footLinkView.setVisibility(View.INVISIBLE);
        }
        List<TopRecommendData.Banners> tempList = data.getBanners();
        for (int i = 0; i < tempList.size(); i++) {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.my_info_story_circle, storyContainer, false);
            // The first circle's left margin is set to 0dp when its layout root is a LinearLayout
            // with linear layout params; later circles keep the layout's own margin.
            if (i == 0 && item instanceof LinearLayout && item.getLayoutParams() != null && item.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) item.getLayoutParams()).leftMargin = UIUtils.dip2px(0, App.context());
            }
            BcyImageView cover = item.findViewById(R.id.cover);
            TextView title = item.findViewById(R.id.title);
            TextView badge = item.findViewById(R.id.badge);
            final TopRecommendData.Banners banner = tempList.get(i);
            XImageLoader.getInstance().displayImage(banner.getCover(), cover);
            title.setText(banner.getTitle());
            if (!TextUtils.isEmpty(banner.getBadgeText())) {
                badge.setText(banner.getBadgeText());
                // mutate gives this badge its own drawable state, so the color filter does not
                // spread to other badges that share the same background.
                Drawable background = badge.getBackground().mutate();
                // If the color conversion throws, the exception is swallowed and the badge keeps
                // its unfiltered background.
                try {
                    background.setColorFilter(KUtilsKt.rgbaColor(banner.getBadgeColor(), 0), PorterDuff.Mode.SRC_IN);
                } catch (Exception e) {
                }
                badge.setBackground(background);
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
            // Impressions are tracked only when a next track handler exists and the item is an
            // ImpressionView. The wrapper adds the banner's title, link, request id and impression
            // log to each event it handles.
            if (getNextHandler() != null) {
                TrackHandlerWrapper wrapper = new TrackHandlerWrapper(getNextHandler()) {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void handleTrackEvent(Event event) {
                        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 15044).isSupported)
                            return;
                        event.addParams("title", banner.getTitle())
                                .addParams("url", banner.getLink())
                                .addParams("hashtag_name", banner.getTitle())
                                .addLogObj(LogPb.create().setRequestId(data.getRequestID()))
                                .addParams(banner.getImpressionLog());
                    }
                };
                if (item instanceof ImpressionView) {
                    impressionManager.bindEventImpression(new SimpleImpressionItem(), (ImpressionView) item,
                            (OnVisibilityChangedListener) visible -> {
                                logHashtagImpression(wrapper, visible);
                            });
                }
            }
            // Each circle captures its own banner, so the click opens that banner's link.
            item.setOnClickListener(v -> onBannerClick(banner, v));
            circleContainer.addView(item);
        }
        // Each bind replaces the footer listener, so a click uses the footer link from the latest
        // data.
        footLinkView.setOnClickListener(v -> onFooterClick(data, v));
    }

    /**
     * Static, so it is guarded with a null receiver. It logs hashtag_impression only when the
     * circle becomes visible, and the wrapper adds the banner-specific params.
     */
    private static void logHashtagImpression(TrackHandlerWrapper wrapper, boolean visible) {
        if (PatchProxy.proxy(new Object[]{wrapper, new Byte(visible ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 15061).isSupported)
            return;
        if (visible) {
            EventLogger.log(wrapper, Event.create("hashtag_impression"));
        }
    }

    /**
     * Opens the banner link only when the link is non-empty and the fragment is attached.
     */
    private void onBannerClick(TopRecommendData.Banners banner, View view) {
        if (PatchProxy.proxy(new Object[]{banner, view}, this, patchRedirect, false, 15116).isSupported)
            return;
        DetailType detailType = new DetailType();
        detailType.setType("");
        detailType.setItem_id("0");

        if (!TextUtils2.isNullOrEmpty(banner.getLink()) && getActivity() != null) {
            Uri uri = Uri.parse(banner.getLink());
            DeepLinkDispatcher2.openDeepLink(getActivity(), uri, true);
        }
    }

    /**
     * Records frequent_hashtag as the entrance before opening the footer link, so the opened page
     * sees that entrance value.
     */
    private void onFooterClick(TopRecommendData data, View view) {
        if (PatchProxy.proxy(new Object[]{data, view}, this, patchRedirect, false, 15087).isSupported)
            return;
        if (!TextUtils2.isNullOrEmpty(data.getFooterLink()) && getActivity() != null) {
            EntranceManager manager = EntranceManager.getInstance();
            manager.setEntrance("frequent_hashtag");
            Uri uri = Uri.parse(data.getFooterLink());
            DeepLinkDispatcher2.openDeepLink(getActivity(), uri, false);
        }
    }

    /**
     * Asks the commerce service for game-center data, passing 10; the result arrives later through
     * onEnterDataUpdated. Clicks on the game cell, when present, are routed to onGameCenterClick.
     */
    private void loadGameCenter() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15097).isSupported)
            return;
        CMC.getService(ICommerceService.class).getGameCenterEnterData(10);
        MyInfoItemHolder holder = badgeItems.get(MineDotManager.gameId);
        if (holder != null) {
            holder.setOnClickListener(view -> onGameCenterClick(view));
        }
    }

    /**
     * Chooses the red-dot route when the red dot is shown and its route is non-empty, and
     * otherwise the game-center route. For example, a shown red dot with an empty route falls back
     * to the game-center route. Opening it then clears both the first-show and red-dot flags and
     * stores them locally, so the entry is not marked new again.
     */
    private void onGameCenterClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 15119).isSupported)
            return;
        if (gameEnterBean == null) return;

        String rightRedirectUrl = gameEnterBean.isShowRedDot() ? gameEnterBean.getRedDotSchema() : "";
        String route = TextUtils.isEmpty(rightRedirectUrl) ? gameEnterBean.getGameCenterSchema() : rightRedirectUrl;
        Uri uri = Uri.parse(route);
        DeepLinkDispatcher2.openDeepLink(getContext(), uri, true);
        gameEnterBean.setFirstShow(false);
        gameEnterBean.setShowRedDot(false);
        CMC.getService(ICommerceService.class).updateGameCenterEnterDataLocal(gameEnterBean);
        Event event = Event.create("gc_entrance_click");
        addGameEntranceParams(event);
        EventLogger.log(event);
    }

    /**
     * Fetches the grid configuration. A network error only shows its message in a toast and leaves
     * the current grid in place.
     */
    private void loadMyInfoItems() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15108).isSupported)
            return;
        UserRequests.getUserHomeUiConfig2(new BCYDataCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(Object data) {
                onInfoItemsLoaded((List<MyInfoItemList>) data);
            }

            // bindInfoItems must run first because it refills badgeItems. Every call after it
            // looks up cells there, and would find nothing if the grid had not been rebuilt.
            public void onInfoItemsLoaded(List<MyInfoItemList> infoItems) {
                if (PatchProxy.proxy(new Object[]{infoItems}, this, patchRedirect, false, 15045).isSupported)
                    return;
                infoItemLists = infoItems;
                bindInfoItems();
                refreshLikeBadge();
                checkTabGuide();
                loadPlayItems();
                loadDraftCount();
                refreshCommerceBadge();
                bindComicBadge();
                loadGameCenter();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 15046).isSupported)
                    return;
                MyToast.show(error.message);
            }
        });
    }

    /**
     * Loads the profile and reports the result and the elapsed time since the request began. On
     * success the grid config is always reloaded, even when the profile is unchanged.
     */
    private void loadUserIndex() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15090).isSupported) {
            return;
        }

        final long startTime = System.currentTimeMillis();
        UserRequests.getUserIndex2(new BCYDataCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(Object data) {
                onUserIndexLoaded((UserIndex) data);
            }

            public void onUserIndexLoaded(UserIndex index) {
                if (PatchProxy.proxy(new Object[]{index}, this, patchRedirect, false, 15047).isSupported) {
                    return;
                }

                // A null or unchanged profile skips rebinding the header, but the refresh and
                // progress views are still finished here, just as bindUserIndex finishes them on
                // the changed path.
                if (index != null && !index.equals(userIndex)) {
                    userIndex = index;
                    bindUserIndex();
                } else {
                    refreshScroll.a();
                    progressView.setState(ProgressState.DONE);
                    refreshScroll.c(true);
                }
                loadMyInfoItems();
                UserMonitor.reportMineTabResult(1, 1);
                UserMonitor.reportMineTabTime(System.currentTimeMillis() - startTime, 1);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 15048).isSupported) {
                    return;
                }

                // Status 100 with a live activity sends the user to the login page. Any other
                // failure shows the retryable failure state on a gray background and reports the
                // status, but only while attached.
                if (error.status == 100 && getActivity() != null && !getActivity().isFinishing()) {
                    CMC.getService(IAccountService.class).goLoginPage(getActivity(), null);
                    progressView.setState(ProgressState.DONE);
                    refreshScroll.c(true);
                } else {
                    FragmentActivity activity = MyPageFragment.this.getActivity();
                    if (activity != null) {
                        progressView.setBackgroundColor(ContextCompat.getColor(activity, R.color.D_CustomGray));
                        progressView.setState(ProgressState.FAIL);
                        refreshScroll.c(true);
                        UserMonitor.reportMineTabResult(error.status, 1);
                    }
                }
                refreshScroll.a();
            }
        });
    }

    /**
     * Fetches the promo entries as a raw string and parses them by hand. A status of 1 stores the
     * play items and runs the game-cache check. A missing body, a failure or a parse exception
     * leaves playItems unchanged.
     */
    private void loadPlayItems() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15120).isSupported) {
            return;
        }

        Callback<String> callback = new Callback<String>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onResponse(Call<String> call, SsResponse<String> response) {
                if (PatchProxy.proxy(new Object[]{call, response}, this, patchRedirect, false, 15049).isSupported)
                    return;
                if (response == null || response.body() == null) {
                    return;
                }
                responseBody = response.body();
                try {
                    JSONObject json = new JSONObject(responseBody);
                    int status = json.getInt("status");
                    // Only status 1 is accepted; any other status is silently ignored.
                    if (status == 1) {
                        PlayItemList list = BCYGson.get().fromJson(json.getString("data"), PlayItemList.class);
                        playItems = list.getPlayItems();
                        checkGameCache();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        };
        UserRequests.getPromoEntry(callback);
    }

    /**
     * While the first-time preference is still true, or unset, the current play items are saved to
     * the game cache. After that, the badge comparison runs directly with a new GameDefaults.
     */
    private void checkGameCache() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15114).isSupported) {
            return;
        }

        if (getActivity() == null) return;
        if (SPHelper.getBoolean(getActivity(), "first_time_get_game_cache", true)) {
            GameCache.saveGameList(getActivity(), playItems);
        } else {
            onGameCacheLoaded(new GameDefaults());
        }
    }

    /**
     * Also runs when a GameDefaults object is posted on the event bus. Until play items have
     * loaded, it does nothing.
     */
    @Subscribe
    public void onGameCacheLoaded(GameDefaults c) {
        if (PatchProxy.proxy(new Object[]{c}, this, patchRedirect, false, 15057).isSupported) {
            return;
        }

        if (playItems != null) {
            // The badge shows as soon as one item is missing from the cached list
            boolean isShow = false;
            // contains compares by equals, so play items [A, B] against a cache [A] finds B
            // missing and shows the badge. An empty play list leaves it hidden.
            List<GameItem> playedGameList = GameCache.getGameList();
            for (GameItem item : playItems) {
                if (!playedGameList.contains(item)) {
                    isShow = true;
                    break;
                }
            }
            updateDraftBadge(isShow);
        }
    }

    /**
     * The impression manager is created here if needed, because this callback can run before
     * initArgs. Becoming visible resumes impressions and reloads the profile, while hiding pauses
     * impressions. The settings dot is refreshed either way.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean lazily) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0), new Byte(lazily ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 15083).isSupported) {
            return;
        }
        super.onVisibilityChanged(isVisibleToUser, lazily);
        if (impressionManager == null) {
            this.impressionManager = new SimpleImpressionManager();
        }
        refreshSettingDot();
        if (isVisibleToUser) {
            impressionManager.resumeImpressions();
            loadUserIndex();
        } else {
            impressionManager.pauseImpressions();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15082).isSupported) {
            return;
        }
        super.onPause();
    }

    /**
     * Rebuilds the whole grid, and badgeItems with it, from infoItemLists. Each section gets a
     * title row followed by rows of up to GRID_SPAN cells, and sections with an empty grid list
     * are skipped. A null or empty config leaves the current grid untouched.
     */
    private void bindInfoItems() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15107).isSupported) {
            return;
        }

        if (getActivity() == null) return;
        if (infoItemLists != null && infoItemLists.size() > 0) {
            // The old views and badge holders are dropped together, so badgeItems never points at
            // cells that are no longer shown.
            if (infoContainer.getChildCount() > 0) {
                infoContainer.removeAllViews();
                if (badgeItems.size() > 0) {
                    badgeItems.clear();
                }
            }
            float parentWidth = UIUtils.getRealScreenWidth(App.context());
            int w = (int) (parentWidth / GRID_SPAN);
            for (MyInfoItemList itemList : infoItemLists) {
                if (itemList.grid_list == null || itemList.grid_list.size() <= 0) continue;
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_info_item_list_text, infoContainer, false);
                // The first section gets a 28dp top margin and later ones 44dp. indexOf returns
                // the first equal section, so two equal sections would both be treated as that
                // position.
                if (view instanceof LinearLayout && infoItemLists.indexOf(itemList) == 0 && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = UIUtils.dip2px(28, App.context());
                } else if (view instanceof LinearLayout && infoItemLists.indexOf(itemList) > 0 && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = UIUtils.dip2px(44, App.context());
                }

                TextView text = view.findViewById(R.id.my_info_item_list_title);
                text.setText(itemList.title);
                infoContainer.addView(view);
                // A null row means the fragment detached during the build; the method stops and
                // leaves the grid partly built.
                LinearLayout row = createInfoRow();
                if (row == null) return;

                for (int i = 0; i < itemList.grid_list.size(); i++) {
                    MyInfoItemModel item = itemList.grid_list.get(i);
                    View gridView = LayoutInflater.from(getActivity()).inflate(R.layout.my_info_item, row, false);
                    if (gridView.getLayoutParams() != null) {
                        gridView.getLayoutParams().width = w;
                        MyInfoItemHolder holder = new MyInfoItemHolder(getActivity(), gridView, item);
                        // Only cells with badge info are registered, keyed by badge id, so the
                        // badge updaters can find them later.
                        if (item.badgeInfo != null) {
                            badgeItems.put(item.badgeInfo.id, holder);
                        }
                    }
                    // With six cells, cells 1 to 4 fill the first row. Cell 5 finds it full,
                    // flushes it into the container and starts a new row, and cell 6 joins that
                    // row. The last cell always flushes the current row.
                    if (row.getChildCount() < GRID_SPAN) {
                        if (gridView.getLayoutParams() != null) {
                            row.addView(gridView);
                        }
                    } else if (row.getChildCount() >= GRID_SPAN) {
                        infoContainer.addView(row);
                        row = createInfoRow();
                        if (row == null) break;
                        row.addView(gridView);
                    }
                    if (i == itemList.grid_list.size() - 1) {
                        infoContainer.addView(row);
                    }
                    // Only the game cell gets impression logging. The cast requires the inflated
                    // item root to be an ImpressionView.
                    if (item.badgeInfo != null && TextUtils.equals(item.badgeInfo.id, MineDotManager.gameId)) {
                        impressionManager.bindEventImpression(new SimpleImpressionItem(), (ImpressionView) gridView, (OnVisibilityChangedListener) visible -> {
                            logGameEntranceShow(visible);
                        });
                    }
                }
            }
        }
    }

    /**
     * Logs gc_entrance_show with the same fixed params that the click event uses.
     */
    private void logGameEntranceShow(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 15096).isSupported) {
            return;
        }

        Event event = Event.create("gc_entrance_show");
        addGameEntranceParams(event);
        EventLogger.log(event);
    }

    /**
     * Shared by the show and click events, so both carry the same fixed source, type and target
     * values.
     */
    private void addGameEntranceParams(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 15094).isSupported) {
            return;
        }

        event.addParams("tl_type", "rawdata_card")
                .addParams("from_source", "mine_page")
                .addParams("params_for_special", "game_platform")
                .addParams("target_app_id", "2210");
    }

    /**
     * Returns null when detached, and callers stop building on null. Each row is horizontal, full
     * width and has 20dp of top padding.
     */
    private LinearLayout createInfoRow() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15058);
        if (proxyResult.isSupported) return (LinearLayout) proxyResult.result;

        Activity activity = getActivity();
        if (activity == null) return null;
        LinearLayout row = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        row.setPadding(0, UIUtils.dip2px(20, App.context()), 0, 0);
        row.setLayoutParams(params);
        row.setOrientation(LinearLayout.HORIZONTAL);
        params.gravity = Gravity.START;
        return row;
    }

    /**
     * Binds the loaded profile to the header and copies the user id, avatar and name into the
     * session. It then finishes the refresh and loading states and shows or hides the notice
     * banner. It is a no-op without a profile.
     */
    private void bindUserIndex() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15105).isSupported) {
            return;
        }
        if (userIndex == null) return;
        MineDotManager.setCircleTipState(userIndex.isNewRegisteredUser());
        uid = String.valueOf(userIndex.getUid());
        // The session's id is overwritten only when the loaded id is non-empty and differs from
        // it.
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, SessionManager.getInstance().getUserSession().getUid())) {
            SessionManager.getInstance().getUserSession().setBcyUid(uid);
        }
        // The avatar tag shows only when value_user equals 1. The avatar URL and rights are
        // applied only when the avatar is non-empty, so an empty avatar keeps the previous image.
        avatarView.setTagVisible(userIndex.getValue_user() == 1);
        if (!TextUtils.isEmpty(userIndex.getAvatar())) {
            avatarView.setAvatarUrl(userIndex.getAvatar());
            SessionManager.getInstance().updateAvatar(userIndex.getAvatar());
            AvatarRightsHelper.bindRights(avatarView, badgeView, userIndex.getRights());
        }
        if (!TextUtils.isEmpty(userIndex.getUname())) {
            SessionManager.getInstance().updateUserName(userIndex.getUname());
            nameText.setText(userIndex.getUname());
            nameText.requestLayout();
        }
        bindFollowing();
        bindFollower();
        // Each user tag becomes a TagDetail carrying only its name. With no tags, the empty-tag
        // placeholder is shown in its place.
        if (!userIndex.getUtags().isEmpty()) {
            tagView.setVisibility(View.VISIBLE);
            emptyTagView.setVisibility(View.GONE);
            List<TagDetail> list = new ArrayList<>();
            for (Utags tag : userIndex.getUtags()) {
                TagDetail tagDetail = new TagDetail();
                tagDetail.setTag_name(tag.getUt_name());
                list.add(tagDetail);
            }
            tagView.setTlist(list);
        } else {
            tagView.setVisibility(View.GONE);
            emptyTagView.setVisibility(View.VISIBLE);
        }

        // The circles are refetched with every profile bind; bindStory skips the result if it
        // equals the current data.
        loadFavorCircle();
        likeText.setText(String.valueOf(userIndex.getLike_count()));
        refreshScroll.a();
        progressView.setState(ProgressState.DONE);
        refreshScroll.c(true);
        // Only the first notice is shown. Binding logs banner_show with the notice URL and any log
        // params, and a missing or null first notice hides both the image and its container.
        if (CollectionUtils.notEmpty(userIndex.noticeInfo)) {
            final UserIndex.NoticeInfo noticeInfo = userIndex.noticeInfo.get(0);
            if (noticeInfo != null) {
                noticeImage.setVisibility(View.VISIBLE);
                noticeContainer.setVisibility(View.VISIBLE);
                XImageLoader.getInstance().displayImage(noticeInfo.imageUrl, noticeImage);
                noticeImage.setOnClickListener(view -> onNoticeClick(noticeInfo, view));
                Event event = Event.create("banner_show");
                event.addParams("position", "main_banner");
                event.addParams("url", noticeInfo.actionUrl);
                if (noticeInfo.logParams != null) {
                    event.addParams(new JSONObject(noticeInfo.logParams));
                }
                EventLogger.log(this, event);
            } else {
                noticeImage.setVisibility(View.GONE);
                noticeContainer.setVisibility(View.GONE);
            }
        } else {
            noticeImage.setVisibility(View.GONE);
            noticeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A click logs banner_click and imc_or_click, both given the same log params when present, and
     * then opens the notice's action URL.
     */
    private void onNoticeClick(UserIndex.NoticeInfo noticeInfo, View view) {
        if (PatchProxy.proxy(new Object[]{noticeInfo, view}, this, patchRedirect, false, 15055).isSupported) {
            return;
        }
        Event event = Event.create("banner_click");
        event.addParams("position", "main_banner");
        event.addParams("url", noticeInfo.actionUrl);

        Event event3 = Event.create("imc_or_click");

        if (noticeInfo.logParams != null) {
            event.addParams(new JSONObject(noticeInfo.logParams));
            event3.addParams(new JSONObject(noticeInfo.logParams));
        }

        EventLogger.log(this, event);
        EventLogger.log(this, event3);

        DeepLinkDispatcher2.openDeepLink(getContext(), Uri.parse(noticeInfo.actionUrl), true);
    }

    /**
     * Applies the ten-thousand rule to the following count, e.g. 2,500,000 gives "250w+" and
     * 999,999 prints in full.
     */
    private void bindFollowing() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15088).isSupported) {
            return;
        }

        if (userIndex.getFollowing() > WAN_THRESHOLD) {
            followingText.setText((userIndex.getFollowing() / WAN_DIVISOR) + "w+");
        } else {
            followingText.setText(String.valueOf(userIndex.getFollowing()));
        }
    }

    /**
     * Uses the same threshold and divisor rule as bindFollowing, applied to the follower count.
     */
    private void bindFollower() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15064).isSupported) {
            return;
        }

        if (userIndex.getFollower() > WAN_THRESHOLD) {
            fansText.setText((userIndex.getFollower() / WAN_DIVISOR) + "w+");
        } else {
            fansText.setText(String.valueOf(userIndex.getFollower()));
        }
    }

    /**
     * Does nothing before initUi has found the dot view. Otherwise the dot shows whenever the
     * update notifier says the update dialog should be shown.
     */
    private void refreshSettingDot() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15092).isSupported)
            return;

        if (settingDot == null) return;
        if (UpdateNotifier.shouldShowUpdateDialog()) {
            settingDot.setVisibility(View.VISIBLE);
        } else {
            settingDot.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the cloud draft count from the publish plugin and feeds the result into the
     * combined draft badge. It is skipped while detached.
     */
    private void loadDraftCount() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15069).isSupported) {
            return;
        }

        if (getActivity() == null) return;
        ICloudDraftCount callback;
        callback = new ICloudDraftCount() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSuccess(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 15050).isSupported)
                    return;
                // An empty result keeps the previous cloud count, and a non-numeric one resets it
                // to 0. The badge is refreshed either way.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        draftCount = Integer.parseInt(result);
                    } catch (NumberFormatException e) {
                        draftCount = 0;
                    }
                }
                refreshDraftCount();
            }

            @Override
            public void onFail() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15051).isSupported)
                    return;
                draftCount = 0;
                refreshDraftCount();
            }
        };
        CMC.getPluginService(PublishServiceApi.class).getCloudDraftCount(callback);
    }

    /**
     * Adds the local and cloud counts, e.g. 2 local drafts and a cloud result of "3" give a badge
     * count of 5.
     */
    private void refreshDraftCount() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15059).isSupported)
            return;
        int localCount = CMC.getPluginService(PublishServiceApi.class).getLocalDraftCount();
        int total = localCount + draftCount;
        updateDraftCountBadge(total);
    }

    /**
     * Adjusts the following count locally by one instead of reloading the profile; events that
     * arrive before a profile exists are ignored.
     */
    @Subscribe
    public void onFollowAdded(FollowRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, patchRedirect, false, 15110).isSupported)
            return;
        if (userIndex == null) return;
        userIndex.setFollowing(userIndex.getFollowing() + 1);
        bindFollowing();
    }

    /**
     * Mirrors onFollowAdded, lowering the following count by one and rebinding it.
     */
    @Subscribe
    public void onFollowRemoved(UnfollowRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, patchRedirect, false, 15062).isSupported)
            return;
        if (userIndex == null) return;
        userIndex.setFollowing(userIndex.getFollowing() - 1);
        bindFollowing();
    }

    /**
     * A SilentRequest event only refreshes the six plain badges.
     */
    @Subscribe
    public void onUserChanged(SilentRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, patchRedirect, false, 15109).isSupported)
            return;
        refreshBadges();
    }

    /**
     * One listener serves every header area and tells them apart by view id. It uses
     * DefCriticalClickListener's onSafeClick, so the routing logic sits in that method.
     */
    private View.OnClickListener createClickListener() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15102);
        if (proxyResult.isSupported) return (View.OnClickListener) proxyResult.result;

        return new DefCriticalClickListener() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void onSafeClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 15037).isSupported)
                    return;
                // All routes need an attached activity, a loaded profile and a non-empty uid, so
                // taps before the first successful load are dropped.
                if (getActivity() == null || userIndex == null || TextUtils.isEmpty(uid))
                    return;
                int id = view.getId();
                if (id == R.id.rl_myinfo_new) {
                    if (CMC.getService(IUserService.class) != null) {
                        CMC.getService(IUserService.class).goPerson(getActivity(), uid);
                    }
                } else if (id == R.id.rl_focus) {
                    FollowingActivity.start(MyPageFragment.this.getActivity(), uid, userIndex.getUname());
                } else if (id == R.id.rl_fans) {
                    FansActivity.start(MyPageFragment.this.getActivity(), uid, userIndex.getUname());
                } else if (id == R.id.my_info_setting_container) {
                    SettingActivity.start(MyPageFragment.this.getActivity());
                } else if (id == R.id.roles_click) {
                    // Started for a result so that onActivityResult can redraw the tags the user
                    // saved.
                    Intent intent = new Intent(getActivity(), EditUserTagActivity.class);
                    startActivityForResult(intent, REQUEST_EDIT_TAGS);
                } else if (id == R.id.rl_zannum) {
                    if (userIndex == null) return;
                    // Sets the first_show_zan preference before opening the likes page with the
                    // like count and rank from the profile.
                    SPHelper.putBoolean(getActivity(), "first_show_zan", true);
                    Intent intent = new Intent(getActivity(), GetZanActivity.class);
                    intent.putExtra("count", userIndex.getLike_count());
                    intent.putExtra("rank", userIndex.getLike_percent());
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * Posts to the scroll view's message queue so the scroll to the top and the automatic refresh
     * run after pending layout work.
     */
    @Override
    public void onPageShown() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15093).isSupported) {
            return;
        }

        refreshScroll.post(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15038).isSupported)
                    return;
                refreshScroll.getRefreshableView().smoothScrollTo(0, 0);
                refreshScroll.autoRefresh();
            }
        });
    }

    /**
     * Handles two request codes: the all-clear result stores a value derived from its extra into
     * ListCounter, and a successful tag edit rebuilds the tag view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, patchRedirect, false, 15099).isSupported) {
            return;
        }
        if (requestCode == REQUEST_ALL_CLEAR) {
            if (data != null) {
                boolean flag = data.getBooleanExtra("allclear", false);
                ListCounter.allClear = !flag;
            }
        } else if (requestCode == REQUEST_EDIT_TAGS && resultCode == Activity.RESULT_OK) {
            // The returned names replace the shown tags directly. An empty list switches to the
            // placeholder, with no profile reload.
            List<String> tags = data.getStringArrayListExtra("tag_names");
            if (tags.isEmpty()) {
                emptyTagView.setVisibility(View.VISIBLE);
                tagView.setVisibility(View.GONE);
            } else {
                emptyTagView.setVisibility(View.GONE);
                tagView.setVisibility(View.VISIBLE);
                List<TagDetail> list = new ArrayList<>();
                for (String tag : tags) {
                    TagDetail tagDetail = new TagDetail();
                    tagDetail.setTag_name(tag);
                    list.add(tagDetail);
                }
                tagView.setTlist(list);
            }
        }
    }

    /**
     * The balance values and sign are ignored; any balance change only refreshes the coin-tip
     * badge.
     */
    @Override
    public void onBalanceChanged(int oldBalance, int balance, boolean sign) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(oldBalance), Integer.valueOf(balance), new Byte(sign ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 15073).isSupported) {
            return;
        }
        refreshCommerceBadge();
    }

    /**
     * Recomputes the coin-tip badge. It is skipped while badgeItems is still null, since balance
     * callbacks can arrive before initArgs runs.
     */
    private void refreshCommerceBadge() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15065).isSupported) {
            return;
        }

        if (badgeItems == null) return;
        MyInfoItemHolder holder = badgeItems.get(MineDotManager.coinTipId);
        if (holder != null && holder.model != null) {
            MineDotManager.updateDot(holder.model.badgeInfo, null, false, 0);
            holder.refreshBadge();
        }
    }

    /**
     * Refreshes the comic-contribution badge and makes a click on that cell go to
     * onComicBadgeClick instead of the cell's default handling.
     */
    private void bindComicBadge() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15067).isSupported) {
            return;
        }

        if (badgeItems == null) return;
        MyInfoItemHolder holder = badgeItems.get(MineDotManager.comicContributeId);
        if (holder != null && holder.model != null) {
            MineDotManager.updateDot(holder.model.badgeInfo, null, false, 0);
            holder.refreshBadge();
            holder.setOnClickListener(view -> onComicBadgeClick(holder, view));
        }
    }


    /**
     * Logs the click, then either sends a signed-out user to login when the item needs login or
     * opens its route. The badge is hidden only when the route opened and clearing the dot tip
     * succeeded.
     */
    private void onComicBadgeClick(MyInfoItemHolder holder, View view) {
        if (PatchProxy.proxy(new Object[]{holder, view}, this, patchRedirect, false, 15112).isSupported) {
            return;
        }

        EventLogger.log(this, Event.create("click_comic_event"));

        if (holder.model.needLogin && !SessionManager.getInstance().isLogin()) {
            CMC.getService(IAccountService.class).goLoginPage(getActivity(), null);
        } else {
            boolean isOpened = DeepLinkDispatcher2.openDeepLink(getActivity(), Uri.parse(holder.model.routeUrl), true);
            if (isOpened && holder.model.badgeInfo != null && MineDotManager.clearDotTip(holder.model.badgeInfo.id)) {
                holder.model.badgeInfo.shouldShow = false;
                holder.refreshBadge();
            }
        }
    }

    /**
     * Stores the data for later clicks. The game badge shows if either the red-dot flag or the
     * first-show flag is set, and the simple type is forced only for the red dot. For example,
     * first-show alone shows the badge with its type unchanged. ShowFlag is posted only when the
     * game cell exists.
     */
    @Override
    public void onEnterDataUpdated(GameCenterEnterBean data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 15076).isSupported) {
            return;
        }

        gameEnterBean = data;
        MyInfoItemHolder holder = badgeItems.get(MineDotManager.gameId);
        boolean shouldShow = data.isShowRedDot();
        boolean shouldShow2 = data.isFirstShow();
        if (holder != null && holder.model != null && holder.model.badgeInfo != null) {
            holder.model.badgeInfo.shouldShow = shouldShow || shouldShow2;
            if (shouldShow) {
                holder.model.badgeInfo.type = MineDotManager.simpleBadgeType;
            }
            holder.refreshBadge();

            ShowFlag showFlag = new ShowFlag(shouldShow || shouldShow2);
            EventBus.getDefault().post(showFlag);
        }
    }
}
