/*
 * Shows one user's profile feed tab as a header adapter followed by a feed delegate, either
 * single-column or a three-span grid, inside one ConcatAdapter that UserContentPresenter fills
 * page by page. onCreateView reads the arguments, builds views and adapters, wires listeners and
 * then starts the first load. The presenter answers through the ProfileView callbacks, which fill
 * the delegate and move the progress view between loading, content, failure and custom empty
 * states. A shared isLoading flag allows one request at a time, and the since cursor decides
 * whether a load replaces or appends. EventBus events, layout toggles and pin actions all end in
 * refreshFeed.
 */
package com.garnomex.biz.user.detailnew.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvito.bcywebview.biz.main.mainpage.selection.PageSelectListener;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.detail.FilteredGridDecoration;
import com.garnomex.biz.user.detail.IdCallback;
import com.garnomex.biz.user.detail.IndexCallback;
import com.garnomex.biz.user.detail.contract.ProfileContract;
import com.garnomex.biz.user.detail.presenter.UserContentPresenter;
import com.garnomex.biz.user.detail.feed.BaseFeedAdapter;
import com.garnomex.biz.user.detail.feed.UserFeedAdapter;
import com.garnomex.biz.user.detail.feed.UserPostAdapter;
import com.garnomex.biz.user.detail.view.UserDetailBase;
import com.garnomex.biz.user.detailnew.adapter.FeedHeaderAdapter;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.PrivacySetting;
import com.garnomex.commonbiz.model.TopAbility;
import com.garnomex.commonbiz.model.collection.CollectionList;
import com.garnomex.commonbiz.model.publish.PublishEvent;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.commonbiz.service.user.request.UserPlaceholder;
import com.garnomex.commonbiz.service.user.request.UserTag;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.concat.ConcatAdapter;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.fps.FpsPageScrollListener;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.article.common.monitor.stack.ErrorLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFeedFragment extends UserDetailBase implements PageSelectListener, ProfileContract.ProfileView {
    /**
     * Most methods first pass their arguments to PatchProxy.proxy with this field; when the result
     * reports isSupported, the method returns at once, with the proxy's result for non-void
     * methods, and its own body never runs. The anonymous classes declare their own field for the
     * same check.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Both values are compared with the filter argument: TYPE_POST selects the asks, privacy and
     * filtered-feed loading path, and TYPE_LIKE makes the tab start in the grid layout.
     */
    public final static String TYPE_POST = "post";
    public final static String TYPE_LIKE = "like";
    /**
     * Bundle keys read in initData; whoever creates this fragment supplies uid, filter, page_name,
     * tab_title and enable_footer under them.
     */
    public final static String FILTER_KEY = "filter";
    public final static String PAGE_NAME_KEY = "page_name";
    public final static String TAB_TITLE_KEY = "tab_title";

    public final static String PUBLISH_TEXT = "发布";
    public final static String LIKE_TEXT = "喜欢";
    public final static String VISIBILITY_PUBLIC = "public";
    public final static String TYPE_FAVORITE = "favorite";
    /**
     * When this argument is true, switchAdapterDelegate installs a footer padded by the bottom
     * navigation height.
     */
    public final static String ENABLE_FOOTER_KEY = "enable_footer";
    public final static String UID_KEY = "uid";

    /**
     * Colored font runs in HTML, rendered into postGuideText with Html.fromHtml in initUi.
     */
    private static final String GUIDE_HTML = "<font color='#333333'>去</font><font color='#fa4b8b'>分享</font><font color='#333333'>下今日份的图吧</font>";

    /**
     * The grid always has three spans, so an item taking all three fills a row and an item taking
     * one sits three to a row.
     */
    public final static int SPAN_COUNT = 3;
    public final static int SINGLE_SPAN = 1;

    private ImageView emptyPostGuideBg;
    private ConstraintLayout emptyPostGuideContainer;
    private TextView postGuideText;


    // 用于页面交互
    private boolean isLoading = false;
    /**
     * Set when a later page comes back empty; it stops onRefresh from paging until refreshFeed
     * clears it.
     */
    private boolean noMoreData = false;
    /**
     * True selects the grid delegate and one-span items. It is set from the filter argument, then
     * flipped by onLayoutToggleClick.
     */
    private boolean isLikeTab = false;
    /**
     * Passed to loadFeedsWithFilter on each post-filter load; only a change made through
     * setPendingRefresh triggers a reload.
     */
    private boolean pendingRefresh = false;
    private boolean enableFooter = false;
    private String feedFilter = "post";
    /**
     * Paging cursor. "0" means the next load is a first page; after each showFeeds it becomes the
     * last held feed's getSince(), or "0" again when no last feed is found.
     */
    private String since = "0";
    private String userId = "";
    /**
     * Starts locked and is cleared only when showPrivacySetting receives an enabled setting;
     * showEmptyState reads it to choose the locked hint.
     */
    private boolean isLikeLocked = true;

    // 用于详情加载
    private final UserContentPresenter presenter = new UserContentPresenter(this);
    /**
     * Feeds and asks arrive through separate callbacks. Whichever of showFeeds, showAsks or
     * showError runs with both flags set places the greeting or decides on the empty state.
     */
    private boolean hasFeedLoaded;

    // 用于加载
    private ConcatAdapter feedAdapter;
    /**
     * Header section, always the first adapter in feedAdapter; it carries the layout toggle and
     * the collection list.
     */
    private FeedHeaderAdapter userFeedAdapter;
    /**
     * Points at one of the two delegates below. Each is created at most once and then kept, so
     * toggling back reuses the same instance.
     */
    private BaseFeedAdapter currentDelegate;
    private BaseFeedAdapter singleColumnDelegate; // 单列帖子流
    private BaseFeedAdapter multiColumnDelegate; // 多列喜欢tab
    /**
     * Shared by both delegates; onVisible and onInvisible resume and pause it.
     */
    private final SimpleImpressionManager impressionManager = new SimpleImpressionManager();
    private boolean hasAskLoaded;

    /**
     * Stays false until getTopAbility answers; onFirstId reads it to choose between the pin
     * dialogs and the ineligible dialog.
     */
    private boolean canTopWork; // 是否可以置顶
    private View customErrorView;

    /**
     * 最上面的帖子 ,用于置顶
     */
    @Nullable
    private Feed firstFeed;
    /**
     * Only the first loaded ask is kept. It is cleared at the start of each first-page post load.
     */
    private Ask ask;
    private IndexCallback callback;
    private FpsPageScrollListener scrollListener;
    private BcyProgress progress;
    private RecyclerView recyclerView;
    private SmartRefreshRecycleView refreshLayout;
    private NestedScrollView scrollView;
    private View.OnClickListener retryListener;
    private IdCallback topWorkCallback;
    private LoadFooter footerView;

    /**
     * Created once and added to the RecyclerView only while the grid delegate is active.
     */
    RecyclerView.ItemDecoration itemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 14184).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids a second registration of the same subscriber; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, 14190);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // The order matters: initData must fill userId and feedFilter before initUi builds the
        // adapters from them, and initAction starts the first load only after views and listeners
        // exist. Inflating with a null parent means the layout's root params are not applied from
        // a container.
        View rootView = inflater.inflate(com.garnomex.biz.user.R.layout.user_detail_fragment, null);
        initData();
        initUi(rootView);
        initArgs();
        initAction();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14199).isSupported) {
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the single-column delegate is released here.
        if (singleColumnDelegate != null) {
            singleColumnDelegate.release();
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14201).isSupported) {
            return;
        }
        // Each present argument overwrites the field default; Bundle.getString gives null for a
        // missing key and getBoolean gives false.
        if (getArguments() != null) {
            userId = getArguments().getString(UID_KEY);
            feedFilter = getArguments().getString(FILTER_KEY);
            subtitle = getArguments().getString(PAGE_NAME_KEY);
            enableFooter = getArguments().getBoolean(ENABLE_FOOTER_KEY);
            placeholder = getArguments().getString(TAB_TITLE_KEY);
        }
        // The like filter starts in the grid layout and skips the pin-ability query. Every other
        // filter starts single-column and asks whether this user can pin a post.
        if (TextUtils2.isNonEmptyEqual(feedFilter, TYPE_LIKE)) {
            isLikeTab = true;
        } else {
            isLikeTab = false;
            loadTopAbility();
        }
    }

    private void loadTopAbility() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14205).isSupported) {
            return;
        }
        // Long.parseLong throws NumberFormatException for a non-numeric userId before any request
        // is made, and the catch leaves canTopWork false.
        try {
            if (CMC.getService(IUserService.class) != null) {
                CMC.getService(IUserService.class).getTopAbility(Long.parseLong(userId), new BCYDataCallback<TopAbility>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onDataResult(TopAbility topAbility) {
                        handleTopAbility(topAbility);
                    }

                    public void handleTopAbility(TopAbility topAbility) {
                        if (PatchProxy.proxy(new Object[]{topAbility}, this, quickRedirect, false, 14171).isSupported) {
                            return;
                        }
                        // Runs asynchronously, so until it does canTopWork keeps its earlier
                        // value, false at first.
                        canTopWork = topAbility.isAble();
                    }

                });
            }

        } catch (Exception e) {
            canTopWork = false; // 如果解析出错 直接当做false 来处理
        }
    }

    private void showStickTopWorkDialog(long PropId) {
        if (PatchProxy.proxy(new Object[]{PropId}, this, quickRedirect, false, 14218).isSupported) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // firstFeed is the top item of the latest first page. If that item is already pinned, the
        // user must confirm the replacement before the stick request; otherwise the request goes
        // out straight away.
        if (firstFeed.isTopWork()) {
            // 如果当前有置顶作品 再弹框提示将会覆盖之前的置顶作品
            new ConfirmDialog.Builder(getContext())
                    .setDescString(getContext().getString(com.garnomex.biz.user.R.string.already_have_top_work))
                    .setCancelString(getContext().getString(com.garnomex.biz.user.R.string.do_not_replace))
                    .setActionString(getContext().getString(com.garnomex.biz.user.R.string.replace))
                    .setActionClickListener(v -> onReplaceTopWorkConfirmed(PropId, v))
                    .create()
                    .safeShow();
        } else {
            stickTopWork3(PropId);
        }
    }

    /**
     * Bridges the confirm dialog's click to the stick request; the clicked view is not used.
     */
    private void onReplaceTopWorkConfirmed(long propId, View view) {
        if (PatchProxy.proxy(new Object[]{propId, view}, this, quickRedirect, false, 14225).isSupported) {
            return;
        }
        stickTopWork3(propId);
    }

    private void stickTopWork3(long PropId) {
        if (PatchProxy.proxy(new Object[]{PropId}, this, quickRedirect, false, 14208).isSupported) {
            return;
        }
        // On success the feed reloads from the first page so the pinned post shows on top. The
        // scroll to position 0 runs at once and does not wait for the response.
        if (CMC.getService(IUserService.class) != null) {
            CMC.getService(IUserService.class).stickTopWork(PropId, new BCYDataCallback<String>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(String data) {
                    onStickResult(data);
                }

                public void onStickResult(String data) {
                    if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 14172).isSupported) {
                        return;
                    }
                    refreshFeed();
                }

            });
        }
        recyclerView.smoothScrollToPosition(0); //滚动回第一条
    }

    @Override
    public void initUi(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 14217).isSupported) {
            return;
        }
        // The RecyclerView is taken from the refresh widget's recycleView field, not looked up in
        // the layout.
        refreshLayout = view.findViewById(com.garnomex.biz.user.R.id.user_recycler_view);
        recyclerView = refreshLayout.recycleView;
        scrollView = view.findViewById(com.garnomex.biz.user.R.id.nested_scroll_view);
        progress = view.findViewById(com.garnomex.biz.user.R.id.user_feed_progress);
        emptyPostGuideContainer = view.findViewById(R.id.empty_post_guide_container); // 无作品的时候的提示
        postGuideText = view.findViewById(R.id.post_guide_tv); // 去发布文本
        emptyPostGuideBg = view.findViewById(R.id.empty_post_guide_bg); // 点击去发布文本

        postGuideText.setText(Html.fromHtml(GUIDE_HTML));

        // Builds feedAdapter, which setAdapter below needs. The span lookup set up next also reads
        // feedAdapter, but only at layout time.
        initFeedAdapter();

        setupRecyclerView();

        recyclerView.setAdapter(feedAdapter);

        // The progress view shows the loading state until showContent, showLoadError or
        // showEmptyState changes it. A retry listener set before the view existed is applied here,
        // and setRetryListener covers later calls.
        progress.setRetryOnline(true);
        progress.setVisible(true);
        progress.setState(ProgressState.ING);
        if (retryListener != null) {
            progress.setOnRetryListener(retryListener);
        }
    }

    private void initFeedAdapter() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14195).isSupported) {
            return;
        }
        // Without an attached activity no adapter is built.
        if (getActivity() == null) {
            return;
        }

        // feedAdapter is still null here, so switchAdapterDelegate only chooses currentDelegate
        // and skips its swap-and-refresh block.
        switchAdapterDelegate();


        // Header flags: single-column when not in grid mode, whether the signed-in uid equals
        // userId, and whether the filter is post.
        userFeedAdapter = new FeedHeaderAdapter(getActivity(), userId, !isLikeTab,
                TextUtils.equals(SessionManager.getInstance().getUserSession().getUid(), userId),
                TextUtils.equals(feedFilter, TYPE_POST));

        userFeedAdapter.setListener(() -> onLayoutToggleClick());
        // The header comes first, and the position - 1 offset in the span lookup depends on this
        // order.
        feedAdapter = new ConcatAdapter(userFeedAdapter, currentDelegate);
    }

    /**
     * 切换单双列
     */
    private void onLayoutToggleClick() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14185).isSupported) {
            return;
        }
        // A toggle during a load is ignored because the swap ends in refreshFeed, which would
        // return early while loading and leave the new delegate without fresh data.
        if (isLoading) {
            return;
        }
        isLikeTab = !isLikeTab;
        // The header is told the new layout before the delegates are swapped.
        userFeedAdapter.setSingleColumn(!isLikeTab);
        switchAdapterDelegate();
        EventLogger.log(this, Event.create("click_layout_change"));
    }

    private void switchAdapterDelegate() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14220).isSupported) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The previous delegate is kept so it can be removed from the concat adapter below.
        BaseFeedAdapter oldDelegate = currentDelegate;
        if (isLikeTab) {
            if (multiColumnDelegate == null) {
                multiColumnDelegate = new UserFeedAdapter(feedFilter.equals(TYPE_POST), impressionManager); // 这里传入的TYPE_POST变量判断是否为发布tab选中
                multiColumnDelegate.setNextHandler(this);
            }
            currentDelegate = multiColumnDelegate;
        } else {
            if (singleColumnDelegate == null) {
                // Only this delegate gets the pin callback and the index callback.
                // setIndexCallback therefore has to run before the first single-column delegate is
                // created, because the callback is attached only at creation.
                singleColumnDelegate = new UserPostAdapter(getActivity(), feedFilter.equals(TYPE_POST), impressionManager);
                ((UserPostAdapter) singleColumnDelegate).setListener(getTopWorkCallback());
                singleColumnDelegate.setPositionListener(callback);
                singleColumnDelegate.setNextHandler(this);
            }
            currentDelegate = singleColumnDelegate;
        }
        // The bottom navigation height in pixels becomes the footer's bottom padding in
        // onPageSelected.
        if (enableFooter) {
            onPageSelected(getActivity().getResources().getDimensionPixelSize(com.garnomex.biz.user.R.dimen.default_bottom_nav_height));
        }

        // Runs only on later switches. On the first call from initFeedAdapter both feedAdapter and
        // oldDelegate are null, so the initial setup adds no decoration here and triggers no
        // reload.
        if (feedAdapter != null && oldDelegate != null) {
            feedAdapter.removeAdapter(oldDelegate);
            feedAdapter.addAdapter(currentDelegate);
            if (isLikeTab) {
                if (itemDecoration == null) {
                    itemDecoration = new FilteredGridDecoration(getActivity());
                }
                recyclerView.addItemDecoration(itemDecoration);
            } else {
                if (itemDecoration != null) {
                    recyclerView.removeItemDecoration(itemDecoration);
                }
            }
            // The whole item set changed, so a full notify is used, and refreshFeed reloads from
            // the first page into the new delegate.
            feedAdapter.notifyDataSetChanged();
            refreshFeed();
        }
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        if (PatchProxy.proxy(new Object[]{pendingRefresh ? (byte) 1 : (byte) 0}, this, quickRedirect, false, 14186).isSupported) {
            return;
        }
        // Only a real change acts. Both existing delegates are marked as having more data before
        // the reload from the first page.
        if (this.pendingRefresh != pendingRefresh) {
            this.pendingRefresh = pendingRefresh;
            if (multiColumnDelegate != null) {
                multiColumnDelegate.setHasMore(true);
            }
            if (singleColumnDelegate != null) {
                singleColumnDelegate.setHasMore(true);
            }
            refreshFeed();
        }
    }

    private IdCallback getTopWorkCallback() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14211);
        if (proxyResult.isSupported) {
            return (IdCallback) proxyResult.result;
        }
        // Built once and cached, so the single-column delegate and any later caller share one
        // instance.
        if (topWorkCallback == null) {
            topWorkCallback = new IdCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onFirstId(long PostId) {
                    if (PatchProxy.proxy(new Object[]{PostId}, this, quickRedirect, false, 14178).isSupported) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    // Eligible users get a one-time confirm dialog. Its stored flag is written
                    // false right after showing, whatever the user picks, so later taps get a
                    // one-item list dialog instead. Both paths end in showStickTopWorkDialog.
                    if (canTopWork) {
                        if (SPHelper.getBoolean(getContext(), "first_time_show_top_dialog", true)) {
                            new ConfirmDialog.Builder(getContext())
                                    .setDescString(getContext().getString(com.garnomex.biz.user.R.string.able_top_work_desc))
                                    .setCancelString(getContext().getString(com.garnomex.biz.user.R.string.mydialog_cancel))
                                    .setActionString(getContext().getString(com.garnomex.biz.user.R.string.top_this_work_in_my_profile))
                                    .setActionClickListener(v -> confirmReplace(PostId, v))
                                    .create()
                                    .safeShow();
                            SPHelper.putBoolean(getContext(), "first_time_show_top_dialog", false);
                        } else {
                            new ListDialog.Builder(getContext())
                                    .addItem(getContext().getString(com.garnomex.biz.user.R.string.top_this_work_in_my_profile), v -> confirmStick(PostId, v))
                                    .create()
                                    .safeShow();
                        }

                    } else {
                        // Ineligible users get a list item that opens an explanation dialog, whose
                        // action dispatches a fixed deep link through CMC.
                        new ListDialog.Builder(getContext())
                                .addItem(getContext().getString(com.garnomex.biz.user.R.string.top_this_work_in_my_profile), v -> showUnableTopDialog(v))
                                .create()
                                .safeShow();
                    }

                }

                private void confirmReplace(long PostId, View v) {
                    if (PatchProxy.proxy(new Object[]{PostId, v}, this, quickRedirect, false, 14179).isSupported) {
                        return;
                    }
                    showStickTopWorkDialog(PostId);
                }

                private void confirmStick(long PostId, View v) {
                    if (PatchProxy.proxy(new Object[]{PostId, v}, this, quickRedirect, false, 14175).isSupported) {
                        return;
                    }
                    showStickTopWorkDialog(PostId);
                }

                private void showUnableTopDialog(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 14180).isSupported) {
                        return;
                    }
                    new ConfirmDialog.Builder(getContext())
                            .setDescString(getContext().getString(com.garnomex.biz.user.R.string.unable_top_work_desc))
                            .setCancelString(getContext().getString(com.garnomex.biz.user.R.string.mydialog_cancel))
                            .setActionString(getContext().getString(com.garnomex.biz.user.R.string.how_to_be_a_verified_user))
                            .setActionClickListener(v -> openVerificationGuide(v))
                            .create()
                            .safeShow();
                }

                private void openVerificationGuide(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 14176).isSupported) {
                        return;
                    }
                    CMC.dispatchDeepLink(getContext(),
                            Uri.parse("https://app.example/item/detail/6632942738381734151"));
                }

                @Override
                public void onSecondId(long PostId) {
                    if (PatchProxy.proxy(new Object[]{PostId}, this, quickRedirect, false, 14177).isSupported) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    new ListDialog.Builder(getContext())
                            .addItem(getContext().getString(com.garnomex.biz.user.R.string.cancel_top), v -> cancelTopWork(PostId, v))
                            .create()
                            .safeShow();
                }

                private void cancelTopWork(long PostId, View v) {
                    if (PatchProxy.proxy(new Object[]{PostId, v}, this, quickRedirect, false, 14174).isSupported) {
                        return;
                    }
                    // A successful cancel reloads the feed so the pin state shown comes from the
                    // server.
                    if (CMC.getService(IUserService.class) != null) {
                        CMC.getService(IUserService.class).cancelTopWork(PostId, new BCYDataCallback<String>() {
                            public static ChangeQuickRedirect quickRedirect;

                            @Override
                            public void onDataResult(String data) {
                                onCancelResult(data);
                            }

                            public void onCancelResult(String data) {
                                if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 14173).isSupported) {
                                    return;
                                }
                                refreshFeed();
                            }

                        });
                    }
                }
            };
        }
        return topWorkCallback;
    }

    private void setupRecyclerView() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14223).isSupported) {
            return;
        }
        SafeGridLayoutManager gridLayoutManager = new SafeGridLayoutManager(getActivity(), SPAN_COUNT) {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onLayoutError(Exception e) {
                if (PatchProxy.proxy(new Object[]{e}, this, quickRedirect, false, 14181).isSupported) {
                    return;
                }
                // After the superclass handling, the grid mode, the cursor, the delegate and total
                // item counts and the stack trace are logged.
                super.onLayoutError(e);
                int itemCount1 = currentDelegate == null ? 0 : currentDelegate.getItemCount();
                int itemCount2 = feedAdapter == null ? 0 : feedAdapter.getItemCount();
                ErrorLogger.logError("user recycler view exception: " + isLikeTab + ", since: " + since +
                        ",count: " + itemCount1 + "-" + itemCount2 + ", \n" + Log.getStackTraceString(e));
            }
        };
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public int getSpanSize(int position) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, quickRedirect, false, 14182);
                if (proxyResult.isSupported) return (int) proxyResult.result;
                // Header items span all three columns. For delegate items, position - 1 turns the
                // concat position into the delegate's own index, which holds while the header
                // supplies exactly one item. The delegate's empty view spans the full width, grid
                // items take one span and single-column items take three. Example: concat position
                // 4 in grid mode is delegate index 3 and gets span 1.
                ConcatAdapter.AdapterWrapper wrapper = feedAdapter.findWrapper(position);
                if (wrapper != null && wrapper.getAdapter() == currentDelegate) {
                    int type = currentDelegate.getItemViewType(position - 1);
                    if (type == UserFeedAdapter.emptyViewType) {
                        return SPAN_COUNT;
                    }
                    return isLikeTab ? SINGLE_SPAN : SPAN_COUNT;
                } else {
                    return SPAN_COUNT;
                }
            }
        });
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged rebinds rows in place without the default
        // cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // The decoration is added here only when the tab starts in grid mode; later toggles add
        // and remove it in switchAdapterDelegate.
        if (isLikeTab) {
            if (itemDecoration == null && getActivity() != null) {
                itemDecoration = new FilteredGridDecoration(getActivity());
            }
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        // setScrollListener must be called before the view is created, because the listener is
        // attached only here.
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14206).isSupported) {
            return;
        }

        // The lambda passes the refresh widget's callback on to onRefresh.
        refreshLayout.a((com.scwang.smartrefresh.layout.f.b) layout -> onRefresh(layout));

        emptyPostGuideBg.setOnClickListener(v -> onPublishClick(v));
    }

    private void onRefresh(@NonNull j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, quickRedirect, false, 14222).isSupported) {
            return;
        }
        // Despite its name, onRefresh loads the next page. It does nothing while a load is running
        // or after an empty page has marked the end.
        if (isLoading || noMoreData) {
            return;
        }
        loadMoreIfNeeded();
    }

    private void onPublishClick(View View) {
        if (PatchProxy.proxy(new Object[]{View}, this, quickRedirect, false, 14196).isSupported) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Opens the publish plugin with an empty Bundle.
        CMC.getPluginService(PublishServiceApi.class).startPublish(getActivity(), new Bundle());
    }

    @Subscribe
    public void onUserSessionChanged(UserPlaceholder placeholder) {
        if (PatchProxy.proxy(new Object[]{placeholder}, this, quickRedirect, false, 14215).isSupported) {
            return;
        }
        // Reloads only when the profile shown belongs to the signed-in user.
        if (TextUtils.equals(userId, SessionManager.getInstance().getUserSession().getUid())) {
            refreshFeed();
        }
    }

    @Subscribe
    public void onUserEvent(UserTag event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 14209).isSupported) {
            return;
        }
        // Any non-null event causes a reload from the first page.
        if (event != null) {
            refreshFeed();
        }
    }

    @Subscribe
    public void onPublishEvent(PublishEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 14224).isSupported) {
            return;
        }
        if (event != null) {
            refreshFeed();
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14210).isSupported) {
            return;
        }
        // isLoading guards against overlapping requests and is cleared only in showFeeds and
        // showFeedError.
        if (isLoading) {
            return;
        }

        isLoading = true;
        // On the first post page the old ask is dropped and privacy is requested, and empty-state
        // decisions wait for the asks. Later pages and the other filter mark asks as already
        // handled, so showFeeds decides alone.
        if (since.equals("0") && TextUtils.equals(feedFilter, TYPE_POST)) {
            hasAskLoaded = false;
            ask = null;
            presenter.changePrivacy(userId);
        } else {
            hasAskLoaded = true;
        }
        hasFeedLoaded = false;
        try {
            // The post filter requests asks and then filtered feeds with pendingRefresh; other
            // filters request collections and plain feeds. A non-numeric userId makes parseLong
            // throw, so the feed request is skipped, although loadAsks has already been called in
            // the post branch.
            if (TextUtils.equals(feedFilter, TYPE_POST)) { // 加载作品
                presenter.loadAsks(userId);
                presenter.loadFeedsWithFilter(Long.parseLong(userId), since, pendingRefresh, isLikeTab);
            } else { // 加载合集
                presenter.loadCollections(userId);
                presenter.loadFeeds(Long.parseLong(userId), since, isLikeTab);
            }
        } catch (NumberFormatException ignored) {
        }

    }

    private void loadMoreIfNeeded() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14187).isSupported) {
            return;
        }
        // A since of "0" means no page has given a cursor yet, so there is nothing to continue
        // from. stopScroll halts any fling while the next page loads.
        if (!TextUtils.equals(since, "0")) {
            initAction();
            recyclerView.stopScroll();
        }
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14212).isSupported) {
            return;
        }
        // Scrolling to the top first makes the reloaded first page start in view.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
        refreshFeed();
    }

    public void refreshFeed() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14216).isSupported) {
            return;
        }
        if (isLoading) {
            return;
        }
        // Setting since to "0" makes showFeeds replace the delegate's items instead of appending
        // to them.
        since = "0";
        noMoreData = false;
        if (refreshLayout != null) {
            refreshLayout.s(false);
        }
        initAction();
    }

    @Override
    public void showFeeds(List<Feed> feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, quickRedirect, false, 14219).isSupported) {
            return;
        }
        // A result for a detached or finishing activity is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        isLoading = false;
        hasFeedLoaded = true;

        // First-page branch. An empty result hides the header and clears firstFeed. If the ask
        // state is already known, it shows either the empty state or the greeting at index 0;
        // otherwise showAsks decides later.
        if (TextUtils2.isNonEmptyEqual(since, "0")) { // 刷新
            if (feeds != null) {
                currentDelegate.resetFeeds(feeds);
            }
            if (feeds == null || feeds.isEmpty()) {  // reset列表 列表为空
                userFeedAdapter.setHeaderShown(false);
                firstFeed = null;
                if (hasAskLoaded) {
                    if (ask == null) {
                        showEmptyState();
                    } else {
                        currentDelegate.addGreeting(0, ask);
                        showContent();
                    }
                }
            } else {
                // With feeds present, an ask that has already arrived is placed at index 1, right
                // after the first feed.
                userFeedAdapter.setHeaderShown(true);
                firstFeed = feeds.get(0);

                if (hasAskLoaded && ask != null) {
                    currentDelegate.addGreeting(1, ask);
                }
                showContent();
                refreshLayout.l();
            }
        } else { // 加载更多
            // A later page that comes back empty ends paging until the next refresh.
            if (feeds.isEmpty()) {
                noMoreData = true;
                refreshLayout.d();
            } else {
                currentDelegate.appendFeeds(feeds);
                refreshLayout.l();
            }
            showContent();
        }

        // Example: if the delegate now holds feeds A to J, since becomes J.getSince() and the next
        // onRefresh continues from J. If no last feed is found, since returns to "0" and
        // loadMoreIfNeeded does nothing.
        List<Feed> allFeeds = currentDelegate.getFeeds();
        Feed lastFeed = CollectionUtils.safeGet(allFeeds, allFeeds.size() - 1);
        since = lastFeed != null ? lastFeed.getSince() : "0";
        // Success is reported with status 1; showFeedError reports the error's status.
        CMC.getService(IFeedService.class).monitorFeedShow("profile", 1, null);
    }

    @Override
    public void showFeedError(BCYNetError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 14202).isSupported) {
            return;
        }
        // Clearing isLoading lets a retry or refresh run again. The failure view is shown for
        // first pages and later pages alike.
        isLoading = false;
        refreshLayout.a();
        showLoadError();

        if (error == null) {
            return;
        }
        CMC.getService(IFeedService.class).monitorFeedShow("profile", error.status, error.toString());
    }

    @Override
    public void showAsks(List<Ask> asks) {
        if (PatchProxy.proxy(new Object[]{asks}, this, quickRedirect, false, 14197).isSupported) {
            return;
        }
        // Only the first ask is used. Example: feeds A and B have already loaded and firstFeed is
        // A, so the ask goes to index 1 after A; with no feeds it goes to index 0.
        hasAskLoaded = true;
        if (asks == null || asks.isEmpty()) {
            if (hasFeedLoaded && firstFeed == null) {
                showEmptyState();
            }
            return;
        }
        ask = asks.get(0);
        if (hasFeedLoaded) {
            if (firstFeed != null) {
                currentDelegate.addGreeting(1, ask);
            } else {
                currentDelegate.addGreeting(0, ask);
            }
            showContent();
        }
    }

    @Override
    public void showError(BCYNetError error) {
        // A failed ask request counts as answered, so the empty state can still appear when the
        // feed came back empty.
        hasAskLoaded = true;
        if (hasFeedLoaded && firstFeed == null) {
            showEmptyState();
        }
    }

    @Override
    public void showPrivacySetting(PrivacySetting setting) {
        if (PatchProxy.proxy(new Object[]{setting}, this, quickRedirect, false, 14192).isSupported) {
            return;
        }
        if (setting != null) {
            // A disabled setting locks the tab.
            isLikeLocked = !setting.getEnable();
            updateLikeLock(isLikeLocked);
        }
    }

    @Override
    public void showAskError(BCYNetError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 14188).isSupported) {
            return;
        }
        // This error callback also treats the tab as locked.
        isLikeLocked = true;
        updateLikeLock(true);
    }

    private void updateLikeLock(boolean isLocked) {
        if (PatchProxy.proxy(new Object[]{isLocked ? (byte) 1 : (byte) 0}, this, quickRedirect, false, 14194).isSupported) {
            return;
        }
        // The empty state is forced only for someone else's profile; the owner's own tab is left
        // as it is.
        if (isLocked && !SessionManager.getInstance().isSelf(userId)) {
            showEmptyState();
        }
    }

    private void showLoadError() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14221).isSupported) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The scroll view hosts the progress widget, so it becomes visible for failure and empty
        // states, and showContent hides it again.
        scrollView.setVisibility(View.VISIBLE);
        progress.setFailTexts(getString(com.garnomex.biz.user.R.string.fail_to_load), getString(com.garnomex.biz.user.R.string.click_retry));
        progress.setMessage2Color(ContextCompat.getColor(App.context(), com.garnomex.biz.user.R.color.D_B60));
        progress.setOneLine(false);
        progress.setFailBias(0.2f);
        progress.setState(ProgressState.FAIL);
    }

    private void showEmptyState() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14203).isSupported) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        // The custom view is inflated once and receives the retryListener present at that moment;
        // a later setRetryListener call updates only the progress widget.
        if (customErrorView == null) {
            customErrorView = LayoutInflater.from(getActivity()).inflate(com.garnomex.biz.user.R.layout.user_custom_error_layout, null);
            customErrorView.setOnClickListener(retryListener);
            progress.setCustomView(customErrorView);
        }
        customErrorView.setVisibility(View.VISIBLE);
        TextView errorTextView = (TextView) customErrorView.findViewById(com.garnomex.biz.user.R.id.tv_progress_fail);

        // On the post filter, other users see a hint while the owner sees the publish guide
        // instead. On other filters the owner's text comes first, then the locked text, then the
        // plain empty text.
        if (TextUtils.equals(feedFilter, TYPE_POST)) {
            if (!SessionManager.getInstance().isSelf(userId)) {
                errorTextView.setText(com.garnomex.biz.user.R.string.empty_user_post_hint);
            } else {
                customErrorView.setVisibility(View.GONE);
                emptyPostGuideContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (SessionManager.getInstance().isSelf(userId)) {
                errorTextView.setText(com.garnomex.biz.user.R.string.empty_no_like_item_self);
            } else if (isLikeLocked) {
                errorTextView.setText(com.garnomex.biz.user.R.string.user_lock_like_item);
            } else {
                errorTextView.setText(com.garnomex.biz.user.R.string.empty_no_like_item);
            }
        }
        progress.setState(ProgressState.CUSTOM);
    }

    private void showContent() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14213).isSupported) {
            return;
        }
        // Hides both the empty-state host and the publish guide so the list is shown.
        progress.setState(ProgressState.DONE);
        scrollView.setVisibility(View.GONE);
        emptyPostGuideContainer.setVisibility(View.GONE);
    }

    public void setRetryListener(View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, quickRedirect, false, 14214).isSupported) {
            return;
        }
        // Safe to call before or after onCreateView; the listener is stored and also applied to
        // the progress widget when it exists.
        this.retryListener = listener;
        if (progress != null) {
            progress.setOnRetryListener(listener);
        }
    }

    @Override
    public void onVisible() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14198).isSupported) {
            return;
        }
        impressionManager.resumeImpressions();
    }

    @Override
    public void onInvisible() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14193).isSupported) {
            return;
        }
        impressionManager.pauseImpressions();
    }

    public void computeImpressions() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14189).isSupported) {
            return;
        }
        impressionManager.computeImpressions();
    }

    public void setIndexCallback(IndexCallback callback) {
        this.callback = callback;
    }

    public void setScrollListener(FpsPageScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 14200).isSupported) {
            return;
        }
        // Tags tracked events with the current layout: multiple for grid, single otherwise.
        if (isLikeTab) {
            event.addParams("layout_type", "multiple");
        } else {
            event.addParams("layout_type", "single");
        }
    }

    @Override
    public void showCollections(CollectionList list) {
        if (PatchProxy.proxy(new Object[]{list}, this, quickRedirect, false, 14207).isSupported) {
            return;
        }
        // Collections go to the header adapter, and showPostError clears them with null.
        userFeedAdapter.setCollectionList(list);
    }

    @Override
    public void showPostError(BCYNetError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 14183).isSupported) {
            return;
        }
        userFeedAdapter.setCollectionList((CollectionList) null);
    }

    @Override
    public void onPageSelected(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, quickRedirect, false, 14191).isSupported) {
            return;
        }
        // position is used as a bottom padding in pixels. The footer is created once with the
        // first value, and later calls only pass the value on to the active delegate, whose cast
        // matches the concrete type created in switchAdapterDelegate.
        if (footerView == null && getActivity() != null) {
            footerView = new LoadFooter(getActivity());
            footerView.setPaddingBottom(position);
            refreshLayout.a(footerView);
        }
        if (isLikeTab) {
            if (multiColumnDelegate != null) {
                ((UserFeedAdapter) multiColumnDelegate).showEmpty(position);
            }
        } else {
            if (singleColumnDelegate != null) {
                ((UserPostAdapter) singleColumnDelegate).ensureFooter(position);
            }
        }
    }
}
