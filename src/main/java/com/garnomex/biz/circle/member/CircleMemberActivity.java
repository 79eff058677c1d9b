/*
 * Shows a paged list of a circle's members. start packs the circle type, id, member count,
 * nickname and admin id into the Intent, and onCreate reads them back, builds the title, progress
 * view and list, then asks CircleMemberLoader for page 1. The loader reports back through the
 * CircleMemberView methods. showMembers either replaces the shared members list or appends only
 * the entries excludeMembers returns. showError either shows the full-screen failure state or
 * rolls the page counter back. The page, firstPage, noMoreData, loading and refreshing fields are
 * shared state that gate pull-to-refresh and load-more requests.
 */
package com.garnomex.biz.circle.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.member.adapter.CircleMemberAdapter;
import com.garnomex.biz.circle.member.loader.CircleMemberLoader;
import com.garnomex.biz.circle.member.model.CircleMember;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;
import com.scwang.smartrefresh.layout.f.d;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员页面
 */
public class CircleMemberActivity extends BaseActivity implements CircleMemberView {
    /**
     * Each method first calls PatchProxy.proxy with its own id; when the result's isSupported is
     * true the method returns at once (or returns proxy.result) without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent extra keys: start writes each of them and initArgs reads each back, so renaming one
     * side alone breaks the hand-off.
     */
    public static final String EXTRA_CIRCLE_ID = "circle_id_key";
    public static final String EXTRA_CIRCLE_MEMBER_COUNT = "circle_member_count";
    public static final String EXTRA_CIRCLE_MEMBER_NICK = "circle_member_nick";
    public static final String EXTRA_CIRCLE_ADMIN_ID = "circle_admin_id";
    public static final String EXTRA_CIRCLE_TYPE = "circle_type";
    private SmartRefreshRecycleView refreshLayout;
    private RecyclerView recyclerView;
    private CircleMemberAdapter adapter;
    private View actionBarView;
    private ActionBar actionBar;
    private BcyProgress progress;
    /**
     * These defaults stay only when getIntent() is null; initArgs overwrites them otherwise, and
     * getStringExtra yields null for an absent string extra.
     */
    private String circleId = "";
    private long memberCount = 0;
    private String circleNick = "";
    /**
     * Set to true by onRefresh and to false once showMembers has handled a page; selects replace
     * versus append in showMembers and full-screen versus inline failure in showError.
     */
    private boolean firstPage = true;
    private CircleMemberLoader presenter;
    /**
     * loading and refreshing change only through setLoading and setRefreshing from
     * CircleMemberView; onRefresh and loadMore start no request while either is true.
     */
    private boolean loading;
    private boolean refreshing;
    /**
     * The same list instance is handed to CircleMemberAdapter, so clearing or adding here changes
     * the adapter's data directly and must be followed by a notify call.
     */
    private List<CircleMember> members = new ArrayList<>();
    /**
     * Page number sent with each request: loadMore raises it before asking, and showError lowers
     * it again on a later-page failure, e.g. 2 becomes 3 on scroll and back to 2 on error.
     */
    private int page = 1;
    /**
     * Set by showMembers when a non-first page meets the b.a check; loadMore does nothing while it
     * is set, and only onRefresh clears it.
     */
    private boolean noMoreData = false;
    private long circleAdminId;
    private String circleType;

