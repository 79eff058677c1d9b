/*
 * Loads the blocked-user list page by page and shows it through BlockUserAdapter in a ListView
 * with a progress view for loading, empty, done and failed states. onCreateView sets up the
 * progress view, the list and its scroll listener, and loadData starts the first request. Each
 * request sends the session token and the current page. The reply is filtered to users with a
 * non-empty uid and then either replaces the list (page 1) or is appended (later pages). The
 * loading and noMore flags gate new requests, and onBottom fetches the next page when the list is
 * scrolled to its end. The fragment and the adapter share one users list, so removals made in the
 * adapter are shown here as well.
 */
package com.garnomex.biz.user.setting.block;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.view.listview.ScrollDirectionListener;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class BlockUserFragment extends LazyLoadFragment {
    public static ChangeQuickRedirect patchRedirect;
    private ListView listView;
    private BlockUserAdapter adapter;
    /**
     * The same list object is handed to the adapter, so the fragment fills it and the adapter
     * removes from it.
     */
    private List<UserDetail> users = new ArrayList<>();
    /**
     * One-based; reset to 1 by a retry, raised by onBottom and stepped back when a later page
     * fails.
     */
    private int page = 1;
    /**
     * True from the moment a request is sent until its reply is handled, so at most one request is
     * in flight at a time.
     */
    private boolean loading;
    /**
     * Set when a reply, after filtering, has no users; onBottom then stops asking for further
     * pages.
     */
    private boolean noMore;
    private BcyProgress progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 16352);
        if (result.isSupported) {
            return (View) result.result;
        }

        View view = inflater.inflate(R.layout.fragment_block, null);
        initProgressbar(view);
        initUi(view);
        initAction();

        return view;
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16347).isSupported) {
            return;
        }

        initData();
    }

    @Override
    public void initProgressbar(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 16354).isSupported) {
            return;
        }

        progress = view.findViewById(R.id.common_progress);
        progress.setOnRetryListener(v -> onRetry(v));
        // Starts in the loading state because the first request comes later, through loadData.
        progress.setState(ProgressState.ING);
    }

    private void onRetry(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 16353).isSupported) {
            return;
        }

        progress.setState(ProgressState.ING);
        // A retry always starts again from page 1, so handleResult replaces the list instead of
        // appending to it.
        page = 1;
        initData();
    }

    @Override
    public void initUi(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 16345).isSupported) {
            return;
        }

        listView = view.findViewById(R.id.block_list_view);
        adapter = new BlockUserAdapter(getActivity(), users);
        // An unblock that empties the adapter's list switches the progress view to its empty
        // state.
        adapter.setListener(() -> showEmpty());
        listView.setAdapter(adapter);
    }

    private void showEmpty() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16350).isSupported) {
            return;
        }

        progress.setState(ProgressState.EMPTY);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16346).isSupported) {
            return;
        }

        listView.setOnScrollListener(new ScrollDirectionListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onBottom() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16342).isSupported) {
                    return;
                }

                // The page counter is raised only when a request will actually be made, so a
                // scroll during loading skips no page.
                if (loading || noMore) {
                    return;
                }

                page++;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16349).isSupported) {
            return;
        }

        // A call made while a request is in flight is dropped, and page keeps whatever value the
        // caller set.
        if (loading) {
            return;
        }

        loading = true;

        // Only the token and the page number are sent, so the server decides how many users make
        // up a page.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("page", page);
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).getBlockList(request), new BCYDataCallback<List<UserDetail>>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(List<UserDetail> userDetails) {
                onLoaded(userDetails);
            }

            public void onLoaded(List<UserDetail> data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 16343).isSupported) {
                    return;
                }

                // Filtered before handling, so noMore and the empty state depend on the count of
                // valid users, not on the raw reply.
                List<UserDetail> result = filterValid(data);
                handleResult(result);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 16344).isSupported) {
                    return;
                }

                // Cleared so a retry or a later scroll can request again. A failed later page is
                // stepped back so the next scroll requests it again.
                loading = false;
                if (page > 1) {
                    page--;
                }

                // FAIL is also set when a later page fails, not only the first.
                progress.setState(ProgressState.FAIL);
            }
        });
    }

    private void handleResult(List<UserDetail> result) {
        if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 16351).isSupported) {
            return;
        }

        // A reply that arrives after the fragment is detached changes nothing, including the
        // loading flag.
        if (!isAdded()) {
            return;
        }

        // Page 1 clears the list first, so a retry does not duplicate users already shown.
        if (page == 1) {
            users.clear();
            if (result == null || result.isEmpty()) {
                adapter.notifyDataSetChanged();
                progress.setState(ProgressState.EMPTY);
            } else {
                users.addAll(result);
                adapter.notifyDataSetChanged();
                progress.setState(ProgressState.DONE);
            }
        } else {
            // A later page with no users leaves the list as it was but still shows DONE.
            if (result != null && !result.isEmpty()) {
                users.addAll(result);
                adapter.notifyDataSetChanged();
            }
            progress.setState(ProgressState.DONE);
        }

        // For example, a reply of three users who all have empty uids filters to an empty list and
        // ends paging.
        noMore = result == null || result.isEmpty();
        loading = false;
    }

    private List<UserDetail> filterValid(List<UserDetail> result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 16355);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }

        // A null reply stays null, and handleResult treats it the same as an empty one.
        if (result == null) {
            return null;
        }

        List<UserDetail> filter = new ArrayList<>();
        for (UserDetail detail : result) {
            // A user with a null or empty uid is dropped, since onUnblockEvent and openProfile
            // rely on the uid.
            if (!TextUtils.isEmpty(detail.getUid())) {
                filter.add(detail);
            }
        }
        return filter;
    }
}
