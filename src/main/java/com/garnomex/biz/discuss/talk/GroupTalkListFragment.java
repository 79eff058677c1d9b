/*
 * Shows a paged list of group works for one circle, with pull-to-refresh, load-more and a progress
 * view that offers retry. Circle and tag settings come from the fragment arguments. Every load
 * goes through loadPage, which asks the circle service for the current page of the "hot" list:
 * success runs showWorks and then onLoadDone, failure shows a toast and runs onLoadFailed.
 * Refresh, retry and load-more share the fields loading, noMore and page; loading blocks
 * overlapping requests, page 1 replaces the list, and later pages are appended. getCurrentPageInfo
 * exposes the circle fields and wid, and the hosting activity copies them into its own tracking
 * info.
 */
package com.garnomex.biz.discuss.talk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.discuss.R;
import com.garnomex.commonbiz.divider.SplitLineItemUI;
import com.garnomex.commonbiz.feedcore.groupask.GroupWorkBlock;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.GroupWork;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.widget.fragment.VisibleDurationFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListAdapter;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.ListController;
import com.garnomex.lib.list.PureUIDelegate;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupTalkListFragment extends VisibleDurationFragment {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Argument keys read by initArgs; the activity reads KEY_CIRCLE_ID from the same bundle to
     * decide whether it needs a status request first.
     */
    public static final String KEY_CIRCLE_NAME = "circle_name";
    public static final String KEY_TAG_NAME = "tag_name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CIRCLE_ID = "circle_id";
    public static final String KEY_HIDE_FROM = "hide_from";
    public static final String KEY_HIDE_ACTION_BAR = "hide_action_bar";
    private BcyProgress progress;
    private TextView albumWarnView;
    private TextView titleView;
    private View rootView;
    private boolean hideActionBar;
    private ListController controller;
    private String circleName;
    private String circleId;
    /**
     * Set by the host through setWid, possibly to null; a null or empty value is reported as "-1".
     */
    private String wid;
    private String tagName;
    private String type;
    private SmartRefreshRecycleView refreshView;
    private RecyclerView recyclerView;
    private List<GroupWork> works = new ArrayList<>();
    /**
     * Page most recently requested, starting at 1. Refresh and retry reset it to 1, load-more
     * raises it, and a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * True while a request is out; refresh, retry and load-more check it, and only onLoadDone and
     * onLoadFailed clear it.
     */
    private boolean loading = false;
    /**
     * Set when a page comes back empty or its last work reports is_end. Load-more is ignored from
     * then on until a refresh or retry clears the flag.
     */
    private boolean noMore = false;
    private boolean hideFrom = false;
    /**
     * Shared with the list rows through ListContext and paused or resumed by onVisibilityChanged.
     */
    private ImpressionManager impressionManager = new SimpleImpressionManager();

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 4806);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Inflated with attachToRoot false, because the fragment container attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.layout_group_talk, container, false);

        // initArgs must run before initUi, which reads the circle name, tag name and hideActionBar
        // values set here.
        initArgs();
        initProgressbar(rootView);
        initUi(rootView);
        initProgressbar(rootView);
        initAction();
        initData();

        return rootView;
    }

    @Override
    public void initProgressbar(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, patchRedirect, false, 4808).isSupported) {
            return;
        }
        progress = (BcyProgress) rootView.findViewById(R.id.common_progress);
        // A retry from the failure state restarts from page 1 through onRetry.
        progress.setOnRetryListener((v) -> onRetry(v));
        // Starts in the loading state; it changes only when onLoadDone runs or when a page-1 load
        // fails.
        progress.setState(ProgressState.ING);
    }

    /**
     * Same reset as onRefresh, but it also puts the progress view back into its loading state; it
     * does nothing while a request is out.
     */
    private void onRetry(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4807).isSupported) {
            return;
        }
        if (!loading) {
            loading = true;
            progress.setState(ProgressState.ING);
            noMore = false;
            page = 1;
            loadData();
        }
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4799).isSupported) {
            return;
        }
        // Loads whatever page is current, so callers adjust page before calling.
        loadPage();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4798).isSupported) {
            return;
        }
        refreshView.setOnRefreshListener((p) -> onRefresh(p));
        // The action-bar home button closes the host activity through onBackPressed.
        rootView.findViewById(R.id.base_action_bar_home).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4794).isSupported) {
                    return;
                }
                onBackPressed();
            }
        });
    }

    /**
     * Pull-to-refresh clears noMore and restarts at page 1, so the next success replaces the list
     * instead of appending to it.
     */
    private void onRefresh(j layout) {
        if (PatchProxy.proxy(new Object[]{layout}, this, patchRedirect, false, 4810).isSupported) {
            return;
        }
        if (!loading) {
            loading = true;
            noMore = false;
            page = 1;
            loadData();
        }
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4814).isSupported) {
            return;
        }
        Bundle bundle = getArguments();
        // With no arguments the host is closed and all circle fields stay null. The rest of
        // onCreateView still runs on those nulls.
        if (bundle == null) {
            onBackPressed();
            return;
        }
        circleName = bundle.getString(KEY_CIRCLE_NAME);
        circleId = bundle.getString(KEY_CIRCLE_ID);
        tagName = bundle.getString(KEY_TAG_NAME);
        type = bundle.getString(KEY_TYPE);
        hideFrom = bundle.getBoolean(KEY_HIDE_FROM);
        hideActionBar = bundle.getBoolean(KEY_HIDE_ACTION_BAR, false);
    }

    @Override
    public void initUi(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, patchRedirect, false, 4812).isSupported) {
            return;
        }
        refreshView = (SmartRefreshRecycleView) rootView.findViewById(R.id.listView);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        albumWarnView = (TextView) rootView.findViewById(R.id.tv_album_warn);

        // A missing or empty name hides the view instead of showing blank text; the tag name below
        // follows the same rule.
        if (!TextUtils.isEmpty(circleName)) {
            titleView.setText(circleName);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tagName)) {
            albumWarnView.setText(tagName);
            albumWarnView.setVisibility(View.VISIBLE);
        } else {
            albumWarnView.setVisibility(View.GONE);
        }

        // The action bar is hidden only if the flag is set and the view exists in the layout.
        if (hideActionBar) {
            View actionBar = rootView.findViewById(R.id.hl_head_ar);
            if (actionBar != null) {
                actionBar.setVisibility(View.GONE);
            }
        }

        // The adapter handles two item kinds, group works and split-line cards, in the same order
        // that showWorks produces them. The controller taken from the adapter is what showWorks
        // uses to replace or add rows.
        ListAdapter listAdapter = new ListAdapter(new ListContext(getContext(), this, impressionManager), Arrays.asList(new Delegate[]{new GroupWorkBlock(), PureUIDelegate.create(SplitLineItemUI.class)}));
        controller = listAdapter.getController();
        recyclerView.setAdapter(listAdapter);
        refreshView.setOnLoadMoreListener((p) -> onLoadMore(p));
    }

    /**
     * Load-more is dropped while a request is out or after the end of the list; otherwise page
     * moves forward before the request. For example, at page 2 a load-more asks for page 3; if
     * that fails, onLoadFailed sets page back to 2, so the next load-more asks for page 3 again.
     */
    private void onLoadMore(j layout) {
        if (PatchProxy.proxy(new Object[]{layout}, this, patchRedirect, false, 4800).isSupported) {
            return;
        }
        if (!loading) {
            if (!noMore) {
                loading = true;
                page++;
                loadData();
            }
        }
    }

    private void loadPage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4797).isSupported) {
            return;
        }
        // Asks for the current page of the "hot" ordering for this circle id, name and type. The
        // callback reads page when it returns, so page must not change while the request is out,
        // which the loading flag ensures.
        CMC.getService(ICircleService.class).getCircleGroup(circleId, circleName, type, "hot", page, -1, new ICircleService.CircleGroupCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSuccess(List<GroupWork> data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 4796).isSupported) {
                    return;
                }
                // showWorks runs before onLoadDone, so page, noMore and the rows are settled
                // before loading is cleared and new requests can start.
                showWorks(data);
                onLoadDone();
            }

            @Override
            public void onError(String error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 4795).isSupported) {
                    return;
                }
                // The service's error text is shown to the user as it is.
                MyToast.show(getContext(), error);
                onLoadFailed();
            }
        });
    }

    /**
     * Clears the loading flag and stops both the refresh and load-more indicators. For page 1 the
     * progress view then shows its failure state, whose retry calls onRetry; a later page steps
     * the page counter back so the next load-more requests it again.
     */
    private void onLoadFailed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4816).isSupported) {
            return;
        }
        loading = false;
        refreshView.finishRefresh();
        if (page > 1) {
            page--;
        } else {
            progress.setState(ProgressState.FAIL);
        }
        refreshView.finishLoadMore();
    }

    /**
     * For example, 3 works become 6 rows, each work followed by a split-line card. The end check
     * looks only at the last work of the page, and an empty page also ends the list. Page 1
     * replaces all rows, so a refresh drops the old ones; later pages are appended. The load-more
     * footer ends in its no-more state when noMore is set.
     */
    private void showWorks(List<GroupWork> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 4804).isSupported) {
            return;
        }
        if (data.isEmpty()) {
            noMore = true;
        } else {
            GroupWork work = data.get(data.size() - 1);
            if (work.is_end()) {
                noMore = true;
            }
        }
        List itemData = new ArrayList();
        for (GroupWork post : data) {
            itemData.add(post);
            itemData.add(PureUIDelegate.card(SplitLineItemUI.class));
        }
        if (page == 1) {
            controller.replaceItems(itemData);
        } else {
            controller.addItems(itemData);
        }
        if (noMore) {
            refreshView.finishLoadMoreWithNoMoreData();
        } else {
            refreshView.finishLoadMore();
        }
    }

    /**
     * Runs after every successful page, not only the first, so the progress view leaves its
     * loading or failure state as soon as any data arrives.
     */
    private void onLoadDone() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4809).isSupported) {
            return;
        }
        loading = false;
        refreshView.finishRefresh();
        progress.setState(ProgressState.DONE);
    }

    @Override
    public void onPageShown() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4813).isSupported) {
            return;
        }
        // May be called before onCreateView has built the views, so it does nothing in that case.
        if (refreshView == null || recyclerView == null) {
            return;
        }
        // Scrolls to the top first, so the refresh triggered next starts from the head of the
        // list.
        recyclerView.scrollToPosition(0);
        refreshView.autoRefresh();
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean fromPagerChange) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0), new Byte(fromPagerChange ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4815).isSupported) {
            return;
        }
        super.onVisibilityChanged(visible, fromPagerChange);
        // Impressions are tracked only while the fragment is visible; hiding it pauses them until
        // it shows again.
        if (visible) {
            impressionManager.resumeImpressions();
        } else {
            impressionManager.pauseImpressions();
        }
    }

    @Override
    public boolean onBackPressed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4811);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Finishes the host activity when one is attached and always returns false.
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4805);
        if (proxyResult.isSupported) {
            return (PageInfo) proxyResult.result;
        }
        // The PageInfo is created once with an empty name. Each call re-adds the circle name,
        // circle id, type and wid, with a null or empty wid reported as "-1"; the activity then
        // copies these params with replace.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("");
        }
        currentPageInfo.addParams("hashtag_name", circleName);
        currentPageInfo.addParams("hashtag_id", circleId);
        currentPageInfo.addParams("wid", TextUtils.isEmpty(wid) ? "-1" : wid);
        currentPageInfo.addParams("hashtag_type", type);
        return currentPageInfo;
    }

    @Override
    public void initData() {
    }
}
