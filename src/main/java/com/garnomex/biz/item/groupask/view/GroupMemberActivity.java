/*
 * Shows one group's members as a list that pages from the server. start packs a group id, a name
 * and a user id into the Intent, and onCreate reads them back, builds the views and requests page
 * 1. initData is the single entry point for the first load, retry, pull-to-refresh and load-more.
 * All of these share the loading flag, which blocks overlapping requests, and the page counter,
 * which retry and refresh reset to 1 and only a successful response advances. Most methods first
 * ask PatchProxy and return early when it reports the call as supported.
 */
package com.garnomex.biz.item.groupask.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.follow.GroupMemberAdapter;
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.MineInfo;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own action-bar listener, so onBackClick and onItemClick below receive the bar's
 * events.
 */
public class GroupMemberActivity extends BaseActivity implements ActionBar.ActionBarListener {
    /**
     * Extra keys written by start and read back by initArgs; renaming one side without the other
     * breaks the hand-off.
     */
    public static final String KEY_GID = "key_gid";
    public static final String KEY_MEMBER = "key_member";
    public static final String KEY_UID = "key_uid";
    public static ChangeQuickRedirect patchRedirect;
    private GroupMemberAdapter adapter;
    private String groupId = "";
    private SmartRefreshRecycleView refreshView;
    /**
     * Set by initData when a request is sent and cleared only by showMembers or onDataError, so
     * each entry point can refuse to start a second request.
     */
    private boolean loading;
    private BcyProgress progress;
    /**
     * Passed to the adapter in initUi; showMembers mutates this same list in place and then
     * notifies the adapter, so the field should not be reassigned.
     */
    private List<MineInfo> members = new ArrayList<>();
    /**
     * Page number sent with the next request, starting at 1; showMembers post-increments it after
     * each successful response, so once page 1 has loaded it holds 2 for the next load-more.
     */
    private int page = 1;
    private String memberName;
    private String uid;

