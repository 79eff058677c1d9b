/*
 * Shows a paged list of the users who favored one item. start passes the item id through the
 * intent, and onCreate wires the views in a fixed order. loadFavorUsers then fetches pages using a
 * since cursor, which is "0" at first and then the mSince of the last loaded user. favorUsers is
 * handed to the adapter and appended to by the network callback, which then notifies the adapter.
 * The BcyProgress overlay shows loading, done or failure, and its retry listener reloads from the
 * first cursor.
 */
package com.garnomex.biz.item.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.item.R;
import com.garnomex.biz.item.detail.adapter.FavorUserAdapter;
import com.garnomex.biz.item.network.ItemApi;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.FavorUserList;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;

import java.util.ArrayList;
import java.util.List;

public class FavorListActivity extends BaseActivity {
    public static ChangeQuickRedirect quickRedirect;
    private ActionBar actionBar;
    private View actionBarView;
    private RecyclerView recyclerView;
    private BcyProgress progress;
    private String itemId;
    private SmartRefreshRecycleView refreshView;
    private FavorUserAdapter adapter;
    /**
     * Only grows by appending pages; nothing here clears it, so every load adds onto what is
     * already there.
     */
    List<FavorUserList.UserWithSince> favorUsers = new ArrayList<>();
    /**
     * Counts load-more requests, not the first load, and is checked against 10 in onLoadMore.
     */
    private int pageCount;
    public static final String EMPTY_TEXT = "";

    /**
     * The extra key must match the one read in initArgs.
     */
    public static void start(Context context, String itemId) {
        if (PatchProxy.proxy(new Object[]{context, itemId}, null, quickRedirect, true, 7546).isSupported) {
            return;
        }
        Intent intent = new Intent(context, FavorListActivity.class);
        intent.putExtra("param_item_id", itemId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 7538).isSupported) {
            return;
        }
        // The onTrace calls with true and false bracket the lifecycle work for tracing.
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.FavorListActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The calls below depend on this order. initArgs sets itemId before initData sends it, and
        // initProgressbar and initUi create the progress view and adapter that the load callback
        // touches. initAction needs the refreshView that initUi finds.
        setContentView(R.layout.activity_favor_list);
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
        initData();
        logLikeListEvent();
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.FavorListActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7553).isSupported) {
            return;
        }
        this.itemId = getIntent().getStringExtra("param_item_id");
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7541).isSupported) {
            return;
        }
        this.actionBarView = findViewById(R.id.base_action_bar);
        this.actionBar = new ActionBar(this, this.actionBarView);
        this.actionBar.setTitle((CharSequence) getString(R.string.favor_list));
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7544).isSupported) {
            return;
        }
        this.progress = (BcyProgress) findViewById(R.id.common_progress);
        this.progress.setOnRetryListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FavorListActivity.this.onRetry(view);
            }
        });
        // Starts in the loading state; only the load callback moves it to DONE or FAIL.
        this.progress.setState(ProgressState.ING);
    }

    private void onRetry(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 7547).isSupported) {
            return;
        }
        // The error callback sets FAIL only while favorUsers is empty, so reloading from "0"
        // appends onto an empty list.
        this.progress.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7537).isSupported) {
            return;
        }
        this.refreshView = (SmartRefreshRecycleView) findViewById(R.id.favor_list);
        this.recyclerView = this.refreshView.recycleView;
        this.recyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
        this.adapter = new FavorUserAdapter(this.favorUsers, this, this);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7542).isSupported) {
            return;
        }
        // Only pulling for more is wired here; the first page comes from initData.
        this.refreshView.setOnLoadMoreListener((b) refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onLoadMore(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, quickRedirect, false, 7549).isSupported) {
            return;
        }
        // At most 10 further pages are loaded
        if (this.pageCount >= 10 || this.favorUsers.size() <= 0) {
            this.refreshView.finishLoadMoreWithNoMoreData();
            return;
        }
        this.pageCount++;
        // The last user's mSince is the cursor for the next page.
        loadFavorUsers(this.favorUsers.get(this.favorUsers.size() - 1).mSince);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7543).isSupported) {
            return;
        }
        // "0" is the cursor for the first page.
        loadFavorUsers("0");
    }

    private void loadFavorUsers(final String since) {
        if (PatchProxy.proxy(new Object[]{since}, this, quickRedirect, false, 7551).isSupported) {
            return;
        }
        // If the service lookup returns null, no request is sent and no callback runs, so the
        // progress state stays as it was.
        ItemApi itemApi = BCYCaller.getService(ItemApi.class);
        if (itemApi != null) {
            // Sends the session token, the item id and the cursor; the session is read anew on
            // each call.
            BCYCaller.call(itemApi.getFavorUserInfo(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("item_id", this.itemId).addParams("since", since)), new BCYDataCallback() {
                public static ChangeQuickRedirect quickRedirect;

                public void onUsersLoaded(FavorUserList result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 7535).isSupported) {
                        return;
                    }
                    // A null or empty page ends load-more; in both branches the overlay is set to
                    // DONE afterwards.
                    if (result == null || CollectionUtils.nullOrEmpty(result.mUserList)) {
                        FavorListActivity.this.refreshView.finishLoadMoreWithNoMoreData();
                    } else {
                        // start is the old size, so new rows take positions start to start plus
                        // count minus one; with 20 rows and a page of 15, positions 20 to 34 are
                        // inserted.
                        int start = FavorListActivity.this.favorUsers.size();
                        FavorListActivity.this.favorUsers.addAll(result.mUserList);
                        if (TextUtils2.isNonEmptyEqual(since, "")) {
                            FavorListActivity.this.adapter.notifyDataSetChanged();
                        } else {
                            FavorListActivity.this.adapter.notifyItemRangeInserted(start, result.mUserList.size());
                        }
                        // Ends the pending load-more so another pull can begin.
                        FavorListActivity.this.refreshView.finishLoadMore();
                    }
                    FavorListActivity.this.progress.setState(ProgressState.DONE);
                }

                @Override
                public void onDataResult(Object result) {
                    // Casts the untyped result; a result of any other type would throw
                    // ClassCastException here.
                    onUsersLoaded((FavorUserList) result);
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 7536).isSupported) {
                        return;
                    }
                    // If rows are already shown, an error leaves the list, the progress state and
                    // load-more untouched; only an empty list switches to FAIL and stops further
                    // pulls.
                    if (CollectionUtils.nullOrEmpty(FavorListActivity.this.favorUsers)) {
                        FavorListActivity.this.progress.setState(ProgressState.FAIL);
                        FavorListActivity.this.refreshView.finishLoadMoreWithNoMoreData();
                    }
                }
            });
        }
    }

    private void logLikeListEvent() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7539).isSupported) {
            return;
        }
        // Logged once per onCreate.
        EventLogger.log(this, Event.create("go_like_list"));
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7545);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        // Created on first request and cached in the inherited currentPageInfo, so later calls
        // return the same object.
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PageInfo.create("like_list");
        }
        return this.currentPageInfo;
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 7552).isSupported) {
            return;
        }
        super.handleTrackEvent(event);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7550).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.FavorListActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.FavorListActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 7540).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.FavorListActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.FavorListActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is boxed as a Byte of 1 or 0 for the proxy argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 7548).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.view.FavorListActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
