/*
 * Shows the "mine" page for a signed-out user: a login button, a settings entry with an update
 * dot, and server-configured groups of entry items laid out four per row. onCreateView wires the
 * views and then starts loadMyInfoItems. When that config request succeeds, it renders the grid,
 * which fills badgeHolders, and only then fetches the game list, requests game-center data and
 * resets several badges, since each of those looks items up in badgeHolders by badge id. Badge
 * changes also arrive from outside through an EventBus subscriber and the commerce service
 * observer callback, and some are broadcast back as EventBus events.
 */
package com.garnomex.biz.user.mypage;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.calvito.bcywebview.biz.setting.UpdateNotifier;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.UserMonitor;
import com.garnomex.biz.user.game.GameCache;
import com.garnomex.biz.user.game.GameDefaults;
import com.garnomex.biz.user.net.UserRequests;
import com.garnomex.biz.user.setting.SettingActivity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.model.GameCenterEnterBean;
import com.garnomex.commonbiz.model.GameItem;
import com.garnomex.commonbiz.model.MyInfoItemList;
import com.garnomex.commonbiz.model.MyInfoItemModel;
import com.garnomex.commonbiz.model.PlayItemList;
import com.garnomex.commonbiz.service.model.FlagHolder;
import com.garnomex.commonbiz.service.commerce.ICommerceService;
import com.garnomex.commonbiz.service.commerce.model.ShowFlag;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.widget.fragment.ContentFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshScrollView;
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView;
import com.garnomex.design.button.BcyButton;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.scwang.smartrefresh.layout.a.j;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MyPageWithoutLoginFragment extends ContentFragment implements View.OnClickListener, ICommerceService.GameCenterEnterListener {
    /**
     * Items per row; also divides the real screen width to size each item, so 1080 px gives 270 px
     * per item.
     */
    private static final int gridColumnCount = 4;
    /**
     * Last successfully loaded page config, one entry per titled group; rendering reads it and
     * skips empty groups.
     */
    private List<MyInfoItemList> infoItemLists;
    private LinearLayout gridContainer;
    private BcyButton loginButton;
    private SmartRefreshScrollView refreshScrollView;
    private RelativeLayout settingContainer;
    private BcyProgress progress;
    /**
     * Games from the latest promo response; null until a response with status 1 is parsed, which
     * keeps onGameCacheUpdated from acting earlier.
     */
    private List<GameItem> gameItems;
    private String gameListJson;
    /**
     * Item holders keyed by their badge id, filled during rendering; a later item with the same id
     * replaces the earlier one.
     */
    private HashMap<String, MyInfoItemHolder> badgeHolders;
    /**
     * Latest game-center data from the service; the game entry click does nothing while it is
     * null.
     */
    private GameCenterEnterBean gameCenterEnterBean;
    private TextView settingDot;
    private SimpleImpressionManager impressionManager;
    private AvatarView avatarView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The init steps run in this order because initProgressbar, initAction and initData all
        // use views found by initUi.
        View root = inflater.inflate(R.layout.fragment_my_page_without_login2, container, false);
        initArgs();
        initUi(root);
        initProgressbar(root);
        initAction();
        initData();
        // The check avoids a second registration when the view is recreated while the fragment
        // instance is still alive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registers this fragment so onEnterDataUpdated receives the game-center results that
        // requestGameCenterData asks for.
        CMC.getService(ICommerceService.class).registerGCEnterDataObserver(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CMC.getService(ICommerceService.class).unRegisterGCEnterDataObserver(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initArgs() {
        // Recreated on every view creation so holders from an old view hierarchy are not looked
        // up; the impression manager is kept instead.
        badgeHolders = new HashMap<>();
        if (impressionManager == null) {
            impressionManager = new SimpleImpressionManager();
        }
    }

    @Override
    public void initProgressbar(View root) {
        progress = root.findViewById(R.id.my_page_progress);

        Context context = getActivity();
        if (context != null) {
            // Pushes the spinner 36 dp down, but only when an activity is present to convert dp to
            // pixels.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progress.getLayoutParams();
            layoutParams.topMargin = UIUtils.dip2px(36, context);
            progress.setLayoutParams(layoutParams);

        }

        progress.setVisible(true);
        // The retry lambda captures the context read here, so if it was null the retry does
        // nothing.
        progress.setOnRetryListener(v -> retryLoading(context, v));
        progress.setState(ProgressState.ING);
    }

    private void retryLoading(Context context, View view) {
        if (context != null) {
            // Undoes the grey failure background set in onDataError before showing the loading
            // state again.
            progress.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            progress.setState(ProgressState.ING);
            initData();
        }
    }

    @Override
    public void initUi(View root) {
        loginButton = (BcyButton) root.findViewById(R.id.login_btn);
        gridContainer = (LinearLayout) root.findViewById(R.id.my_info_item_container);
        refreshScrollView = (SmartRefreshScrollView) root.findViewById(R.id.scrollview);
        refreshScrollView.setRefreshHeader(new RefreshHeaderView(getContext()));
        // Pull-to-refresh stays off until the first load either succeeds or fails, and both
        // callbacks turn it on.
        refreshScrollView.setEnableRefresh(false);
        settingContainer = (RelativeLayout) root.findViewById(R.id.my_info_setting_container_without_login);
        settingDot = root.findViewById(R.id.my_info_setting_dot_without_login);
        avatarView = root.findViewById(R.id.avatar);
        avatarView.setAvatarResource(R.drawable.user_pic_big);
        updateSettingDot();

    }

    @Override
    public void initAction() {
        loginButton.setOnClickListener(this);
        refreshScrollView.setOnRefreshListener(refreshLayout -> onRefreshRequested(refreshLayout));
        settingContainer.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh reloads the whole page config, which re-renders the grid and repeats all the
     * follow-up requests.
     */
    private void onRefreshRequested(j refreshLayout) {
        initData();
    }

    @Override
    public void initData() {
        loadMyInfoItems();
    }

    private void fetchGameList() {
        // The body is read as a raw JSON string; only a top-level status of 1 leads to parsing
        // "data" into games. Any other status, a null body or a parse exception leaves gameItems
        // as it was.
        UserRequests.getPromoEntry(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, SsResponse<String> response) {
                if (response == null || null == response.body()) {
                    return;
                }
                gameListJson = response.body();
                try {
                    JSONObject data = new JSONObject(gameListJson);
                    int code = data.getInt("status");
                    if (code == 1) {
                        PlayItemList gameRaw = BCYGson.get().fromJson(data.getString("data"), PlayItemList.class);
                        gameItems = gameRaw.getPlayItems();
                        // Runs only after gameItems has been replaced, since the cache comparison
                        // reads it.
                        loadCachedGames();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {

            }
        });
    }

    private void requestGameCenterData() {
        // The result is delivered asynchronously to onEnterDataUpdated, not returned here.
        CMC.getService(ICommerceService.class).getGameCenterEnterData(10);
        // Requires renderMyInfoItems to have run first; if the config has no game item, no click
        // handler is attached.
        MyInfoItemHolder gameItemHolder = badgeHolders.get(MineDotManager.gameId);
        if (gameItemHolder != null) {
            gameItemHolder.setOnClickListener(view -> onGameCenterEntryClick(view));
        }
    }

    private void onGameCenterEntryClick(View view) {
        if (gameCenterEnterBean == null) {
            return;
        }
        // The red-dot link is used only while the dot is showing and the link is non-empty;
        // otherwise the regular game-center link opens.
        String redSchema = "";
        if (gameCenterEnterBean.isShowRedDot()) {
            redSchema = gameCenterEnterBean.getRedDotSchema();
        }
        String schema = TextUtils.isEmpty(redSchema) ? gameCenterEnterBean.getGameCenterSchema() : redSchema;
        DeepLinkDispatcher2.openDeepLink(getContext(), Uri.parse(schema), true);

        // Clears both flags and saves them through the service so the badge stays hidden after the
        // entry has been opened.
        gameCenterEnterBean.setFirstShow(false);
        gameCenterEnterBean.setShowRedDot(false);
        CMC.getService(ICommerceService.class).updateGameCenterEnterDataLocal(gameCenterEnterBean);

        Event event = Event.create("gc_entrance_click");
        addGameCenterParams(event);
        EventLogger.log(event);
    }

    private void loadCachedGames() {
        if (getActivity() == null) {
            return;
        }
        // The preference defaults to true. While it is true, the fetched list is saved to the
        // cache, and the badge update is left to the GameDefaults subscriber. Once it is false,
        // the comparison runs at once with a fresh GameDefaults.
        boolean isFirst = SPHelper.getBoolean(getActivity(), "first_time_get_game_cache", true);
        if (isFirst) {
            GameCache.saveGameList(getActivity(), gameItems);
        } else {
            onGameCacheUpdated(new GameDefaults());
        }
    }

    @Subscribe
    public void onGameCacheUpdated(GameDefaults defaults) {
        // Also reachable as an EventBus subscriber before any game list has been parsed, so it
        // exits until one exists.
        if (gameItems == null)
            return;

        List<GameItem> cachedGames = GameCache.getGameList();

        // show the dot when any fetched game is not in the cache yet
        boolean shouldShowDot = false;
        for (GameItem item : gameItems) {
            // Uses equals on GameItem. For example, fetched [A, B] and cached [A] show the dot
            // because of B, while an empty fetched list never shows it.
            if (!cachedGames.contains(item)) {
                shouldShowDot = true;
                break;
            }
        }

        updateRedDotBadge(shouldShowDot);
    }

    private void updateRedDotBadge(boolean shouldShowDot) {
        // Applies to the item whose badge id is genericId, not the game item; it is skipped when
        // that item or its badge info is missing.
        MyInfoItemHolder holder = badgeHolders.get(MineDotManager.genericId);
        if (holder != null && holder.model != null && holder.model.badgeInfo != null) {
            holder.model.badgeInfo.shouldShow = shouldShowDot;
            holder.model.badgeInfo.type = MineDotManager.simpleBadgeType;
            holder.refreshBadge();

            // Broadcasts the same flag so other subscribers can mirror this badge; nothing is
            // posted when the holder is absent.
            EventBus.getDefault().post(new FlagHolder(shouldShowDot));
        }
    }

    @Override
    public void onPageShown() {
        // Posted so the scroll runs after any pending layout pass on the view.
        refreshScrollView.post(new Runnable() {
            @Override
            public void run() {
                refreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
                refreshScrollView.scrollToTop();
            }
        });
    }

    private void loadMyInfoItems() {
        // Captured before the request so the reported time covers the full network round trip and
        // the rendering.
        final long startTime = System.currentTimeMillis();
        UserRequests.getUserHomeUiConfig2(new BCYDataCallback<List<MyInfoItemList>>() {
            @Override
            public void onDataResult(List<MyInfoItemList> myInfoItemLists) {
                onInfoItemsLoaded(myInfoItemLists);
            }

            @Override
            public void onDataError(BCYNetError error) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Grey background and FAIL state give the progress view its retry UI;
                    // retryLoading reverts both.
                    progress.setBackgroundColor(ContextCompat.getColor(activity, R.color.D_CustomGray));
                    progress.setState(ProgressState.FAIL);
                }
                refreshScrollView.finishLoadMore();
                refreshScrollView.finishRefresh();
                refreshScrollView.setEnableRefresh(true);

                // Reports the error's status with the same second argument as the success report,
                // which always sends 1 as the status.
                UserMonitor.reportMineTabResult(error.status, 0);
            }

            public void onInfoItemsLoaded(List<MyInfoItemList> myInfoItemLists) {
                infoItemLists = myInfoItemLists;
                // Hides the loader and ends any pull-to-refresh animation before the content is
                // built.
                progress.setState(ProgressState.DONE);
                refreshScrollView.finishLoadMore();
                refreshScrollView.finishRefresh();
                refreshScrollView.setEnableRefresh(true);
                // Must come before the three follow-up steps, because rendering is what fills
                // badgeHolders for them.
                renderMyInfoItems();

                fetchGameList();

                requestGameCenterData();

                refreshBadgeStates();

                UserMonitor.reportMineTabResult(1, 0);
                // Elapsed milliseconds from request start to the end of the follow-up calls; the
                // game and game-center requests are only started here, not awaited.
                UserMonitor.reportMineTabTime(System.currentTimeMillis() - startTime, 0);
            }

        });
    }

    private void refreshBadgeStates() {
        // clear dot
        MyInfoItemHolder clearDotHolder = badgeHolders.get(MineDotManager.clearDotId);
        // Each reset runs only if the config contained an item with that badge id.
        if (clearDotHolder != null && clearDotHolder.model != null) {
            // Reset through MineDotManager with no extra data, hidden and zero; the holder then
            // redraws its badge from the model.
            MineDotManager.updateDot(clearDotHolder.model.badgeInfo, null, false, 0);
            clearDotHolder.refreshBadge();
        }
        MyInfoItemHolder collectionTipHolder = badgeHolders.get(MineDotManager.collectionTipId);
        if (collectionTipHolder != null && collectionTipHolder.model != null) {
            MineDotManager.updateDot(collectionTipHolder.model.badgeInfo, null, false, 0);
            collectionTipHolder.refreshBadge();
        }

        bindGameCenterBadge();
    }

    private void renderMyInfoItems() {
        if (getActivity() == null) {
            return;
        }
        // A null or empty config leaves any grid already on screen untouched.
        if (infoItemLists == null || infoItemLists.size() <= 0) {
            return;
        }
        // Clears the old grid so a refresh does not append a second copy; badgeHolders is not
        // cleared, and entries are replaced by id.
        if (gridContainer.getChildCount() > 0) {
            gridContainer.removeAllViews();
        }

        int itemWidth = UIUtils.getRealScreenWidth(App.context()) / gridColumnCount;

        for (MyInfoItemList list : infoItemLists) {
            if (list.grid_list == null || list.grid_list.size() <= 0) {
                continue;
            }

            // add title

            View listTextView = LayoutInflater.from(getActivity()).inflate(R.layout.my_info_item_list_text, gridContainer, false);
            // The first group's title gets a 28 dp top margin and later groups get 44 dp; the
            // margin is only set when the inflated root is a LinearLayout with LinearLayout
            // params.
            if (listTextView instanceof LinearLayout && infoItemLists.indexOf(list) == 0 && listTextView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) listTextView.getLayoutParams()).topMargin = UIUtils.dip2px(28, App.context());
            } else if (listTextView instanceof LinearLayout && infoItemLists.indexOf(list) > 0 && listTextView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) listTextView.getLayoutParams()).topMargin = UIUtils.dip2px(44, App.context());
            }
            TextView listTitleTv = listTextView.findViewById(R.id.my_info_item_list_title);
            listTitleTv.setText(list.title);
            gridContainer.addView(listTextView);

            LinearLayout gridItemLayout = createRowLayout();
            // A null row means the activity is gone, so rendering stops for all remaining groups.
            if (gridItemLayout == null) {
                return;
            }

            for (int j = 0; j < list.grid_list.size(); j++) {
                MyInfoItemModel model = list.grid_list.get(j);

                View rawView = LayoutInflater.from(getActivity()).inflate(R.layout.my_info_item, gridItemLayout, false);
                if (rawView.getLayoutParams() != null) {
                    rawView.getLayoutParams().width = itemWidth;
                    // A holder is created only when the inflated item has layout params, so only
                    // then can its badge be registered.
                    MyInfoItemHolder holder = new MyInfoItemHolder(getActivity(), rawView, model);
                    if (model.badgeInfo != null) {
                        badgeHolders.put(model.badgeInfo.id, holder);
                    }
                }

                // Fills the current row up to four items, and on the fifth item adds the full row
                // and starts a new one. For six items, items 0 to 3 go in row one, item 4 closes
                // row one and starts row two, and item 5 joins row two.
                if (gridItemLayout.getChildCount() < gridColumnCount) {
                    if (rawView.getLayoutParams() != null) {
                        gridItemLayout.addView(rawView);
                    }
                } else if (gridItemLayout.getChildCount() >= gridColumnCount) {
                    gridContainer.addView(gridItemLayout);
                    gridItemLayout = createRowLayout();
                    if (gridItemLayout == null) {
                        break;
                    }
                    gridItemLayout.addView(rawView);
                }

                // The final item of a group adds its unfinished row, so a group of 5 ends with a
                // row holding a single item.
                if (j == list.grid_list.size() - 1) {
                    gridContainer.addView(gridItemLayout);
                }

                // Only the game-center item is tracked for impressions; its inflated view must
                // implement ImpressionView for the cast to succeed.
                if (model.badgeInfo != null && TextUtils.equals(model.badgeInfo.id, MineDotManager.gameId)) {
                    SimpleImpressionItem impressionItem = new SimpleImpressionItem();
                    // The impression manager calls back with visibility changes;
                    // onVisibilityChanged resumes or pauses it as the page is shown or hidden.
                    impressionManager.bindEventImpression(impressionItem, (ImpressionView) rawView, (OnVisibilityChangedListener) visible -> onImpressionVisibility(visible));
                }
            }
        }
    }

    private void onImpressionVisibility(boolean visible) {
        // Logs only when the item becomes visible, not when it is hidden.
        if (visible) {
            Event event = Event.create("gc_entrance_show");
            addGameCenterParams(event);
            EventLogger.log(event);
        }
    }

    private void addGameCenterParams(Event event) {
        // Shared by the entrance show and click events so both carry the same parameters.
        event.addParams("tl_type", "rawdata_card")
                .addParams("from_source", "mine_page")
                .addParams("params_for_special", "game_platform")
                .addParams("target_app_id", "2210");
    }

    private void bindGameCenterBadge() {
        if (badgeHolders == null) {
            return;
        }
        // Handles the comic-contribute item: it resets the badge like refreshBadgeStates does,
        // then installs its own click handler.
        MyInfoItemHolder comicHolder = badgeHolders.get(MineDotManager.comicContributeId);
        if (comicHolder != null && comicHolder.model != null) {
            MineDotManager.updateDot(comicHolder.model.badgeInfo, null, false, 0);
            comicHolder.refreshBadge();
            comicHolder.setOnClickListener(view -> onBadgeItemClick(comicHolder, view));
        }
    }

    private void onBadgeItemClick(MyInfoItemHolder holder, View view) {
        EventLogger.log(this, Event.create("click_comic_event"));
        // Signed-out users are sent to login, with no source, when the item requires it. Otherwise
        // the badge is hidden only if the deep link opened, the badge info exists and
        // MineDotManager confirms the tip was cleared, checked in that order.
        if (holder.model.needLogin && !SessionManager.getInstance().isLogin()) {
            CMC.getService(IAccountService.class).goLoginPage(getActivity(), null);
        } else if (DeepLinkDispatcher2.openDeepLink(getActivity(), Uri.parse(holder.model.routeUrl), true)
                && holder.model.badgeInfo != null && MineDotManager.clearDotTip(holder.model.badgeInfo.id)) {
            holder.model.badgeInfo.shouldShow = false;
            holder.refreshBadge();
        }
    }

    private LinearLayout createRowLayout() {
        // Returns null once the fragment is detached; callers stop building the grid in that case.
        if (getActivity() == null) {
            return null;
        }
        LinearLayout horizontalLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20 dp top padding spaces each row from the one above it.
        horizontalLayout.setPadding(0, UIUtils.dip2px(20, App.context()), 0, 0);
        horizontalLayout.setLayoutParams(layoutParams);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.gravity = Gravity.START;

        return horizontalLayout;
    }

    private void updateSettingDot() {
        if (settingDot == null) {
            return;
        }
        // Re-evaluated on each visibility change, so the dot follows the current update state when
        // the page returns.
        if (UpdateNotifier.shouldShowUpdateDialog()) {
            settingDot.setVisibility(View.VISIBLE);
        } else {
            settingDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.login_btn) {
            // Passes "myself_click_login" as the source, unlike the comic item's login path, which
            // passes null.
            CMC.getService(IAccountService.class).goLoginPage(getActivity(), "myself_click_login");
        } else if (id == R.id.my_info_setting_container_without_login) {
            SettingActivity.start(getActivity());
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisible, isVisibleToUser);
        updateSettingDot();
        // Recreated here in case visibility changes arrive before initArgs has run.
        if (impressionManager == null) {
            impressionManager = new SimpleImpressionManager();
        }
        if (isVisible) {
            // Impressions are counted only while the page is visible.
            impressionManager.resumeImpressions();
        } else {
            impressionManager.pauseImpressions();
        }
    }

    @Override //game center entrance callback
    public void onEnterDataUpdated(GameCenterEnterBean canBeEntered) {
        // Stored even when no game item is rendered, so a later click on the entry can still use
        // it; the bean must be non-null because it is read at once.
        gameCenterEnterBean = canBeEntered;
        MyInfoItemHolder holder = badgeHolders.get(MineDotManager.gameId);

        boolean canEnter = canBeEntered.isShowRedDot();
        boolean isFirstShow = canBeEntered.isFirstShow();
        if (holder != null && holder.model != null && holder.model.badgeInfo != null) {
            // The badge shows when there is a red dot or on the first show, but the simple badge
            // type is set only for the red-dot case; otherwise the badge's existing type is kept.
            holder.model.badgeInfo.shouldShow = canEnter || isFirstShow;
            if (canEnter) {
                holder.model.badgeInfo.type = MineDotManager.simpleBadgeType;
            }
            holder.refreshBadge();
            // Broadcast only when the game item exists, carrying the same visibility value as the
            // badge.
            EventBus.getDefault().post(new ShowFlag(canEnter || isFirstShow));
        }
    }
}
