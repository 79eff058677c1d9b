/*
 * Shows, in a paged pull-to-refresh list, the groups that getUserGroups returns for the current
 * session token. onCreateView runs setup in order: progress view, list and adapter, refresh
 * listeners, then the first request. initData asks for page `page` with PAGE_SIZE items, and a
 * successful response goes through showTeams. showTeams merges the items into the teams list that
 * the inner adapter reads by position, then advances page. Refresh resets page to 1 before it
 * requests. Load-more requests the current page, and the progress view's retry repeats the last
 * request.
 */
package com.calvito.bcywebview.biz.main.group.focused;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.group.hot.holder.HotGroupViewHolder;
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;
import com.scwang.smartrefresh.layout.f.d;

import java.util.ArrayList;
import java.util.List;

public class FollowedGroupFragment extends LazyLoadFragment {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Kept as a string because it is sent as the "limit" request parameter.
     */
    private static final String PAGE_SIZE = "20";
    /**
     * 1-based number of the next page to request; showTeams raises it after every successful
     * response, so the list restarts only when page is set back to 1.
     */
    private int page = 1;
    /**
     * Backing list for the inner adapter; it is changed only in showTeams, which then notifies the
     * adapter.
     */
    private List<Team> teams = new ArrayList<Team>();
    private RecyclerView recyclerView;
    private BcyProgress progress;
    private FollowedGroupAdapter adapter;
    private SmartRefreshRecycleView refreshView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult __result = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this, patchRedirect,false,626);
        if(__result.isSupported) return (View) __result.result;
        View contentView = inflater.inflate(R.layout.newgrouppost_layout, null);
        // Order matters: initAction needs refreshView from initUi, and initData goes last because
        // its callbacks touch progress, refreshView and adapter.
        initArgs();
        initProgressbar(contentView);
        initUi(contentView);
        initAction();
        initData();
        return contentView;
    }

    @Override
    public void initProgressbar(View contentView) {
        if(PatchProxy.proxy(new Object[]{contentView},this, patchRedirect,false,628).isSupported) return;
        progress = contentView.findViewById(R.id.common_progress);
        // Retry shows the loading state again and re-requests the same page, since a failed
        // request never advances page.
        progress.setOnRetryListener(v -> retryLoad(v));
        // The loading state stays until the first response sets DONE, EMPTY or FAIL.
        progress.setState(ProgressState.ING);
    }

    private void retryLoad(View v) {
        if(PatchProxy.proxy(new Object[]{v},this, patchRedirect,false,627).isSupported) return;
        progress.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void initUi(View contentView) {
        if(PatchProxy.proxy(new Object[]{contentView},this, patchRedirect,false,623).isSupported) return;
        refreshView = contentView.findViewById(R.id.pull_to_refresh_view);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        adapter = new FollowedGroupAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initAction() {
        if(PatchProxy.proxy(new Object[0],this, patchRedirect,false,624).isSupported) return;
        refreshView.setOnRefreshListener((d) refreshLayout -> onRefresh(refreshLayout));
        refreshView.setOnLoadMoreListener((b) refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onRefresh(j refreshLayout) {
        if(PatchProxy.proxy(new Object[]{refreshLayout},this, patchRedirect,false,622).isSupported) return;
        // Resetting to 1 makes showTeams clear the old items before adding the fresh first page.
        page = 1;
        initData();
    }

    private void onLoadMore(j refreshLayout) {
        if(PatchProxy.proxy(new Object[]{refreshLayout},this, patchRedirect,false,630).isSupported) return;
        // No reset here: page already points past the last page that loaded, so this fetches the
        // next one.
        initData();
    }

    @Override
    public void initData() {
        if(PatchProxy.proxy(new Object[0],this, patchRedirect,false,625).isSupported) return;
        // For example, with page 3 the request carries p=3 and limit=20 along with the session
        // token.
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("p", String.valueOf(page))
                .addParams("limit", PAGE_SIZE);

        BCYCaller.call(BCYCaller.getService(GroupV2Api.class).getUserGroups(params), new BCYDataCallback<List<Team>>() {
            @Override
            public void onDataResult(List<Team> data) {
                onTeamsLoaded(data);
            }

            public void onTeamsLoaded(List<Team> data) {
                // Inside the anonymous callback, patchRedirect refers to the fragment's static
                // field, while `this` is the callback object.
                if(PatchProxy.proxy(new Object[]{data},this, patchRedirect,false,617).isSupported) return;
                showTeams(data);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if(PatchProxy.proxy(new Object[]{error},this, patchRedirect,false,618).isSupported) return;
                // page 1 means nothing is on screen yet (first load or refresh), so the whole view
                // switches to FAIL with its retry; on later pages the loaded items stay and only
                // the footer reports the failure.
                super.onDataError(error);
                refreshView.finishLoadMore();
                MyToast.show(error.message);
                if (page == 1) {
                    progress.setState(ProgressState.FAIL);
                } else {
                    //底部显示 重试
                    refreshView.finishLoadMore(false);
                }
            }
        });
    }

    private void showTeams(List<Team> data) {
        if(PatchProxy.proxy(new Object[]{data},this, patchRedirect,false,629).isSupported) return;
        // The response can arrive after the fragment is detached; it is then dropped without
        // touching views or advancing page.
        if(getContext() == null){
            return;
        }

        // The first page replaces the list instead of appending to it.
        if (page == 1) {
            teams.clear();
        }

        // A null response is treated as an empty page.
        if (data != null) {
            teams.addAll(data);
        }
        adapter.notifyDataSetChanged();

        // DONE is set first, and the empty check below may override it with EMPTY.
        progress.setState(ProgressState.DONE);

        // Example: an empty page 1 shows the no-followed message; an empty page 3 marks the footer
        // as having no more data; a non-empty page ends load-more as a success.
        if (CollectionUtils.nullOrEmpty(data)) {
            if(page == 1){
                progress.setEmptyMessage(getString(R.string.no_followed_question));
                progress.setState(ProgressState.EMPTY);
            }else {
                refreshView.finishLoadMoreWithNoMoreData();
            }
        } else {
            refreshView.finishLoadMore(true);
        }

        refreshView.finishLoadMore();
        // page rises even after an empty response, e.g. after page 2 loads, page becomes 3.
        page++;
    }

    /**
     * Adapter over the fragment's teams list with a single row type; each position maps straight
     * to teams.get(position).
     */
    private class FollowedGroupAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect patchRedirect;
        private LayoutInflater inflater;
        public FollowedGroupAdapter(){
            // getContext is read once at construction, which happens in initUi while the view is
            // being created.
            inflater = LayoutInflater.from(getContext());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((HotGroupViewHolder) holder, position);
        }

        public HotGroupViewHolder createItemHolder(ViewGroup parent, int viewType) {
            PatchProxyResult __result = PatchProxy.proxy(new Object[]{parent,Integer.valueOf(viewType)},this, patchRedirect,false,619);
            if(__result.isSupported) return (HotGroupViewHolder) __result.result;
            // Each row inflates group_main_item_without_pic without attaching it to the parent,
            // which RecyclerView does itself.
            return new HotGroupViewHolder(inflater.inflate(R.layout.group_main_item_without_pic, parent, false), null);
        }

        public void bindItem(HotGroupViewHolder holder, int position) {
            if(PatchProxy.proxy(new Object[]{holder,Integer.valueOf(position)},this, patchRedirect,false,621).isSupported) return;
            // Rows are bound with the source tag "follow_gask".
            holder.bind(getContext(), teams.get(position), "follow_gask");
        }

        @Override
        public int getItemCount() {
            PatchProxyResult __result = PatchProxy.proxy(new Object[0],this, patchRedirect,false,620);
            if(__result.isSupported) return (int) __result.result;
            // The row count is exactly the number of loaded teams, with no header or footer rows.
            return teams.size();
        }

    }

}
