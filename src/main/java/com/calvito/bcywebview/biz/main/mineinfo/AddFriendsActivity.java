/*
 * Shows a list of recommended users to follow, loaded from the user API and paged as the list
 * scrolls. The static start helpers put the channel and author id into the launch Intent. onCreate
 * reads them, builds the loading view, action bar and list, then makes the first request. Each
 * result reaches handleUsers, which either replaces the list (pull-to-refresh) or appends only
 * users whose uid is not yet in userIds, then notifies the adapter and switches the loading view
 * to empty or hidden. The isLoading flag keeps the scroll listener from starting a second
 * load-more while one is pending.
 */
package com.calvito.bcywebview.biz.main.mineinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.garnomex.biz.user.recommenduser.RecommendUserAdapter;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * <p/>
 * 好友推荐Activity
 */
public class AddFriendsActivity extends BaseActivity {
    /**
     * Intent extra keys; AUTHOR_ID and RECOMMEND_CHANNEL are also reused as parameter names in
     * getCurrentPageInfo.
     */
    public static final String FROM_PAGE = "from_page";
    public static final String RECOMMEND_CHANNEL = "recommend_channel";
    public static final String AUTHOR_ID = "author_id";

    /**
     * Checked by every PatchProxy call in this class; when isSupport returns true, the call goes
     * to accessDispatch and the rest of the method body is skipped.
     */
    public static ChangeQuickRedirect redirect; // [redirect-inject-var]
    private SmartRefreshRecycleView refreshView;
    private RecyclerView recyclerView;
    private LoadingHelper progressHelper;
    private RecommendUserAdapter adapter;
    /**
     * True while a load-more started by scrolling is pending; cleared on the append path of
     * handleUsers and in onDataError.
     */
    private boolean isLoading;

    /**
     * Sent to the server as the "type" parameter, and used in handleUsers to choose between
     * replacing and appending.
     */
    private final int TYPE_NONE = 0;
    private final int TYPE_REFRESH = 1;
    private final int TYPE_LOAD_MORE = 2;

    /**
     * Displayed users in order; userIds holds their uids so that load-more pages can skip users
     * already shown.
     */
    private List<RecommendUser> users = new ArrayList<>();
    private HashSet<String> userIds = new HashSet<>();

    /**
     * These empty defaults are overwritten with null by readIntentExtras when the matching extra
     * is missing.
     */
    private String authorId = "";
    private String recommendChannel = "";