    /**
     * Launches the screen from any Context, passing each value that initArgs later reads back
     * under the EXTRA_ keys.
     */
    public static void start(Context context, String circleType, String circleId, long memberCount, String circleNick,
                             long adminId) {
        if (PatchProxy.proxy(new Object[]{context, circleType, circleId, new Long(memberCount), circleNick,
                new Long(adminId)}, null, changeQuickRedirect, true, 3063).isSupported) {
            return;
        }
        Intent intent = new Intent(context, CircleMemberActivity.class);
        intent.putExtra(EXTRA_CIRCLE_ID, circleId);
        intent.putExtra(EXTRA_CIRCLE_MEMBER_COUNT, memberCount);
        intent.putExtra(EXTRA_CIRCLE_MEMBER_NICK, circleNick);
        intent.putExtra(EXTRA_CIRCLE_ADMIN_ID, adminId);
        intent.putExtra(EXTRA_CIRCLE_TYPE, circleType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3054).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.circle.member.CircleMemberActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_member);
        // initArgs must run first: the title needs memberCount and circleNick, and initUi builds
        // the adapter with circleAdminId. initUi then creates presenter and refreshLayout before
        // initAction registers listeners and initData sends the first request.
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
        initData();
        trackEnter();
        ActivityAgent.onTrace("com.garnomex.biz.circle.member.CircleMemberActivity", "onCreate", false);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3057).isSupported) {
            return;
        }
        // The casts select which listener overload of refreshLayout.a is called; the first lambda
        // is routed to onRefresh, the second to onLoadMore.
        refreshLayout.a((d) layout -> onRefresh(layout));
        refreshLayout.a((b) layout -> onLoadMore(layout));
    }

    private void onRefresh(j layout) {
        if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 3062).isSupported) {
            return;
        }
        // Sends no request while one is in flight or before the adapter exists, but still calls
        // refreshLayout.a() in that case.
        if (isLoading() || isRefreshing() || adapter == null) {
            refreshLayout.a();
            return;
        }
        // Resets paging so the response replaces the list: page back to 1, load-more enabled
        // again, and firstPage true so showMembers clears members first.
        page = 1;
        noMoreData = false;
        firstPage = true;
        // request type 101 loads the first page, 102 the next page
        presenter.loadMembers(101, circleType, circleId, page);
    }

    private void onLoadMore(j layout) {
        if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 3068).isSupported) {
            return;
        }
        loadMore();
    }

    private void loadMore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3064).isSupported) {
            return;
        }
        // Advances only when idle, with the adapter built and no end flag set; page is raised
        // before the call so the request carries the new number, e.g. 1 becomes 2.
        if (!isLoading() && !isRefreshing() && adapter != null && !noMoreData) {
            page++;
            presenter.loadMembers(102, circleType, circleId, page);
        }
    }

    private void trackEnter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3067).isSupported) {
            return;
        }
        EventLogger.log(this, Event.create("enter_hashtag_roster"));
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3071).isSupported) {
            return;
        }
        super.initArgs();
        Intent intent = getIntent();
        // When an extra is absent, the long values fall back to 0 and the string values come back
        // null.
        if (intent != null) {
            circleId = intent.getStringExtra(EXTRA_CIRCLE_ID);
            memberCount = intent.getLongExtra(EXTRA_CIRCLE_MEMBER_COUNT, 0);
            circleNick = intent.getStringExtra(EXTRA_CIRCLE_MEMBER_NICK);
            circleAdminId = intent.getLongExtra(EXTRA_CIRCLE_ADMIN_ID, 0);
            circleType = intent.getStringExtra(EXTRA_CIRCLE_TYPE);
        }
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3058).isSupported) {
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        // With no nickname the title fills focus_tag_unit with the count alone; otherwise
        // circle_member_title gets the count first and the nickname second.
        String title = TextUtils2.isNullOrEmpty(circleNick) ? String.format(getString(R.string.focus_tag_unit),
                memberCount + "") : String.format(getString(R.string.circle_member_title), memberCount + "",
                circleNick);
        actionBar.setTitle((CharSequence) title);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3059).isSupported) {
            return;
        }
        // Asks for page 1 with the first-page request type; the page field is already 1 from its
        // initializer.
        presenter.loadMembers(101, circleType, circleId, 1);
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3060).isSupported) {
            return;
        }
        progress = findViewById(R.id.common_progress);
        progress.setOnRetryListener(view -> onRetry(view));
        // Starts in the in-progress state; showMembers switches it to DONE, and showError switches
        // it to FAIL while firstPage is true.
        progress.setState(ProgressState.ING);
    }

    private void onRetry(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3070).isSupported) {
            return;
        }
        // Retry shows progress again and repeats the page-1 request, leaving page, firstPage and
        // noMoreData as they are.
        progress.setState(ProgressState.ING);
        presenter.loadMembers(101, circleType, circleId, 1);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3053).isSupported) {
            return;
        }
        // presenter must exist before initAction and initData use it; it is given this Activity
        // for both constructor arguments.
        presenter = new CircleMemberLoader(this, this);
        refreshLayout = findViewById(R.id.circle_member_ptrv);
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
        // initArgs must already have read circleAdminId, because the adapter stores the value at
        // construction.
        adapter = new CircleMemberAdapter(circleAdminId, members, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showMembers(List<CircleMember> members) {
        if (PatchProxy.proxy(new Object[]{members}, this, changeQuickRedirect, false, 3066).isSupported) {
            return;
        }
        // A first page that meets the b.a check is handled as a failure: showError(null) with
        // firstPage true sets the progress view to FAIL instead of showing an empty list.
        if (firstPage && com.bytedance.common.utility.collection.b.a(members)) {
            showError(null);
            return;
        }
        if (adapter == null) {
            return;
        }
        // On a later page the same check marks the end of data: load-more stops, firstPage is
        // cleared, and refreshLayout.d() is called instead of l().
        if (com.bytedance.common.utility.collection.b.a(members)) {
            noMoreData = true;
            firstPage = false;
            refreshLayout.d();
            return;
        }
        // Captured before members changes so the inserted range starts at the old end, e.g. 20
        // rows shown and 5 returned by excludeMembers gives notifyItemRangeInserted(20, 5).
        int size = adapter.getItemCount();
        progress.setState(ProgressState.DONE);
        if (firstPage) {
            // Replaces the contents in place rather than assigning a new list, keeping the
            // reference the adapter holds.
            this.members.clear();
            this.members.addAll(members);
            adapter.notifyDataSetChanged();
        } else {
            // Later pages are filtered by excludeMembers against the rows already shown; only what
            // it returns is appended and counted in the insert notice.
            List<CircleMember> waitingToInsert = presenter.excludeMembers(this.members, members);
            this.members.addAll(waitingToInsert);
            adapter.notifyItemRangeInserted(size, waitingToInsert.size());
        }
        refreshLayout.l();
        firstPage = false;
    }

    @Override
    public void showError(BCYNetError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 3055).isSupported) {
            return;
        }
        // First-page failures use the full-screen state with its retry listener. Later ones call
        // refreshLayout.u(false), undo the page++ from loadMore so the same page is asked for next
        // time, and toast only BCYDataError messages.
        if (firstPage) {
            progress.setState(ProgressState.FAIL);
        } else {
            refreshLayout.u(false);
            page--;
            if (error instanceof BCYDataError) {
                MyToast.show(this, error.message);
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (PatchProxy.proxy(new Object[]{new Byte(refreshing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 3072).isSupported) {
            return;
        }
        // Clearing the flag also calls refreshLayout.a(), the same call onRefresh makes when it
        // skips a request.
        this.refreshing = refreshing;
        if (!refreshing) {
            refreshLayout.a();
        }
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        Object[] objArr = new Object[0];
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 3061);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        // Created on the first call and then cached in the inherited currentPageInfo field.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("hashtag_roster");
        }
        return currentPageInfo;
    }

    /**
     * onResume, onStart and onWindowFocusChanged only add ActivityAgent trace marks around the
     * superclass call.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3069).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.circle.member.CircleMemberActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.circle.member.CircleMemberActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3056).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.circle.member.CircleMemberActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.circle.member.CircleMemberActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 3065).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.circle.member.CircleMemberActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
