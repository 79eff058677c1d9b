/*
 * Pages groups into a RecyclerView inside a pull-up refresh view, with a progress view covering
 * the first load. onCreateView reads the type and wires the retry, the adapter and the load-more
 * listener, then calls load. Each load builds the request for the type and the current page. Its
 * callback appends the answer, advances page, and sets the progress and load-more states. The hot
 * list is fetched without paging, so its first answer ends load-more.
 */
package com.calvito.bcywebview.biz.main.group.groupselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.retrofit2.Call;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.calvito.bcywebview.biz.main.group.hot.holder.HotGroupViewHolder;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.scwang.smartrefresh.layout.f.b;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups of the older group picker: argument "type" GroupSelectActivity.TYPE_HOT lists the tree's hot
 * groups (group/hotGroupContent), TYPE_JOIN the user's own groups (group/userGroups, 20 a page, more on pulling up),
 * each row the tree's group row.
 */
public class GroupListFragment extends BaseFragment {
    /**
     * The rows the adapter binds; they are cleared only when an answer to page 1 arrives.
     */
    private final List<Team> teams = new ArrayList<>();
    private SmartRefreshRecycleView refreshView;
    private BcyProgress progress;
    private int type;
    /**
     * The next page to ask for. It goes up by one after each successful answer, including the hot
     * list's single answer, and never goes back.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newgrouppost_layout, container, false);
        // With no arguments the fragment shows the hot list.
        type = getArguments() == null ? GroupSelectActivity.TYPE_HOT : getArguments().getInt("type");
        progress = view.findViewById(R.id.common_progress);
        // Retry asks again for the page that failed, since page advances only on success.
        progress.setOnRetryListener(v -> {
            progress.setState(ProgressState.ING);
            load();
        });
        // The progress view covers the list until the first answer or error.
        progress.setState(ProgressState.ING);
        refreshView = view.findViewById(R.id.pull_to_refresh_view);
        RecyclerView list = refreshView.getRefreshableView();
        list.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<HotGroupViewHolder>() {
            @NonNull
            @Override
            public HotGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new HotGroupViewHolder(inflater.inflate(R.layout.group_main_item_without_pic, parent, false), null);
            }

            @Override
            public void onBindViewHolder(@NonNull HotGroupViewHolder holder, int position) {
                holder.bind(getContext(), teams.get(position), "more_group");
            }

            @Override
            public int getItemCount() {
                return teams.size();
            }
        });
        // The cast gives the lambda the refresh library's load-more listener type.
        refreshView.setOnLoadMoreListener((b) layout -> load());
        load();
        return view;
    }

    private void load() {
        GroupV2Api api = BCYCaller.getService(GroupV2Api.class);
        // Only the joined list pages: it sends the session token, the page and a limit of 20. The
        // hot list sends no parameters.
        Call<BaseDataResponse<List<Team>>> call = type == GroupSelectActivity.TYPE_JOIN
                ? api.getUserGroups(SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("p", String.valueOf(page))
                .addParams("limit", "20"))
                : api.getHotGroupContent(EmptyParamsRequest.create());
        BCYCaller.call(call, new BCYDataCallback<List<Team>>() {
            @Override
            public void onDataResult(List<Team> data) {
                // No context means the fragment is detached; the answer is dropped and page stays
                // as it was.
                if (getContext() == null) {
                    return;
                }
                if (page == 1) {
                    teams.clear();
                }
                // More is offered only for the joined list and only while a page came back
                // non-empty. For example, page 3 with 20 groups keeps load-more open, and an empty
                // page 4 ends it.
                boolean more = type == GroupSelectActivity.TYPE_JOIN && data != null && !data.isEmpty();
                if (data != null) {
                    teams.addAll(data);
                }
                page++;
                refreshView.getRefreshableView().getAdapter().notifyDataSetChanged();
                // EMPTY only when nothing at all has loaded, so a later empty page of the joined
                // list still shows DONE.
                progress.setState(teams.isEmpty() ? ProgressState.EMPTY : ProgressState.DONE);
                if (more) {
                    refreshView.finishLoadMore(true);
                } else {
                    refreshView.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                // A failed later page only ends the load-more spinner, and page is unchanged, so
                // pulling up asks for it again. page is still 1 only if no answer has succeeded,
                // and only then does the failed view show.
                refreshView.finishLoadMore(false);
                if (page == 1) {
                    progress.setState(ProgressState.FAIL);
                }
            }
        });
    }
}
