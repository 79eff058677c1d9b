/*
 * Shows a paged list of one group's members. onCreate reads the group id, member count and source
 * page from the intent, then builds the loading view, action bar, list and refresh handlers, and
 * requests the first page. initData sends a members request for the current page, and the shared
 * loading flag lets only one request run at a time. A successful response goes to onMembersLoaded,
 * which replaces or appends to the shared members list and advances page; a failed one shows the
 * error state. Pull-to-refresh and the retry button both reset page to 1 before calling initData.
 */
package com.calvito.bcywebview.biz.groupdetail.groupmember;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.calvito.bcywebview.biz.follow.GroupMemberAdapter;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.MineInfo;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.recyclerview.loadmore.LoadMoreManager;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity implements ActionBarHelper.ActionBarListener {
    /**
     * Read by PatchProxy at the top of most methods; when isSupport reports a replacement for that
     * method, accessDispatch runs it and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String sourcePage;
    /**
     * Starts empty and is overwritten by initArgs before any request is built, so every request
     * sends the intent's value as gid.
     */
    private String groupId = "";
    private LoadMoreManager pagingHelper;
    private GroupMemberAdapter memberAdapter;
    private LoadingHelper loadingHelper;
    private String memberCount;

    private SmartRefreshRecycleView refreshView;
    /**
     * Set when a request is sent and cleared on success or error; initData and
     * refreshFromFirstPage return early while it is set.
     */
    private boolean loading;
    /**
     * The 1-based page number sent as p in the next request; onMembersLoaded increments it after
     * each successful response.
     */
    private int page = 1;
    /**
     * The adapter is given this same list instance, so onMembersLoaded mutates it in place rather
     * than replacing it.
     */
    private List<MineInfo> members = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1786, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1786, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The order matters: initUi passes sourcePage from initArgs to the adapter, and initData
        // uses loadingHelper and refreshView, which the earlier steps create.
        setContentView(R.layout.groupmembers_layout);
        initArgs();
        initProgressbar();
        initActionbar();
        initUi();
        initAction();
        initData();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1787, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1787, new Class[0], Void.TYPE);
            return;
        }
        groupId = TextUtils2.getStringExtraSafe(getIntent(), "valueone");
        memberCount = TextUtils2.getStringExtraSafe(getIntent(), "valuetwo");
        sourcePage = TextUtils2.getStringExtraSafe(getIntent(), "valuethree");
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1788, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1788, new Class[0], Void.TYPE);
            return;
        }
        View progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        // The retry button on the error view restarts loading from page 1.
        loadingHelper.setRetryListener(this::reloadFirstPage);
        loadingHelper.showLoading();
    }

    /**
     * The hint argument is ignored; if a request is already running, page is still reset to 1 but
     * initData returns without sending a new request.
     */
    final void reloadFirstPage(int hint) {
        loadingHelper.showLoading();
        page = 1;
        initData();
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1789, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1789, new Class[0], Void.TYPE);
            return;
        }
        View root = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBarHelper = new ActionBarHelper(this, root);
        // The member count is passed as the intent's string and filled into the title's format
        // placeholder unchanged.
        actionBarHelper.setTitle((CharSequence) String.format(getString(R.string.nums_focus_talk), memberCount));
        actionBarHelper.setListener(this);
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1790, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1790, new Class[0], Void.TYPE);
            return;
        }
        refreshView = (SmartRefreshRecycleView) findViewById(R.id.question_followers_refreshView);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        memberAdapter = new GroupMemberAdapter(this, members);
        // The activity is passed to the adapter as its next handler.
        memberAdapter.setNextHandler(this);
        memberAdapter.setSourcePage(sourcePage);
        // The load-more manager wraps the adapter and the recycler view and later calls initData
        // through the header holder set in initAction.
        pagingHelper = new LoadMoreManager(this, memberAdapter, recyclerView);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1791, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1791, new Class[0], Void.TYPE);
            return;
        }
        refreshView.setOnRefreshListener(this::refreshFromFirstPage);
        // Loading more calls initData, which asks for whatever page currently holds, i.e. the one
        // after the last page loaded.
        pagingHelper.setHeaderHolder(this::initData);
    }

    final void refreshFromFirstPage(j refreshLayout) {
        // A pull that arrives during a running request is dropped without resetting page.
        if (loading) {
            return;
        }
        page = 1;
        initData();
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1792, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1792, new Class[0], Void.TYPE);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;

        // Sends the user's session token, the group id and the page number; for example, after
        // page 1 has loaded, page is 2 and p is "2".
        BCYCaller.call(BCYCaller.createService(GroupV2Api.class)
                        .getMembers(SimpleParamsRequest.create()
                                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                                .addParams("gid", groupId)
                                .addParams("p", String.valueOf(page))),
                new BCYDataCallback<List<MineInfo>>() {
                    @Override
                    public void onDataResult(List<MineInfo> result) {
                        onMembersResult(result);
                    }

                    public void onMembersResult(List<MineInfo> result) {
                        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1799, new Class[]{List.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 1799, new Class[]{List.class}, Void.TYPE);
                            return;
                        }
                        onMembersLoaded(result);
                    }

                    // On failure, only a BCYDataError shows a toast with its message; the flag is
                    // cleared, the error view and its retry shown and the refresh indicator
                    // stopped, and page is left as it was, so a retry asks for the same page.
                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 1800, new Class[]{BCYNetError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 1800, new Class[]{BCYNetError.class}, Void.TYPE);
                            return;
                        }
                        super.onDataError(error);
                        if (error instanceof BCYDataError) {
                            MyToast.show(getContext(), error.message);
                        }
                        loading = false;
                        loadingHelper.showError();
                        refreshView.finishRefresh();
                    }
                }
        );
    }

    /**
     * Uses the post-increment to decide and advance in one step: with page 1, the test sees 1,
     * clears the list and leaves page at 2; the next response sees 2, appends, and leaves page at
     * 3.
     */
    private void onMembersLoaded(List<MineInfo> result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1793, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 1793, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // the first page replaces the current list
        if (page++ == 1) {
            members.clear();
            // An empty first page shows the empty-state text instead of a list.
            if (result.isEmpty()) {
                loadingHelper.showEmpty(getString(R.string.tag_emptydesc));
            } else {
                loadingHelper.hideLoading();
            }
        } else {
            loadingHelper.hideLoading();
        }

        // An empty page calls showHeader and a non-empty one detachHeader, on every page.
        if (pagingHelper != null) {
            if (result.isEmpty()) {
                pagingHelper.showHeader();
            } else {
                pagingHelper.detachHeader();
            }
        }
        // The loading flag is cleared only after the list and view are updated, so a refresh or
        // load-more can't start a second request first.
        members.addAll(result);
        memberAdapter.notifyDataSetChanged();
        refreshView.finishRefresh();
        loading = false;
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1794, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1794, new Class[0], Void.TYPE);
            return;
        }
        // Back in the action bar closes the activity.
        finish();
    }

    @Override
    public void onItemClick(int index) {
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1795, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1795, new Class[0], PageInfo.class);
        }
        // Created on first use and cached in the inherited currentPageInfo field, so every later
        // call returns the same object for the "gask_follower_list" page.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("gask_follower_list");
        }
        return currentPageInfo;
    }
}
