/*
 * Shows one paged box of private messages in a refreshable RecyclerView backed by
 * PrivateMessageAdapter2: the inbox when the type argument is 0, otherwise the outbox. initData
 * requests the current page with the session token. The result goes to showMessages, which
 * replaces the list on page 1 and appends on later pages, then stops the refresh animations and
 * updates the progress state. Pull-to-refresh resets to page 1 and load-more moves to the next
 * page; the loading and noMore flags stop load-more from overlapping or going past the end.
 * EventBus block and unblock events set the blocked flag on matching messages.
 */
package com.garnomex.biz.user.privatemessage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.commonbiz.model.PrivateMessageData;
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest;
import com.garnomex.commonbiz.service.user.request.UserIdRequest;
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.article.common.monitor.stack.ErrorLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户私信
 */
public class PrivateMessageFragment extends LazyLoadFragment {

    public static ChangeQuickRedirect changeQuickRedirect;

    private int type;//0收件箱,1发件箱

    private BcyProgress progressView;
    private SmartRefreshRecycleView refreshView;
    private RecyclerView recyclerView;

    private PrivateMessageAdapter2 adapter;
    /**
     * The same list object is handed to the adapter, so showMessages changes it in place and then
     * notifies.
     */
    private List<PrivateMessage> messages = new ArrayList<>();
    private boolean loading;//正在加载
    private boolean noMore;//到底
    /**
     * 1-based page number, sent as the p parameter.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent, bundle}, this, changeQuickRedirect, false, 15526);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The init calls run in this order because initArgs reads type before initUi builds the
        // adapter with it, and initAction needs the refreshView that initUi sets. No request is
        // sent here; loading starts through loadData.
        View root = inflater.inflate(R.layout.refresh_recycle_layout, null);
        initArgs();
        initProgressbar(root);
        initUi(root);
        initAction();
        return root;
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15523).isSupported) {
            return;
        }
        initData();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15534).isSupported) {
            return;
        }
        // getInt falls back to 0, the inbox, when the argument is missing; getArguments must not
        // be null.
        type = getArguments().getInt("type");
        // The guard prevents a second registration if the view is created again; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initUi(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 15531).isSupported) {
            return;
        }
        refreshView = (SmartRefreshRecycleView) rootView.findViewById(R.id.listView);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));
        adapter = new PrivateMessageAdapter2(messages, getActivity(), type);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initProgressbar(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 15528).isSupported) {
            return;
        }
        progressView = (BcyProgress) rootView.findViewById(R.id.common_progress);
        // Retry keeps the current page, so after a failed load-more it asks for the same page that
        // failed.
        progressView.setRetryListener(view -> retryLoad(view), false);
        progressView.setEmptyMessage(App.context().getString(R.string.no_more_privatemessage));
        // Stays in the loading state until the first result or error arrives.
        progressView.setState(ProgressState.ING);
    }

    private void retryLoad(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15527).isSupported) {
            return;
        }
        progressView.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15522).isSupported) {
            return;
        }
        // The casts give each lambda the listener interface type its setter expects.
        refreshView.setOnLoadMoreListener((com.scwang.smartrefresh.layout.f.b) refreshLayout -> onLoadMore(refreshLayout));
        refreshView.setOnRefreshListener((com.scwang.smartrefresh.layout.f.d) refreshLayout -> onRefresh(refreshLayout));
    }

    private void onLoadMore(final j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 15530).isSupported) {
            return;
        }
        // Ignored while a request is running or after an empty page. The page number goes up
        // before the request and stays up if the request fails.
        if (!loading && !noMore) {
            page++;
            initData();
        }
    }

    private void onRefresh(final j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 15536).isSupported) {
            return;
        }
        // Clearing both flags lets a refresh run even while another request is pending. The old
        // list stays until page 1 arrives and showMessages clears it.
        loading = false;
        noMore = false;
        page = 1;
        initData();
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15524).isSupported) {
            return;
        }
        // Set before the request and cleared once the result or the error is handled.
        loading = true;
        // session_key carries the current user's token, so getUserSession must not be null here.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("p", String.valueOf(page));
        // Any type other than 0 requests the outbox.
        BCYCaller.call(type == 0 ? BCYCaller.getService(BCYUserApi.class).getPrivateMessageInbox(request)
                : BCYCaller.getService(BCYUserApi.class).getPrivateMessageOutbox(request), new BCYDataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Object result) {
                handleMessages((PrivateMessageData) result);
            }

            public void handleMessages(PrivateMessageData data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15520).isSupported) {
                    return;
                }
                try {
                    // A null data object or list throws and is handled like a network error, so
                    // loading is cleared on this path too.
                    showMessages(data.getMessageList());
                } catch (Exception e) {
                    ErrorLogger.logError("PrivateMessage error: " + e.getMessage());
                    loading = false;
                    refreshView.finishRefresh();
                    refreshView.finishLoadMore();
                    progressView.setState(ProgressState.FAIL);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 15521).isSupported) {
                    return;
                }
                // The base callback runs first; then the refresh animations stop and the progress
                // view moves to FAIL.
                super.onDataError(error);
                loading = false;
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
                progressView.setState(ProgressState.FAIL);
            }
        });
    }

    private void showMessages(List<PrivateMessage> messages) {
        if (PatchProxy.proxy(new Object[]{messages}, this, changeQuickRedirect, false, 15535).isSupported) {
            return;
        }
        // Page 1 replaces the list; later pages append.
        if (page == 1) {
            this.messages.clear();
        }
        // An empty page marks the end, and later load-more calls are ignored until a refresh
        // resets noMore.
        if (messages.isEmpty()) {
            noMore = true;
            refreshView.finishLoadMoreWithNoMoreData();
        }
        this.messages.addAll(messages);
        // This branch runs only if initUi has not created the adapter yet.
        if (adapter == null) {
            adapter = new PrivateMessageAdapter2(this.messages, getActivity(), type);
            recyclerView.setAdapter(adapter);
        } else {
            refreshView.finishLoadMore();
            adapter.notifyDataSetChanged();
        }
        refreshView.finishRefresh();
        // Example: an empty page 1 shows the empty message, while an empty page 3 keeps the
        // earlier items and shows DONE.
        if (page == 1 && messages.isEmpty()) {
            progressView.setState(ProgressState.EMPTY);
        } else {
            progressView.setState(ProgressState.DONE);
        }
        loading = false;
    }

    public boolean allMessagesRead() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15533);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Sums unreadCount over the loaded messages only. An empty list, or one whose counts are
        // all 0, gives true; counts 0, 2, 0 sum to 2 and give false.
        int unreadCount = 0;
        for (PrivateMessage message : messages) {
            unreadCount += message.unreadCount;
        }
        return unreadCount <= 0;
    }

    /**
     * Saves nothing and does not call the superclass, so no fragment state is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        // Matches the registration in initArgs; both subscriber methods stop receiving events
        // after this.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Marks every loaded message from the blocked user id; TextUtils.equals treats two nulls as
     * equal. The adapter is not notified here.
     */
    @Subscribe
    public void onUserBlocked(UserIdRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 15525).isSupported) {
            return;
        }
        for (PrivateMessage message: messages) {
            if (TextUtils.equals(message.getUid(), request.getUserId())) {
                message.setIsBlocked(1);
            }
        }
    }

    /**
     * The unblock event carries the id in a ProfileIdRequest and clears the blocked flag in the
     * same way.
     */
    @Subscribe
    public void onUserUnblocked(ProfileIdRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 15529).isSupported) {
            return;
        }
        for (PrivateMessage message: messages) {
            if (TextUtils.equals(message.getUid(), request.getUserId())) {
                message.setIsBlocked(0);
            }
        }
    }
}