    /**
     * The name goes under KEY_MEMBER and later fills the title format string; the activity is
     * started from whatever context is given.
     */
    public static void start(Context pContext, String gId, String circleName, String uId) {
        if (PatchProxy.proxy(new Object[]{pContext, gId, circleName, uId}, null, patchRedirect, true, 8770).isSupported) {
            return;
        }
        Intent i = new Intent(pContext, GroupMemberActivity.class);
        i.putExtra(KEY_GID, gId);
        i.putExtra(KEY_MEMBER, circleName);
        i.putExtra(KEY_UID, uId);
        pContext.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 8759).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupMemberActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.groupmembers_layout);
        // Order matters: initArgs fills groupId and memberName used by the title and the request,
        // and initUi creates refreshView and adapter before initAction and the network callbacks
        // touch them.
        this.initArgs();
        this.initProgressbar();
        this.initActionbar();
        this.initUi();
        this.initAction();
        this.initData();
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupMemberActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8773).isSupported) {
            return;
        }
        groupId = TextUtils2.getStringExtraSafe(this.getIntent(), KEY_GID);
        memberName = TextUtils2.getStringExtraSafe(this.getIntent(), KEY_MEMBER);
        uid = TextUtils2.getStringExtraSafe(this.getIntent(), KEY_UID);
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8765).isSupported) {
            return;
        }
        progress = findViewById(R.id.common_progress);
        progress.setOnRetryListener(v -> GroupMemberActivity.this.onRetry(v));
        // Starts in the loading state so the spinner covers the first request sent by initData at
        // the end of onCreate.
        progress.setState(ProgressState.ING);
    }

    /**
     * Taps during a running request are ignored; otherwise the spinner returns and the list is
     * fetched again from page 1, so the first response replaces the list rather than appending to
     * it.
     */
    private void onRetry(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 8767).isSupported) {
            return;
        }
        if (loading) {
            return;
        }
        progress.setState(ProgressState.ING);
        page = 1;
        this.initData();
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8761).isSupported) {
            return;
        }
        View actionBarView = findViewById(R.id.base_action_bar);
        ActionBar actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle(String.format(getString(R.string.nums_focus_talk), memberName));
        actionBar.setListener(this);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8758).isSupported) {
            return;
        }
        refreshView = findViewById(R.id.question_followers_refreshView);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        // The adapter gets the shared members list, this activity as next handler and the uid from
        // the Intent.
        adapter = new GroupMemberAdapter(this, members);
        adapter.setNextHandler(this);
        adapter.setUid(uid);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8762).isSupported) {
            return;
        }
        // Both gestures end in initData; refresh resets page to 1 first, load-more continues from
        // the current page.
        refreshView.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshView.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onRefresh(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, patchRedirect, false, 8769).isSupported) {
            return;
        }
        // A refresh gesture during a running request is closed at once so the header does not stay
        // open; the running request still delivers its own result.
        if (loading) {
            refreshView.finishRefresh();
            return;
        }
        page = 1;
        this.initData();
    }

    /**
     * Page is not touched here: load-more asks for whatever page showMembers last advanced to.
     */
    private void onLoadMore(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, patchRedirect, false, 8776).isSupported) {
            return;
        }
        this.initData();
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8764).isSupported) {
            return;
        }
        // Overlap guard; loading stays true until one of the two callback paths clears it.
        if (loading) {
            return;
        }
        loading = true;
        // Parameters are the current user's session token, the group id and the page as a decimal
        // string, e.g. "p" = "3" for the third page.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance()
                        .getUserSession().getToken())
                .addParams("gid", groupId)
                .addParams("p", String.valueOf(page));
        GroupV2Api api = BCYCaller.createService(GroupV2Api.class);
        BCYCaller.call(api.getMembers(request), new BCYDataCallback<List<MineInfo>>() {

            @Override
            public void onDataResult(List<MineInfo> data) {
                onMembersLoaded(data);
            }

            // Success path, routed through a patchable method to showMembers, which updates the
            // list, the page and the loading flag.
            public void onMembersLoaded(List<MineInfo> data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 8756).isSupported) {
                    return;
                }
                showMembers(data);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 8757).isSupported) {
                    return;
                }
                super.onDataError(error);
                // Only a BCYDataError has its message shown as a toast; other errors just switch
                // the progress view to FAIL.
                if (error instanceof BCYDataError) {
                    MyToast.show(GroupMemberActivity.this.getContext(), error.message);
                }
                // Clears loading so retry or refresh can run again, and closes both the header and
                // the footer whichever gesture started the request; page is left unchanged, so the
                // next attempt asks for the same page.
                loading = false;
                progress.setState(ProgressState.FAIL);
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
            }
        });
    }

    private void showMembers(List<MineInfo> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 8774).isSupported) {
            return;
        }
        // the first page replaces the current list
        if (page++ == 1) {
            members.clear();
            if (data.isEmpty()) {
                progress.setState(ProgressState.EMPTY);
            } else {
                progress.setState(ProgressState.DONE);
            }
        } else {
            progress.setState(ProgressState.DONE);

        }
        // An empty response, whether first or later, marks the footer as having no more data; any
        // non-empty page keeps load-more open. data must be non-null here because isEmpty is
        // called on it.
        if (data.isEmpty()) {
            refreshView.finishLoadMoreWithNoMoreData();
        } else {
            refreshView.finishLoadMore();
        }
        members.addAll(data);
        adapter.notifyDataSetChanged();
        refreshView.finishRefresh();
        // loading is cleared only after the list and views are updated, so a new request cannot
        // start between the two steps.
        loading = false;
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8775).isSupported) {
            return;
        }
        finish();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8766);
        if (proxyResult.isSupported) {
            return (PageInfo) proxyResult.result;
        }
        // Created lazily on first use with a fixed page name and then reused.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("gask_follower_list");
        }
        return currentPageInfo;
    }

    /**
     * Action-bar item clicks are ignored.
     */
    @Override
    public void onItemClick(int itemId) {

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8771).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupMemberActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupMemberActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8760).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupMemberActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupMemberActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The focus flag is passed to PatchProxy boxed as byte 1 or 0.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : 0)}, this, patchRedirect, false, 8768).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.groupask.view.GroupMemberActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
