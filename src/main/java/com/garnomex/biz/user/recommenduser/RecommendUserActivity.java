/*
 * Shows a pull-to-refresh list of recommended users, optionally tied to an author id and channel
 * taken from the launching intent. onCreate reads the intent, wires the progress view, action bar,
 * list and listeners, then makes the first load. loadUsers posts a request carrying the session
 * token and a type code, and onUsersLoaded either replaces the list on refresh or appends only
 * users whose uid is new. The users list and the uids set are shared state kept in step, isLoading
 * gates scroll-triggered loads, and the progress view moves between loading, empty, done and
 * failed after each result.
 */
package com.garnomex.biz.user.recommenduser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.d;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecommendUserActivity extends BaseActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Intent extra keys shared by start, which writes the channel and author id, and initArgs,
     * which reads them back.
     */
    public static final String KEY_AUTHOR_ID = "author_id";
    public static final String KEY_RECOMMEND_CHANNEL = "recommend_channel";
    public static final String KEY_FROM_PAGE = "from_page";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each method opens with this PatchProxy check: when the returned result reports
        // isSupported, the method returns at once and skips its normal body.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 15733).isSupported) return;
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.recommenduser.RecommendUserActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_user);
        initArgs();
        initProgressbar();
        initActionbar();
        initUi();
        initAction();

        // The first page is requested with the load-more type, not a refresh, so onUsersLoaded
        // appends it through the uid filter into the still-empty list; isLoading is not set here
        // but is cleared when this load ends.
        loadUsers(TYPE_LOAD_MORE);

        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.recommenduser.RecommendUserActivity", "onCreate", false);
    }

    /**
     * These codes are sent to the server as the type parameter and also pick the branch in
     * onUsersLoaded and onDataError: 1 replaces the list, any other value appends.
     */
    private final int TYPE_INIT = 0;
    private final int TYPE_REFRESH = 1;
    private final int TYPE_LOAD_MORE = 2;

    private SmartRefreshRecycleView refreshView;
    private RecyclerView recyclerView;
    private RecommendUserAdapter adapter;
    /**
     * users backs the adapter and uids mirrors the uids in it for de-duplication; both must be
     * cleared and filled together, or appends would skip or repeat users.
     */
    private List<RecommendUser> users = new ArrayList<>();
    private HashSet<String> uids = new HashSet<>();
    /**
     * Set before a scroll-triggered load and cleared when an append finishes or fails, so at most one
     * scroll load runs at a time.
     */
    private boolean isLoading;
    private BcyProgress progress;

    /**
     * Empty by default, but initArgs overwrites both with getStringExtra, which gives null when an
     * extra is missing.
     */
    private String authorId = "";
    private String recommendChannel = "";

    public static void start(Context context, String channel, String uid) {
        if (PatchProxy.proxy(new Object[]{context, channel, uid}, null, changeQuickRedirect, true, 15744).isSupported) return;

        Intent intent = new Intent(context, RecommendUserActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_RECOMMEND_CHANNEL, channel);
        intent.putExtra(KEY_AUTHOR_ID, uid);
        context.startActivity(intent);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15746).isSupported) return;
        Intent intent = getIntent();
        if (intent != null) {
            authorId = intent.getStringExtra(KEY_AUTHOR_ID);
            recommendChannel = intent.getStringExtra(KEY_RECOMMEND_CHANNEL);
        }
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15739).isSupported) return;
        progress = findViewById(R.id.common_progress);
        progress.setOnRetryListener(v -> onRetry(v));
        progress.setEmptyText(getString(R.string.load_no_data), getString(R.string.click_retry));
        // Starts in the loading state; onUsersLoaded or onDataError moves it on.
        progress.setState(ProgressState.ING);
    }

    private void onRetry(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15741).isSupported) return;
        // Shows loading again and repeats the load-more request, so with an empty list the retried
        // result is appended as the first page.
        progress.setState(ProgressState.ING);
        loadUsers(TYPE_LOAD_MORE);
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15736).isSupported) return;
        View view = findViewById(R.id.base_action_bar);
        ActionBar actionBar = new ActionBar(RecommendUserActivity.this, view);
        actionBar.setTitle((CharSequence) getString(R.string.user_good_choice));
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15732).isSupported) return;
        refreshView = (SmartRefreshRecycleView) findViewById(R.id.lv);
        // initAction attaches the scroll listener, layout manager and adapter to this inner
        // RecyclerView, so initUi must run before initAction.
        recyclerView = refreshView.getRefreshableView();
    }

    private void onRefresh(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 15743).isSupported) return;
        loadUsers(TYPE_REFRESH);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15737).isSupported) return;
        // A pull-to-refresh goes through onRefresh to a refresh load, whose result replaces the
        // list.
        refreshView.setOnRefreshListener((d) refreshLayout -> onRefresh(refreshLayout));
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void lastTwoShowDown() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15729).isSupported) return;
                // Loads the next page when the last rows come into view, unless a scroll load is
                // already running or the list holds 120 or more users; for example, 119 users
                // still triggers a load, which may take the list past 120.
                if (!isLoading && users.size() < 120) {
                    isLoading = true;
                    loadUsers(TYPE_LOAD_MORE);
                }
            }
        });
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
        // The adapter is given the activity and users; onUsersLoaded changes users in place and
        // then calls notifyDataSetChanged.
        adapter = new RecommendUserAdapter(RecommendUserActivity.this, users, this);
        recyclerView.setAdapter(adapter);
    }

    public void loadUsers(final int type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 15734).isSupported) return;

        // The request carries the current session token and the type code, for example 1 for a
        // pull-to-refresh and 2 for the first page, retries and scroll loads.
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("type", type);
        if (!TextUtils2.isNullOrEmpty(authorId)) {
            // The author id is sent as a long, so a non-numeric id makes Long.parseLong throw
            // NumberFormatException before any request is sent.
            request.addParams("uid", Long.parseLong(authorId));
        }
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).getRecommendUserList(request), new BCYDataCallback<List<RecommendUser>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(List<RecommendUser> resp) {
                if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 15730).isSupported) return;
                // The type captured by this callback decides in onUsersLoaded whether the result
                // replaces or extends the list.
                onUsersLoaded(resp, type);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 15731).isSupported) return;
                // A failed refresh only stops the refresh indicator, and a failed append clears
                // isLoading so the next scroll can try again; in both cases the progress view
                // shows the failed state and the error message is toasted, even when rows are
                // already listed.
                if (type == TYPE_REFRESH) {
                    refreshView.finishRefresh();
                } else {
                    isLoading = false;
                }
                progress.setState(ProgressState.FAIL);
                MyToast.show(error.message);
            }
        });
    }

    private void onUsersLoaded(List<RecommendUser> resp, int type) {
        if (PatchProxy.proxy(new Object[]{resp, type}, this, changeQuickRedirect, false, 15738).isSupported) return;
        if (type == TYPE_REFRESH) {
            // A refresh drops the old rows and rebuilds uids from the response alone; the response
            // rows are taken as they are, without the uid filter used for appends.
            users.clear();
            uids.clear();
            for (RecommendUser user : resp) {
                uids.add(user.getUid());
            }
            users.addAll(resp);
            refreshView.finishRefresh();
        } else {
            // Appends keep only users whose uid is not yet in uids; for example, with a and b
            // listed and a response of b and c, only c is added, leaving three rows.
            for (RecommendUser user : resp) {
                if (!uids.contains(user.getUid())) {
                    uids.add(user.getUid());
                    users.add(user);
                }
            }

            // Cleared only after the merge, so a scroll during the request cannot start a second
            // load.
            isLoading = false;
        }
        // An empty result shows the empty state.
        adapter.notifyDataSetChanged();
        // The check runs on the merged list, so an empty response on a non-empty list still shows
        // DONE; only a list with no rows at all shows EMPTY.
        if (users.isEmpty()) {
            progress.setState(ProgressState.EMPTY);
        } else {
            progress.setState(ProgressState.DONE);
        }
    }

    @Override
    public String enterEventKey() {
        return "enter_author_recommend";
    }

    @Override
    public PageInfo getCurrentPageInfo() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15740);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        // Created once and then reused, but the author id and channel params are added again on
        // every call so they follow the current fields.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("author_recommend");
        }
        currentPageInfo.addParams("author_id", authorId);
        currentPageInfo.addParams("recommend_channel", recommendChannel);
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15745).isSupported) return;
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.recommenduser.RecommendUserActivity", "onResume", true);
        super.onResume();
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.recommenduser.RecommendUserActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15735).isSupported) return;
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.recommenduser.RecommendUserActivity", "onStart", true);
        super.onStart();
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.recommenduser.RecommendUserActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean goes into the proxy's argument array boxed as a Byte, 1 for focused and 0
        // for not focused.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15742).isSupported) return;
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.garnomex.biz.user.recommenduser.RecommendUserActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        // Taking the adapter off the list unregisters it from the event bus.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
