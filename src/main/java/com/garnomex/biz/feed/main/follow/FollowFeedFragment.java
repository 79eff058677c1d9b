/*
 * Shows a follow timeline when a session is logged in, and a recommended-user list otherwise, in a
 * pull-to-refresh RecyclerView whose rows all go through one FeedListController. Two cursors drive
 * paging. followCursor pages older content onto the bottom through loadFollowFeeds, onFollowLoaded
 * and appendFeeds. hotspotCursor serves a pull, which runs loadHotspotFeeds, onHotspotLoaded and
 * prependFeeds to put newer content on top. The feeds list mirrors the follow content on screen,
 * and the loading flag blocks a second request until a callback clears it. reloadPending is set by
 * failures, empty or single-card results, follow changes and login changes; it makes the next pull
 * reset paging and reload instead of prepending.
 */
package com.garnomex.biz.feed.main.follow;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.RefreshObject;
import com.calvito.bcywebview.utils.anim.SlideFadeAnimator;
import com.garnomex.biz.base.R;
import com.garnomex.biz.feed.main.card.HotspotBannerDelegate;
import com.garnomex.biz.feed.main.card.delegate.MyCircleListCardDelegate;
import com.garnomex.biz.feed.main.card.delegate.RecommendUserCardDelegate;
import com.garnomex.biz.feed.main.card.delegate.UserCardDelegate;
import com.garnomex.biz.feed.monitor.FeedMonitor;
import com.garnomex.biz.feed.net.FeedRepository;
import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.feedcore.FeedAdapter;
import com.garnomex.commonbiz.feedcore.FeedListController;
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory;
import com.garnomex.commonbiz.feedcore.groupask.GroupAskAuthorBlock;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.service.feed.event.FeedPlaceholder;
import com.garnomex.commonbiz.service.user.request.FollowRequest;
import com.garnomex.commonbiz.service.user.request.UnfollowRequest;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.FeedSettings;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.video.settings.PlaybackSettings;
import com.garnomex.commonbiz.video.ui.list.ListPlayerHelper;
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter;
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.VisibilityAware;
import com.garnomex.lib.base.track.scene.IScene;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.FooterBlockCard;
import com.garnomex.lib.list.FooterBlockDelegate;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.PureUIDelegate;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.videocore.event.VideoEvent;
import com.garnomex.lib.videocore.player.PlaybackOptions;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowFeedFragment extends LazyLoadFragment implements IScene {
	/**
	 * Passed to PatchProxy.proxy at the top of most methods; when the returned result reports
	 * isSupported, the method returns that result, or just returns, and skips its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Starts paused and is handed to the adapter's ListContext; onVisibilityChanged resumes it
	 * when the page is shown and pauses it when hidden, so impressions are only counted while
	 * visible.
	 */
	ImpressionManager impressionManager = new SimpleImpressionManager().pauseImpressions();
	private SmartRefreshRecycleView refreshView;
	private RecyclerView recyclerView;
	private TextView noticeView;
	private FeedAdapter adapter;
	private FeedListController cardAdapter;
	/**
	 * The follow entries currently shown. appendFeeds adds at the end, prependFeeds inserts at
	 * index 0, and the single-card checks read it to pick which layout to show.
	 */
	private List<Feed> feeds = new ArrayList<>();
	private List<RecommendUser> recommendUsers = new ArrayList<>();
	/**
	 * "0" means start from the top. appendFeeds also reads it to choose between replacing the
	 * whole list and appending a page.
	 */
	private String followCursor = "0";
	/**
	 * Set from the first item or group entry of the newest data, so a pull asks for content newer
	 * than the top of the list.
	 */
	private String hotspotCursor = "0";
	/**
	 * Slide distance for the notice animation, set in initAction.
	 */
	private int topOffset;
	/**
	 * Only read here. showNewCountBadge shows nothing while it is zero or less, and writes "99+"
	 * above 99.
	 */
	public int newFeedCount = 0;


	private BcyProgress progressView;

	/**
	 * Set before each request and cleared in every result and error callback; while true, new load
	 * requests return at once.
	 */
	private boolean loading;
	/**
	 * When true, the next pull runs resetPaging and initData instead of fetching newer content.
	 */
	private boolean reloadPending;
	/**
	 * True until appendFeeds handles a page; it makes that page replace the list rather than
	 * extend it.
	 */
	private boolean firstPage = true;
	/**
	 * 1 marks the first request of a cycle: it is passed to the repository as pageIndex == 1 and
	 * decides whether an empty result shows the FAIL state. appendFeeds sets it to 0 after a
	 * non-empty result.
	 */
	private int pageIndex = 1;
	private FooterBlockCard footerCard;
	private ListPlayerHelper videoList;
	private View rootView;
	/**
	 * Read once in initUi; when false, videoList stays null and every video step below is skipped.
	 */
	public boolean videoPending = false;
	private PlaybackOptions videoPlayerController;
	/**
	 * Worked out once at construction: true only when the channel stored under "last_stay_channel"
	 * is "follow" and the experiment flag returns 1. onVisibilityChanged writes "follow" each time
	 * the page is shown, so the value reflects earlier visits.
	 */
	private boolean showNewCountOnReturn = TextUtils.equals(KV.defaultKV().getString("last_stay_channel"), "follow")
			&& ExperimentFlags.getCanDefaultChannelFollow(true) == 1;

	@Override
	public void loadData() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5559).isSupported) {
			return;
		}
		// Marks the request as a first page. Cursors and firstPage are left as they are.
		pageIndex = 1;
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5562);
		if (result.isSupported) {
			return (View) result.result;
		}
		// A view kept from an earlier onCreateView is detached from its old parent, since a View
		// can have only one parent. It is not inflated or initialised again, so the adapter and
		// the loaded list survive.
		if (rootView != null) {
			ViewParent viewParent = rootView.getParent();
			if (viewParent != null) {
				((ViewGroup) viewParent).removeView(rootView);
			}
		} else {
			// The init steps run in this order because initUi needs the progress view and
			// initAction reads noticeView, which initUi looks up.
			rootView = inflater.inflate(R.layout.focus_timeline_layout, container, false);


			initArgs();
			initProgressbar(rootView);
			initUi(rootView);
			initAction();
		}
		// The guard matters because EventBus register throws when the subscriber is already
		// registered, and this method can run many times for the same fragment.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return rootView;
	}


	@Override
	public void onPageShown() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5573).isSupported) {
			return;
		}
		// Jumps to the first row before starting the refresh, so the refresh starts from the top
		// of the list.
		recyclerView.getLayoutManager().scrollToPosition(0);
		refreshView.autoRefresh();
	}

	@Override
	public void initProgressbar(View rootView) {
		if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 5563).isSupported) {
			return;
		}
		progressView = rootView.findViewById(R.id.feed_progress);
		progressView.setOnRetryListener(this::onRetry);
		// The page starts in the loading state. Retry from the FAIL state goes to onRetry, which
		// sets loading again and calls initData.
		progressView.setState(ProgressState.ING);
		progressView.setRetryOnline(true);
		progressView.setCheckOffline(true);
	}

	private void onRetry(View view) {
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5590).isSupported) {
			return;
		}
		progressView.setState(ProgressState.ING);
		initData();
	}

	@Override
	public void initUi(View rootView) {
		if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 5594).isSupported) {
			return;
		}
		noticeView = rootView.findViewById(R.id.timeline_notice);
		refreshView = rootView.findViewById(R.id.timeline_refresh_lv);
		refreshView.a(new RefreshHeaderView(getContext()));
		LoadFooter loadFooter = new LoadFooter(getContext());
		// The footer is padded by the bottom navigation height.
		loadFooter.setPaddingBottom(App.context().getResources().getDimensionPixelSize(R.dimen.default_bottom_nav_height));
		refreshView.a(loadFooter);
		refreshView.a((com.scwang.smartrefresh.layout.f.b) this::onRefreshRequested);
		recyclerView = refreshView.getRefreshableView();
		recyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));
		// Turning off change animations makes an updated card rebind in place instead of
		// cross-fading between an old and a new view.
		RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		}
		(adapter = new FeedAdapter(new ListContext(getActivity(), this, impressionManager), new ArrayList<Delegate>() {
			{
				// The two pure UI cards are registered here because appendFeeds and prependFeeds
				// insert them as header cards for the single-card layouts.
				add(PureUIDelegate.create(NoFocusHeadUi.class));
				add(PureUIDelegate.create(FollowUserNoMsgUi.class));
				add(new UserCardDelegate());
				add(new MyCircleListCardDelegate());
				add(new RecommendUserCardDelegate());
				add(new HotspotBannerDelegate());
				add(new GroupAskAuthorBlock());
				add(new FooterBlockDelegate());
				addAll(FeedDelegateFactory.delegates(false, true, false, false));
			}
		}).setPlaceholderEnabled(true, this::onTopRefresh).setLoadMoreEnabled(false, this::onLoadMore)).onCreate();
		// The adapter was built with load more off; its placeholder callback goes to onTopRefresh.
		recyclerView.setAdapter(adapter);

		// All list changes below (replace, append, footer, load-more state) go through this
		// controller.
		cardAdapter = adapter.getDefaultController();

		// The footer card has the same bottom navigation height as the load footer.
		footerCard = new FooterBlockCard(App.context().getResources().getDimensionPixelSize(R.dimen.default_bottom_nav_height));
		cardAdapter.addFooter(footerCard);
		recyclerView.addOnScrollListener(new FpsPageScrollListener(this));

		// Only creates the player helper when videoPending was already set when the views were
		// built.
		if (videoPending) {
			initVideoPlayer();
		}
	}

	private void onRefreshRequested(j refreshLayout) {
		if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 5581).isSupported) {
			return;
		}
		// Skipped while loading so onLoadMoreStart is not called for a request that
		// loadFollowFeeds would drop anyway.
		if (!loading) {
			cardAdapter.onLoadMoreStart();
			initData();
		}

	}

	private Unit onTopRefresh() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5560);
		if (result.isSupported) {
			return (Unit) result.result;
		}
		// The scroll is posted to run later on the view's message queue, while the refresh starts
		// right away.
		recyclerView.post(this::scrollListToTop);
		refreshView.autoRefresh();
		return Unit.INSTANCE;
	}

	private void scrollListToTop() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5576).isSupported) {
			return;
		}
		recyclerView.scrollToPosition(0);
	}

	private Unit onLoadMore() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5600);
		if (result.isSupported) {
			return (Unit) result.result;
		}
		// Unlike onRefreshRequested there is no loading check here; loadFollowFeeds and
		// loadRecommendUsers each return early while loading.
		cardAdapter.onLoadMoreStart();
		initData();
		return Unit.INSTANCE;
	}

	private void initVideoPlayer() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5566).isSupported) {
			return;
		}
		videoPlayerController = PlaybackSettings.createPlayerConfig();
		// Looping is on exactly when feed volume is off, the same rule onVisibilityChanged uses.
		videoPlayerController.setLooping(!PlaybackSettings.isFeedVolumeOn());
		videoList = new ListPlayerHelper(recyclerView, R.id.player_container);
		// The helper is enabled only when the remote video immersive style equals 1.
		videoList.setEnabled(BcySettings.get(FeedSettings.class).getVideoImmersiveStyle() == 1);
		videoList.setMuteController(videoPlayerController);
		// If the player is built while the page is hidden, it is paused and stopped at once;
		// onVisibilityChanged starts it when the page shows.
		if (getVisibility() != VisibilityAware.VISIBLE) {
			videoList.onPause2();
			videoList.onStop();
		}
	}

	private boolean isRecommendUserOnly() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5557);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// True for exactly one "user" card with following 0, the shape the recommend callback
		// builds. For example [user, following=0] is true, while two entries of any type give
		// false.
		return feeds.size() == 1 && TextUtils2.isNonEmptyEqual(feeds.get(0).getTl_type(), "user")
				&& feeds.get(0).getFollowing() == 0;
	}

	private boolean isFollowedUserOnly() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5596);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// Same single "user" card test as isRecommendUserOnly, but for following above 0, so the
		// two can never both be true.
		return feeds.size() == 1 && TextUtils2.isNonEmptyEqual(feeds.get(0).getTl_type(), "user")
				&& feeds.get(0).getFollowing() > 0;
	}

	@Override
	public void initAction() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5582).isSupported) {
			return;
		}

		refreshView.a((com.scwang.smartrefresh.layout.f.d) this::onPullRefresh);

		int margin = 0;
		ViewGroup.LayoutParams lp = noticeView.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
			margin = marginLp.topMargin + marginLp.bottomMargin;
		}
		// Example: 28dp at a density of 3 gives 84px; with top and bottom margins of 8px each,
		// topOffset is 100.
		topOffset = UIUtils.dip2px(28, getActivity()) + margin;
	}

	private void onPullRefresh(j refreshLayout) {
		if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 5567).isSupported) {
			return;
		}

		// Logs the pull before choosing between a full reload and a top refresh.
		AppLogger.logEvent("refresh", new RefreshObject("follow"));
		reloadOrRefresh();
	}

	private void reloadOrRefresh() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5589).isSupported) {
			return;
		}
		// A pending reload restarts from the first page through initData, which picks follow feeds
		// or recommendations by login state. Otherwise newer follow content is fetched above the
		// current list.
		if (reloadPending) {
			resetPaging();
			initData();
		} else {
			loadHotspotFeeds();
		}
	}

	private void resetPaging() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5583).isSupported) {
			return;
		}
		// Puts every paging field back to its initial value, so the next appendFeeds replaces the
		// list and both requests start from cursor "0".
		reloadPending = false;
		firstPage = true;
		refreshView.b(true);
		hotspotCursor = followCursor = "0";
		pageIndex = 1;
	}

	@Override
	public void initData() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5585).isSupported) {
			return;
		}
		// Logged-in sessions load the follow timeline; otherwise the recommended-user list is
		// loaded.
		if (SessionManager.getInstance().isLogin()) {
			loadFollowFeeds();
		} else {
			loadRecommendUsers();
		}
	}

	private void loadFollowFeeds() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5578).isSupported) {
			return;
		}
		if (loading) {
			return;
		}
		loading = true;
		// Shares one repository call with loadHotspotFeeds; this path passes true and
		// followCursor, that one passes false and hotspotCursor.
		FeedRepository.loadFollowFeed(true, followCursor, pageIndex == 1, this::onFollowLoaded, this::onFollowLoadError);
	}

	private Unit onFollowLoaded(List<Feed> data) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5572);
		if (result.isSupported) {
			return (Unit) result.result;
		}
		// The new cursor is found before appendFeeds runs, because appendFeeds still needs the old
		// followCursor to choose between replace and append, and only then stores this one.
		String since = findSinceCursor(data);
		appendFeeds(data, since);
		FeedMonitor.reportListSuccess("follow");
		return Unit.INSTANCE;
	}

	private Unit onFollowLoadError(String desc, Integer code) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{desc, code}, this, changeQuickRedirect, false, 5575);
		if (result.isSupported) {
			return (Unit) result.result;
		}
		// With nothing on screen, the page shows FAIL and marks a reload so retry or pull starts
		// over; with content on screen, that content stays.
		if (feeds.size() == 0) {
			reloadPending = true;
			progressView.setState(ProgressState.FAIL);
		} else {
			refreshView.u(false);
		}
		// Cleared so that later requests are not blocked.
		loading = false;
		refreshView.a();
		FeedMonitor.reportListFail("follow", code, desc);
		return Unit.INSTANCE;
	}

	private void loadHotspotFeeds() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5558).isSupported) {
			return;
		}
		// Uses the same loading flag as follow loads, so a pull and a page load never run
		// together.
		if (loading) {
			return;
		}
		loading = true;
		FeedRepository.loadFollowFeed(false, hotspotCursor, pageIndex == 1, this::onHotspotLoaded, this::onHotspotLoadError);
	}

	/**
	 * The parameter shadows the feeds field; prependFeeds gets the new batch only.
	 */
	private Unit onHotspotLoaded(List<Feed> feeds) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 5580);
		if (result.isSupported) {
			return (Unit) result.result;
		}
		prependFeeds(feeds);
		FeedMonitor.reportListSuccess("follow");
		return Unit.INSTANCE;
	}

	private Unit onHotspotLoadError(String desc, Integer code) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{desc, code}, this, changeQuickRedirect, false, 5584);
		if (result.isSupported) {
			return (Unit) result.result;
		}
		try {
			// A failed top refresh keeps the existing list, shows the "no more new" notice and
			// sets the progress view to DONE rather than FAIL.
			loading = false;
			showNoMoreNotice();
			refreshView.a();
			progressView.setState(ProgressState.DONE);
			FeedMonitor.reportListFail("follow", code, desc);
		} catch (Throwable throwable) {
		}
		return Unit.INSTANCE;
	}

	private void loadRecommendUsers() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5579).isSupported) {
			return;
		}

		if (loading) {
			return;
		}
		loading = true;

		// Requests recommended users with type 1; a session key is added only for a logged-in
		// session.
		SimpleParamsRequest request = SimpleParamsRequest.create().addParams("type", 1);
		if (SessionManager.getInstance().isLogin()) {
			request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
		}
		BCYCaller.call(
				BCYCaller.getService(BCYUserApi.class).getRecommendUserList(request),
				new BCYDataCallback<List<RecommendUser>>() {
					@Override
					public void onDataResult(List<RecommendUser> result) {
						handleRecommendUsers(result);
					}

					public void handleRecommendUsers(final List<RecommendUser> results) {
						if (PatchProxy.proxy(new Object[]{results}, this, changeQuickRedirect, false, 5555).isSupported) {
							return;
						}
						// Non-empty results are wrapped in one synthetic "user" Feed with
						// following 0, which isRecommendUserOnly recognises. Its cursor "0" keeps
						// followCursor at the start.
						loading = false;
						if (CollectionUtils.notEmpty(results)) {
							Feed feed = new Feed();
							feed.setTl_type("user");
							feed.setUser_recommend(results);
							feed.setFollowing(0);
							appendFeeds(Collections.singletonList(feed), "0");
						} else {
							// An empty result is handled like a failure: FAIL state and a reload
							// on the next pull or retry.
							reloadPending = true;
							refreshView.a();
							progressView.setState(ProgressState.FAIL);
						}
					}

					@Override
					public void onDataError(BCYNetError error) {
						if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 5556).isSupported) {
							return;
						}
						// Clears loading and marks a reload before the base callback handles the
						// error, then shows FAIL.
						loading = false;
						reloadPending = true;
						super.onDataError(error);
						refreshView.a();
						progressView.setState(ProgressState.FAIL);
					}
				});
	}

	private String findSinceCursor(List<Feed> feeds) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 5592);
		if (result.isSupported) {
			return (String) result.result;
		}
		// Searches backward for the last item or group entry and returns its since; when there is
		// none, or the list is empty, followCursor is returned unchanged. Example: [item since 50,
		// user, item since 42, hotspot] gives "42".
		String since = followCursor;
		if (!feeds.isEmpty()) {
			for (int i = feeds.size() - 1; i >= 0; i--) {
				String type = feeds.get(i).getTl_type();
				if (TextUtils2.isNonEmptyEqual(type, "item") || TextUtils.equals(type, "group")) {
					since = feeds.get(i).getSince();
					return since;
				}
			}
		}
		return since;
	}

	private String findRecommendCursor(List<Feed> feeds) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 5569);
		if (result.isSupported) {
			return (String) result.result;
		}

		// Searches forward for the first item or group entry; the same example list gives "50".
		// With no match it returns hotspotCursor unchanged.
		String since = hotspotCursor;
		if (!feeds.isEmpty()) {
			for (int i = 0; i < feeds.size(); i++) {
				String type = feeds.get(i).getTl_type();
				if (TextUtils2.isNonEmptyEqual(type, "item") || TextUtils.equals(type, "group")) {
					since = feeds.get(i).getSince();
					return since;
				}
			}
		}
		return since;
	}

	private void appendFeeds(List<Feed> feeds, String since) {
		if (PatchProxy.proxy(new Object[]{feeds, since}, this, changeQuickRedirect, false, 5568).isSupported) {
			return;
		}

		// Results that arrive after the views are gone or while the activity is finishing are
		// dropped; loading stays as it is in that case.
		if (cardAdapter == null || getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		// The first page is filtered against an empty list because this.feeds is about to be
		// cleared; later pages are filtered against the list already shown.
		List<Feed> currentPageFeeds = com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository.filterFeeds(feeds, firstPage ? new ArrayList<>() : this.feeds);
		if (firstPage) {
			firstPage = false;
			if (!this.isRecommendUserOnly()) {
				showRefreshedHint(currentPageFeeds);
			}
			this.feeds.clear();
			// The top cursor comes from the raw first page, so the next pull asks for content
			// newer than this page.
			hotspotCursor = findRecommendCursor(feeds);
		}
		this.feeds.addAll(currentPageFeeds);
		// Three layouts. Recommend-only shows no feeds and a header list of the optional
		// NoFocusHeadUi card plus each recommended user. Followed-only shows the user card and
		// FollowUserNoMsgUi. Otherwise the normal list is shown.
		if (isRecommendUserOnly()) {
			cardAdapter.replaceFeedsWithHeaders(new ArrayList<>(), new ArrayList<Object>() {
				{
					if (SessionManager.getInstance().isLogin()) {
						add(PureUIDelegate.card(NoFocusHeadUi.class));
					}
					addAll(FollowFeedFragment.this.feeds.get(0).getUser_recommend());
				}
			});
		} else if (isFollowedUserOnly()) {
			cardAdapter.replaceFeedsWithHeaders(new ArrayList<>(), new ArrayList<Object>() {
				{
					add(FollowFeedFragment.this.feeds.get(0));
					add(PureUIDelegate.card(FollowUserNoMsgUi.class));
				}
			});
		} else {
			// A cursor of "0" means this is the first follow page since a reset, so the whole list
			// replaces what is shown. Later pages are appended, and an empty page logs
			// "last_item".
			if (TextUtils.equals(followCursor, "0")) {
				cardAdapter.replaceFeedsWithHeaders(this.feeds, new ArrayList<>());
			} else {
				cardAdapter.appendFeeds(currentPageFeeds);
				if (currentPageFeeds.isEmpty()) {
					refreshView.d();
					logNoResponse("last_item");
				} else {
					refreshView.l();
				}
			}
		}

		// Stored only after the replace-or-append choice above has read the old value.
		followCursor = since;
		refreshView.a();
		loading = false;
		// An empty list marks a reload so the next pull starts over, but FAIL shows only for a
		// first page; an empty later page keeps what is shown.
		if (this.feeds.size() == 0) {
			// 无加载结果
			reloadPending = true;
			if (pageIndex == 1) {
				progressView.setState(ProgressState.FAIL);
				logNoResponse("no_response");
			}
		} else if (isRecommendUserOnly()) {
			// Keeps a copy of the recommended users and forces the next pull to reload rather than
			// prepend onto the synthetic card.
			reloadPending = true;
			refreshView.b(false);
			recommendUsers.clear();
			recommendUsers.addAll(this.feeds.get(0).getUser_recommend());
			pageIndex = 0;
			progressView.setState(ProgressState.DONE);
		} else {
			// 正常展示
			String recommendCursor = findRecommendCursor(this.feeds);
			// Normal content saves the top cursor for the follow dot. pageIndex 0 keeps later
			// empty results from showing FAIL.
			saveFollowFeedDot(recommendCursor);
			pageIndex = 0;
			progressView.setState(ProgressState.DONE);
		}

		// A single followed-user card also forces the next pull to do a full reload.
		if (isFollowedUserOnly()) {
			reloadPending = true;
			refreshView.b(false);
		}
	}

	/**
	 * 显示刷新成功的hint
	 */
	private void showRefreshedHint(List<Feed> data) {
		if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5570).isSupported) {
			return;
		}
		// With the return flag set, the count badge replaces the plain "refreshed" text, and only
		// while the user can see the page.
		if (showNewCountOnReturn) {
			if (isVisibleToUser()) {
				// 离开又返回时，在顶部提示新帖数量
				showNewCountBadge(data);
			}
		} else {
			noticeView.setText(getString(R.string.focus_refreshed));
			SlideFadeAnimator.animateSlideFade(noticeView, 0, topOffset);
		}
	}

	/**
	 * 新数据中出现的hotspot/user类型及my_circle_list类型，从当前列表中全部移除
	 *
	 * @param currentFeeds         当前列表
	 * @param feedsPureTypeChanged 新加载的feed
	 */

	private List<Feed> removeSpecialTypes(List<Feed> currentFeeds, List<Feed> feedsPureTypeChanged) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{currentFeeds, feedsPureTypeChanged}, this, changeQuickRedirect, false, 5586);
		if (result.isSupported) {
			return (List<Feed>) result.result;
		}
		// Returns the list untouched when either input is null or the current list is empty;
		// otherwise it edits and returns that same list.
		if (currentFeeds == null || currentFeeds.isEmpty() || feedsPureTypeChanged == null) {
			return currentFeeds;
		}
		// Each hotspot or user entry in the new data removes all current entries of that type, and
		// my_circle_list is removed every time. Example: current [hotspot, item, my_circle_list]
		// with new [hotspot, item] leaves [item].
		for (Feed feed : feedsPureTypeChanged) {
			if (TextUtils.equals(feed.getTl_type(), "hotspot") || TextUtils.equals(feed.getTl_type(), "user")) {
				removeFeedsOfType(currentFeeds, feed.getTl_type());
			}
		}
		removeFeedsOfType(currentFeeds, "my_circle_list");
		return currentFeeds;
	}

	/**
	 * 去除指定type的feed
	 */
	private void removeFeedsOfType(List<Feed> currentFeeds, String removeType) {
		if (PatchProxy.proxy(new Object[]{currentFeeds, removeType}, this, changeQuickRedirect, false, 5595).isSupported) {
			return;
		}
		if (currentFeeds == null || currentFeeds.isEmpty()) {
			return;
		}

		// Matches are collected first and removed afterwards, because removing from the list
		// inside the for-each loop would throw ConcurrentModificationException.
		List<Feed> removeList = new ArrayList<>();
		for (Feed feed : currentFeeds) {
			if (TextUtils.equals(feed.getTl_type(), removeType)) {
				removeList.add(feed);
			}
		}
		currentFeeds.removeAll(removeList);
	}

	/**
	 * 返回列表中item和group类型内容的数量
	 */
	private int countNewItems(List<Feed> data) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5564);
		if (result.isSupported) {
			return (Integer) result.result;
		}
		// Example: [item, user, group] gives 2; null or empty gives 0.
		int count = 0;
		if (data != null && !data.isEmpty()) {
			for (Feed item : data) {
				if (TextUtils.equals(item.getTl_type(), "item") || TextUtils.equals(item.getTl_type(), "group")) {
					count++;
				}
			}
		}
		return count;
	}

	private void prependFeeds(List<Feed> feeds) {
		if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 5561).isSupported) {
			return;
		}



		if (cardAdapter == null || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The new batch's first item or group becomes the top cursor; followCursor is not touched,
		// so bottom paging goes on where it was.
		String recommendCursor = findRecommendCursor(feeds);
		hotspotCursor = recommendCursor;
		// Old special cards are stripped before filtering, so the new batch is filtered against
		// content entries only.
		this.feeds = removeSpecialTypes(this.feeds, feeds);
		List<Feed> filterFeeds = com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository.filterFeeds(feeds, this.feeds);
		// The notice text comes from the filtered batch and then slides in, even when the count is
		// zero.
		showNewCountNotice(filterFeeds);
		SlideFadeAnimator.animateSlideFade(noticeView, 0, topOffset);
		// New content goes above everything already loaded.
		this.feeds.addAll(0, filterFeeds);
		if (isRecommendUserOnly()) {
			cardAdapter.replaceFeedsWithHeaders(new ArrayList<>(), new ArrayList<Object>() {
				{
					add(PureUIDelegate.card(NoFocusHeadUi.class));
					addAll(FollowFeedFragment.this.feeds.get(0).getUser_recommend());
				}
			});
		} else if (isFollowedUserOnly()) {
			cardAdapter.replaceFeedsWithHeaders(new ArrayList<>(), new ArrayList<Object>() {
				{
					add(FollowFeedFragment.this.feeds.get(0));
					add(PureUIDelegate.card(FollowUserNoMsgUi.class));
				}
			});
		} else {
			cardAdapter.replaceFeedsWithHeaders(this.feeds, new ArrayList<>());
		}
		refreshView.a();
		progressView.setState(ProgressState.DONE);
		loading = false;
		// With nothing to show, no dot cursor is saved and the recommend copy is left as it is.
		if (this.feeds.isEmpty()) {
			return;
		}
		// Same rule as appendFeeds: a recommend-only list forces a full reload next time;
		// otherwise the new top cursor is saved for the follow dot.
		if (isRecommendUserOnly()) {
			reloadPending = true;
			recommendUsers.clear();
			recommendUsers.addAll(this.feeds.get(0).getUser_recommend());
		} else {
			saveFollowFeedDot(findRecommendCursor(this.feeds));
		}
	}

	private void showNewCountNotice(List<Feed> filterFeeds) {
		if (PatchProxy.proxy(new Object[]{filterFeeds}, this, changeQuickRedirect, false, 5565).isSupported) {
			return;
		}
		// Zero new items shows the "no more new" text and logs "no_more_response"; otherwise the
		// count fills the template, for example 3 gives "3". The caller runs the animation.
		int count = countNewItems(filterFeeds);
		if (count == 0) {
			noticeView.setText(getString(R.string.no_more_new_focus));
			logNoResponse("no_more_response");
		} else {
			noticeView.setText(String.format(getString(R.string.new_content_nums), String.valueOf(count)));
		}
	}

	/**
	 * 显示没有更多新内容的提示
	 */
	private void showNoMoreNotice() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5587).isSupported) {
			return;
		}
		noticeView.setText(getString(R.string.no_more_new_focus));
		SlideFadeAnimator.animateSlideFade(noticeView, 0, topOffset);
	}

	/**
	 * 显示顶部的新内容数量提示
	 */
	private void showNewCountBadge(List<Feed> feeds) {
		if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 5591).isSupported) {
			return;
		}

		// The badge needs a non-empty list and a positive newFeedCount. Example: 7 shows "7" and
		// 120 shows "99+".
		if (CollectionUtils.nullOrEmpty(feeds)) {
			return;
		}
		if (newFeedCount <= 0) {
			return;
		}

		String newCountStr = newFeedCount > 99 ? "99+" : String.valueOf(newFeedCount);
		noticeView.setText(String.format(getString(R.string.new_content_nums), newCountStr));
		SlideFadeAnimator.animateSlideFade(noticeView, 0, topOffset);

	}

	/**
	 * 保存红点
	 */
	private void saveFollowFeedDot(String recommendCursor) {
		if (PatchProxy.proxy(new Object[]{recommendCursor}, this, changeQuickRedirect, false, 5597).isSupported) {
			return;
		}
		// The key holds the user's uid, so each account keeps its own cursor; a user session must
		// exist when this runs.
		SPHelper.putString(getActivity(), "follow_feed_dot" + SessionManager.getInstance().getUserSession().getUid(), recommendCursor);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 5574).isSupported) {
			return;
		}
		super.onConfigurationChanged(newConfig);
		// The video helper only sees configuration changes once it has been created.
		if (videoList != null) {
			videoList.onConfigChanged(newConfig);
		}
	}

	@Override
	public boolean onBackPressed() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5571);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// When the video helper exists it decides back handling alone; the base fragment is asked
		// only when there is no helper.
		return videoList != null ? videoList.onBackPressed() : super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5577).isSupported) {
			return;
		}
		super.onDestroy();
		// Balances the register in onCreateView, then releases the adapter and any video player.
		EventBus.getDefault().unregister(this);
		if (adapter != null) {
			adapter.onDestroy();
		}
		if (videoList != null) {
			videoList.onDestroy2();
			videoList.release(true);
		}
	}

	@Subscribe
	public void onFollowChanged(FollowRequest request) {
		// Following someone does not reload at once; the next pull rebuilds the list from the
		// start.
		reloadPending = true;
	}

	@Subscribe
	public void onUnfollowChanged(UnfollowRequest request) {
		// Same as a follow change: the next pull rebuilds the list.
		reloadPending = true;
	}

	@Subscribe
	public void onLoginStateChanged(AuthCredential credential) {
		if (PatchProxy.proxy(new Object[]{credential}, this, changeQuickRedirect, false, 5598).isSupported) {
			return;
		}
		// Only after a first load does a login change reload at once, through the reset path
		// because reloadPending is set.
		if (loaded) {
			reloadPending = true;
			reloadOrRefresh();
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible, boolean globalVisible) {
		if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : 0), new Byte(globalVisible ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 5599).isSupported) {
			return;
		}
		super.onVisibilityChanged(visible, globalVisible);



		// The progress view tracks visibility.
		if (progressView != null) {
			progressView.setVisible(visible);
		}

		if (visible) { // fragment 可见
			if (impressionManager != null) {
				impressionManager.resumeImpressions();
			}
			if (videoList != null) {

				// Unless the user muted by hand, mute follows the feed volume setting each time
				// the page shows: looping is on when muted, and the current player gets a "mute"
				// event.
				if (!videoList.isUserMuted()) { // 视频未被用户操作禁音
					boolean shouldPlayerMute = !PlaybackSettings.isFeedVolumeOn(); // 判断是否要禁音
					videoPlayerController.setLooping(shouldPlayerMute); // 控制player是否循环
					if (videoList.getPlayer() != null) {
						videoList.getPlayer().dispatchEvent(VideoEvent.create("mute", shouldPlayerMute));
					}
				}

				// Start comes before resume; hiding runs the reverse pair, pause then stop.
				videoList.onStart();
				videoList.onResume2();
			}

			// On returning to a follow channel that was last open, a FeedPlaceholder event is
			// posted and the badge is shown from the current list.
			if (showNewCountOnReturn && globalVisible) {
				// 返回时，如果最近一个tab是关注页面，更新有无新内容的提示
				EventBus.getDefault().post(new FeedPlaceholder());
				showNewCountBadge(feeds);
			}

			// Recorded on every show, so the next construction can turn on showNewCountOnReturn.
			KV.defaultKV().put("last_stay_channel", "follow");
		} else {// fragment 不可见
			if (impressionManager != null) {
				impressionManager.pauseImpressions();
			}
			if (videoList != null) {
				videoList.onPause2();
				videoList.onStop();
			}
		}
	}

	@Override
	public PageInfo getCurrentPageInfo() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5588);
		if (result.isSupported) {
			return (PageInfo) result.result;
		}
		// Reports the page as "follow" with is_new set to 0.
		return PageInfo.create("follow").addParams("is_new", 0);
	}

	private void logNoResponse(String problemType) {
		if (PatchProxy.proxy(new Object[]{problemType}, this, changeQuickRedirect, false, 5601).isSupported) {
			return;
		}
		// Logs the given problem type: "last_item", "no_response" or "no_more_response" from the
		// callers here.
		EventLogger.log(this, Event.create("request_without_response").addParams("problem_type", problemType));
	}

	@Override
	public boolean isEnterEventAutoSend() {
		// Returns false for the enter-event setting.
		return false;
	}

	@Override
	public String subSceneName() {
		return null;
	}

	@Override
	public String sceneName() {
		// Scene name shared with the page info and the log tags.
		return "follow";
	}

	@Override
	public String stayEventKey() {
		// Event key used for this page's stay time.
		return "stay_segment";
	}
}
