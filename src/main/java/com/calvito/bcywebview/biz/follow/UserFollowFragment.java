/*
 * onCreateView reads the arguments and wires up the adapter, the scroll listener and the progress
 * view. loadPage then fetches one page at a time through UserRequests.getFollowList2. page,
 * loading and hasMore are shared by the scroll listener, the retry button and the callback, so a
 * request goes out only when none is in flight. setRemoveMode uses the adapter, so it needs
 * onCreateView to have run first.
 */
package com.calvito.bcywebview.biz.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.garnomex.biz.user.follow.FollowAdapter;
import com.garnomex.biz.user.net.UserRequests;
import com.garnomex.commonbiz.model.MineInfo;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's following or follower list (arguments "valueone" the user id, "valuetwo" "following" or "follower"),
 * paged from the tree's follow-list request and shown with the tree's follow rows; in remove mode a follower row's
 * button removes that fan. With "preLoad" the first page is asked for at once.
 */
public class UserFollowFragment extends BaseFragment {
    private final List<MineInfo> users = new ArrayList<>();
    private FollowAdapter adapter;
    private BcyProgress progress;
    private String userId;
    private String listType;
    /**
     * Next page to ask for; when it is 1, the answer replaces the list instead of adding to it.
     */
    private int page = 1;
    private boolean loading;
    /**
     * Cleared by an empty or null page, after which the scroll listener stops asking.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_follow_list, container, false);
        Bundle args = getArguments();
        userId = args.getString("valueone");
        listType = args.getString("valuetwo", "following");
        // The third argument is true only for the following list.
        adapter = new FollowAdapter(getContext(), users, "following".equals(listType), new SimpleImpressionManager());
        adapter.dataEmptyListener = () -> progress.setState(ProgressState.EMPTY);
        adapter.setNextHandler(this);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) returning false means the bottom is reached; the loading
                // check in loadPage stops repeat requests while the user keeps scrolling.
                if (!recyclerView.canScrollVertically(1) && hasMore) {
                    loadPage();
                }
            }
        });
        progress = view.findViewById(R.id.common_progress);
        progress.setRetryListener(v -> {
            progress.setState(ProgressState.ING);
            loadPage();
        }, true);
        // The loading state is set before any request, so without preLoad it stays until something
        // calls loadPage.
        progress.setState(ProgressState.ING);
        if (args.getBoolean("preLoad")) {
            loadPage();
        }
        return view;
    }

    /** In remove mode a follower row's button removes that fan instead of following back. */
    public void setRemoveMode(boolean removeMode) {
        adapter.setFanMode(removeMode);
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        UserRequests.getFollowList2(userId, listType, page, new BCYDataCallback<List<MineInfo>>() {
            @Override
            public void onDataResult(List<MineInfo> data) {
                loading = false;
                // Page 1 clears the old rows first, so a first load or a retry never doubles them.
                if (page == 1) {
                    users.clear();
                }
                if (data != null) {
                    users.addAll(data);
                }
                hasMore = data != null && !data.isEmpty();
                // The counter moves on even after an empty page; hasMore is what stops further
                // requests.
                page++;
                progress.setState(users.isEmpty() ? ProgressState.EMPTY : ProgressState.DONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError(BCYNetError error) {
                loading = false;
                // A failed later page keeps the shown rows and the page number, so the next scroll
                // to the bottom asks for the same page again.
                if (page == 1) {
                    progress.setState(ProgressState.FAIL);
                }
            }
        });
    }
}