    public static void startWithChannel(Context context, String channel, String authorId) {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[]{context, channel, authorId}, null,
                redirect, true, 2164, new Class[]{Context.class, String.class,
                        String.class}, void.class)
        ) {
            PatchProxy.accessDispatch(new Object[]{context, channel, authorId}, null, redirect, true, 2164, new Class[]{Context.class, String.class, String.class}, void.class);
            return;
        }
        Intent intent = new Intent(context, AddFriendsActivity.class);
        // Starting an activity from a non-Activity context, such as an Application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(RECOMMEND_CHANNEL, channel);
        intent.putExtra(AUTHOR_ID, authorId);
        context.startActivity(intent);
    }

    public static void startWithFromPage(Context context, String fromPage, String channel, String authorId) {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[]{context, fromPage, channel, authorId}, null,
                redirect, true, 2165, new Class[]{Context.class, String.class,
                        String.class, String.class}, void.class)
        ) {
            PatchProxy.accessDispatch(new Object[]{context, fromPage, channel, authorId}, null, redirect, true, 2165, new Class[]{Context.class, String.class, String.class, String.class}, void.class);
            return;
        }
        // Unlike startWithChannel, no NEW_TASK flag is added here, so the given context is
        // expected to be an Activity.
        Intent intent = new Intent(context, AddFriendsActivity.class);
        intent.putExtra(FROM_PAGE, fromPage);
        intent.putExtra(RECOMMEND_CHANNEL, channel);
        intent.putExtra(AUTHOR_ID, authorId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[]{savedInstanceState}, this,
                redirect, false, 2166, new Class[]{Bundle.class}, void.class)
        ) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, redirect, false, 2166, new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfriends_layout);

        // Order matters: the extras must be read before the request so that uid is sent, and the
        // progress helper, views and adapter must exist before any callback reaches handleUsers or
        // onDataError.
        readIntentExtras();
        initProgressBar();
        initActionBar();

        initViews();
        initRecyclerView();

        // The first page is requested as a load-more, so it goes through the deduplicating append
        // path into the still-empty list.
        requestRecommendUsers(TYPE_LOAD_MORE);
    }

    public void readIntentExtras() {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[0], this, redirect, false, 2167,
                new Class[0], void.class)
        ) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2167, new Class[0], void.class);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for an absent key, replacing the empty-string defaults.
            authorId = intent.getStringExtra(AUTHOR_ID);
            recommendChannel = intent.getStringExtra(RECOMMEND_CHANNEL);
        }
    }

    public void initProgressBar() {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[0], this, redirect, false, 2168,
                new Class[0], void.class)
        ) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2168, new Class[0], void.class);
            return;
        }
        View progressBar = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressBar);
        // The retry position is ignored; every retry shows the spinner again and asks for a
        // load-more page.
        progressHelper.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int position) {
                if (
 // [redirect-inject]
                PatchProxy.isSupport(new Object[]{new Integer(position)}, this,
                        redirect, false, 2176, new Class[]{int.class}, void.class)
                ) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, redirect, false, 2176, new Class[]{int.class}, void.class);
                    return;
                }
                progressHelper.showLoading();
                requestRecommendUsers(TYPE_LOAD_MORE);
            }
        });
        // The spinner stays up until handleUsers hides it or shows the empty state, or until
        // onDataError shows the error state.
        progressHelper.showLoading();
    }

    public void initActionBar() {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[0], this, redirect, false, 2169,
                new Class[0], void.class)
        ) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2169, new Class[0], void.class);
            return;
        }
        View actionBar = findViewById(R.id.base_action_bar);
        new ActionBarHelper(this, actionBar).setTitle((CharSequence) getString(R.string.user_recommended));
    }

    public void initViews() {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[0], this, redirect, false, 2170,
                new Class[0], void.class)
        ) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2170, new Class[0], void.class);
            return;
        }
        refreshView = (SmartRefreshRecycleView) findViewById(R.id.lv);
        // initRecyclerView uses both fields set here, so this must run before it.
        recyclerView = refreshView.getRefreshableView();
    }

    /**
     * Pull-to-refresh entry; the TYPE_REFRESH request makes handleUsers replace the whole list and
     * stop the refresh animation.
     */
    final void onRefresh(j pullRefreshLayout) {
        requestRecommendUsers(TYPE_REFRESH);
    }

    public void initRecyclerView() {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[0], this, redirect, false, 2171,
                new Class[0], void.class)
        ) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2171, new Class[0], void.class);
            return;
        }
        refreshView.setOnRefreshListener(new RecommendRefreshListener(this));
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            @Override public void lastTwoShowDown() {
                if (
 // [redirect-inject]
                PatchProxy.isSupport(new Object[0], this, redirect, false, 2177,
                        new Class[0], void.class)
                ) {
                    PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2177, new Class[0], void.class);
                    return;
                }
                // Load-more is skipped while a request is pending and once 120 users are shown.
                // The cap is checked before appending, so with 115 users a page of 20 new users
                // takes the list to 135.
                if (!isLoading && users.size() < 120) {
                    isLoading = true;
                    requestRecommendUsers(TYPE_LOAD_MORE);
                }
            }
        });
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
        // The adapter is given the users list; handleUsers edits that list and then calls
        // notifyDataSetChanged.
        adapter = new RecommendUserAdapter(this, users, this);
        recyclerView.setAdapter(adapter);
    }

    public void requestRecommendUsers(final int type) {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[]{new Integer(type)}, this,
                redirect, false, 2172, new Class[]{int.class}, void.class)
        ) {
            PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, redirect, false, 2172, new Class[]{int.class}, void.class);
            return;
        }
        // The session token is sent with every request as session_key.
        SimpleParamsRequest simpleParamsRequest = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("type", type);
        if (!TextUtils2.isNullOrEmpty(this.authorId)) {
            // authorId must hold a decimal number here; Long.parseLong throws
            // NumberFormatException for anything else, such as "abc".
            simpleParamsRequest.addParams("uid" , Long.parseLong(this.authorId));
        }
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class)
                .getRecommendUserList(simpleParamsRequest), new BCYDataCallback<List<RecommendUser>>() {
            @Override
            public void onDataResult(List<RecommendUser> result) {
                handleResult(result);
            }

            // Forwards the page together with the type captured from the enclosing call, so the
            // result is handled as either a refresh or a load-more.
            public void handleResult(List<RecommendUser> newList) {
                if (
 // [redirect-inject]
                PatchProxy.isSupport(new Object[]{newList}, this,
                        redirect, false, 2178, new Class[]{List.class}, void.class)
                ) {
                    PatchProxy.accessDispatch(new Object[]{newList}, this, redirect, false, 2178, new Class[]{List.class}, void.class);
                    return;
                }
                handleUsers(newList, type);
            }

            @Override
            public void onDataError(BCYNetError bcyNetError) {
                if (
 // [redirect-inject]
                PatchProxy.isSupport(new Object[]{bcyNetError}, this,
                        redirect, false, 2179, new Class[]{BCYNetError.class},
                        void.class)
                ) {
                    PatchProxy.accessDispatch(new Object[]{bcyNetError}, this, redirect, false, 2179, new Class[]{BCYNetError.class}, void.class);
                    return;
                }
                // Only a refresh has a pull animation to stop; for any type the loading view
                // switches to its error state, whose retry requests a load-more.
                if (type == TYPE_REFRESH) {
                    refreshView.finishRefresh();
                }
                isLoading = false;
                progressHelper.showError();
                MyToast.show(bcyNetError.message);
            }
        });
    }

    private void handleUsers(List<RecommendUser> newUsers, int type) {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[]{newUsers, new Integer(type)}, this,
                redirect, false, 2173, new Class[]{List.class, int.class},
                void.class)
        ) {
            PatchProxy.accessDispatch(new Object[]{newUsers, new Integer(type)}, this, redirect, false, 2173, new Class[]{List.class, int.class}, void.class);
            return;
        }
        // Refresh replaces both the list and the id set with the new page as it is, without
        // removing duplicates inside it.
        if (type == TYPE_REFRESH) {
            users.clear();
            userIds.clear();
            for (RecommendUser r : newUsers) {
                userIds.add(r.getUid());
            }
            users.addAll(newUsers);
            refreshView.finishRefresh();
        } else {
            // Append path: for example, with userIds {a, b} and a page [b, c], only c is added.
            for (RecommendUser r : newUsers) {
                if (!userIds.contains(r.getUid())) {
                    userIds.add(r.getUid());
                    users.add(r);
                }
            }
            isLoading = false;
        }

        // The adapter is always notified; with no users, the empty state is shown as well.
        if (users.isEmpty()) {
            adapter.notifyDataSetChanged();
            progressHelper.showEmpty();
        } else {
            adapter.notifyDataSetChanged();
            progressHelper.hideLoading();
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (
 // [redirect-inject]
        PatchProxy.isSupport(new Object[0], this, redirect, false, 2174,
                new Class[0], PageInfo.class)
        ) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2174, new Class[0], PageInfo.class);
        }
        // currentPageInfo is created once and then reused, and the parameters are set again on each call
        // so they carry the current ids.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("author_recommend");
        }
        currentPageInfo.addParams(AUTHOR_ID, authorId);
        currentPageInfo.addParams(RECOMMEND_CHANNEL, recommendChannel);
        return currentPageInfo;
    }

    /**
     * Fixed name of the tracking event for entering this page.
     */
    public String getTrackEventName() {
        return "enter_author_recommend";
    }

    @Override
    public void onDestroy() {
        // Taking the adapter off the list unregisters it from the event bus.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
