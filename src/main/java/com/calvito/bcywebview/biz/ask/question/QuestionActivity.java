/*
 * Shows a paged, pull-to-refresh list of Ask rows fetched through GreetingApi.getTodoList, with
 * per-row actions to ignore, block, report or answer. Three fields drive paging: currentPage;
 * loading, which blocks overlapping requests; and noMore, which stops further pages. Refresh,
 * retry and load-more all call loadQuestions. Its callback hands each page to handleLoaded and
 * then to showEmptyIfNeeded, or shows an error state through PageStateHelper. Answering opens a
 * separate screen for a result, and a successful answer refreshes the list.
 */
package com.calvito.bcywebview.biz.ask.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.IgnoreHookupObject;
import com.calvito.bcywebview.base.pagestate.PageStateHelper;
import com.calvito.bcywebview.biz.ask.answer.WriteAnswerActivity;
import com.calvito.bcywebview.biz.report.UserReportActivity;
import com.calvito.bcywebview.biz.message.count.ListCounter;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.greeting.GreetSettingActivity;
import com.garnomex.biz.user.greeting.GreetingApi;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.CommonDialog;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {
    /**
     * Public and static; it is the request code for the answer screen and is matched in
     * onActivityResult, whose parameter is named requestCode2 so that it does not hide this field.
     */
    public static int requestCode = 1;
    private View rootView;
    private View actionBarView;
    private ActionBarHelper actionBar;
    private SmartRefreshListView refreshList;
    private ListView listView;
    /**
     * Backing list for the adapter: handleLoaded clears and refills it, and the ignore action
     * removes rows from it.
     */
    private List<Ask> asks = new ArrayList<>();
    private QuestionAdapter adapter;
    private View progressBar;
    /**
     * One-based page number sent to getTodoList; page 1 also means "replace the rows" in
     * handleLoaded and "may show the empty state" in showEmptyIfNeeded.
     */
    private int currentPage = 1;
    private GreetingApi questionApi;
    private PageStateHelper statusViewHelper;
    /**
     * True while a request is in flight; refresh, retry and load-more check it to avoid
     * overlapping requests, and handleLoaded, showEmptyIfNeeded and onDataError each clear it.
     */
    private boolean loading;
    /**
     * Set when a page comes back empty; only resetPaging clears it.
     */
    private boolean noMore;

    public static ChangeQuickRedirect quickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy reports a patch for this method, the patch runs and the body is skipped;
        // the same guard opens most methods below.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 1123, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 1123, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        this.rootView = View.inflate(this, R.layout.question_layout, null);
        setContentView(this.rootView);
        initData();
        initActionBar();
        initStatusView();
        initViews();
        initListeners();
        // loading is set before the first request, so a pull, a retry or a scroll to the end does
        // nothing until that request finishes.
        this.loading = true;
        loadQuestions();
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1124, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1124, new Class[0], Void.TYPE);
            return;
        }
        this.questionApi = new GreetingApi();
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1125, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1125, new Class[0], Void.TYPE);
            return;
        }
        this.actionBarView = findViewById(R.id.base_action_bar);
        this.actionBar = new ActionBarHelper(this, this.actionBarView);
        this.actionBar.setTitle((CharSequence) getString(R.string.unansweredquestion));
    }

    public void initStatusView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1126, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1126, new Class[0], Void.TYPE);
            return;
        }
        this.progressBar = findViewById(R.id.base_progressbar);
        // The helper wraps the whole root view and switches it between loading, content, empty and
        // error states; showLoading is the starting state until the first page arrives.
        this.statusViewHelper = new PageStateHelper(this.rootView);
        this.statusViewHelper.setRetryListener(new PageStateHelper.RetryListener() {

            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRetry(int code) {
                if (PatchProxy.isSupport(new Object[]{new Integer(code)}, this, quickRedirect, false, 1142, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(code)}, this, quickRedirect, false, 1142, new Class[]{Integer.TYPE}, Void.TYPE);
                } else if (!QuestionActivity.this.loading) {
                    QuestionActivity.this.resetPaging();
                    QuestionActivity.this.statusViewHelper.showLoading();
                    QuestionActivity.this.loadQuestions();
                }
            }
        });
        this.statusViewHelper.showLoading();
    }

    /**
     * Sets loading itself, so callers can call loadQuestions right after it without setting the
     * flag.
     */
    private void resetPaging() {
        this.loading = true;
        this.noMore = false;
        this.currentPage = 1;
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1127, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1127, new Class[0], Void.TYPE);
            return;
        }
        this.refreshList = (SmartRefreshListView) findViewById(R.id.question_refresh_lv);
        this.listView = this.refreshList.getRefreshableView();
    }

    public void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1128, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1128, new Class[0], Void.TYPE);
            return;
        }
        this.refreshList.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        this.refreshList.setOnLastItemVisibleListener(() -> onLoadMore());
        // adapter is still null here; handleLoaded creates it and sets it on the list once the
        // first page arrives.
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Pull-to-refresh restarts at page 1 unless a load is running; the old rows stay visible until
     * page 1's data comes back and replaces them.
     */
    final void onRefresh(j refreshLayout) {
        if (!this.loading) {
            resetPaging();
            loadQuestions();
        }
    }

    // Loads the next page unless a load is running or the list is exhausted
    final void onLoadMore() {
        if (!this.noMore && !this.loading) {
            this.loading = true;
            // The page is advanced before the request, e.g. after page 2 has loaded, the next call
            // asks for page 3.
            this.currentPage++;
            loadQuestions();
        }
    }

    public void loadQuestions() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1129, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1129, new Class[0], Void.TYPE);
        } else {
            this.questionApi.getTodoList(this.currentPage, new BCYDataCallback() {

                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(Object list) {
                    onListLoaded((List) list);
                }

                // handleLoaded runs first and ends with showContent; showEmptyIfNeeded then
                // replaces that with the empty state when page 1 has no rows, so swapping the two
                // calls would hide the empty view.
                public void onListLoaded(List<Ask> data) {
                    if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1143, new Class[]{List.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1143, new Class[]{List.class}, Void.TYPE);
                        return;
                    }
                    QuestionActivity.this.handleLoaded(data);
                    QuestionActivity.this.showEmptyIfNeeded(data);
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1144, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1144, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    // Clears loading and stops the refresh spinner so a retry or a pull can start
                    // again; a BCYDataError shows its own message, other errors show the network
                    // error state.
                    QuestionActivity.this.loading = false;
                    QuestionActivity.this.refreshList.finishRefresh();
                    if (error instanceof BCYDataError) {
                        QuestionActivity.this.statusViewHelper.showError(error.message);
                    } else {
                        QuestionActivity.this.statusViewHelper.showNetError();
                    }
                }
            });
        }
    }

    private void showEmptyIfNeeded(List<Ask> asks) {
        if (PatchProxy.isSupport(new Object[]{asks}, this, quickRedirect, false, 1130, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{asks}, this, quickRedirect, false, 1130, new Class[]{List.class}, Void.TYPE);
        } else if (this.currentPage == 1 && asks.isEmpty()) {
            this.statusViewHelper.showEmpty();
            this.refreshList.finishRefresh();
            this.loading = false;
            this.noMore = true;
        }
    }

    private void handleLoaded(List<Ask> data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1131, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1131, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // A first page replaces the list and records its size in ListCounter.todoCount, e.g.
        // 20 rows on page 1 gives 20. Later pages append and leave the count alone.
        if (this.currentPage == 1) {
            ListCounter.todoCount = data.size();
            this.asks.clear();
        }
        this.asks.addAll(data);
        // Only an empty page marks the end: a short but non-empty page does not, so load-more
        // makes one more request, which comes back empty, before it stops.
        if (data.size() == 0) {
            this.noMore = true;
        }
        // The adapter is built on the first load from the asks list; later loads only call
        // notifyDataSetChanged.
        if (this.adapter == null) {
            this.adapter = new QuestionAdapter(this, this.asks);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        this.refreshList.finishRefresh();
        this.statusViewHelper.showContent();
        this.loading = false;
    }

    public void showIgnoreDialog(final int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 1132, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, 1132, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Read when the dialog opens and used to fill the log event. The ignore request and the
        // removal use this same row when the user confirms.
        final Ask ask = this.asks.get(position);
        DialogUtils.safeShow(new CommonDialog.AlertDialogBuilder(this).setMessage(getString(R.string.not_respones_more)).setConfirmText(getString(R.string.confirm)).setCancelText(getString(R.string.cancel_clear)).setConfirmListener(new View.OnClickListener() {

            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 1145, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 1145, new Class[]{View.class}, Void.TYPE);
                } else if (ask != null) {
                    IgnoreHookupObject logObject = new IgnoreHookupObject();
                    logObject.setHookup_id(ask.getUa_id());
                    logObject.setAuthor_id(ask.getCuid());
                    logObject.setIs_anonymity(ask.getAnonymous());
                    // user_type is "self" when the session reports the question's cuid as the
                    // current user, otherwise "other".
                    if (SessionManager.getInstance().isSelf(ask.getCuid())) {
                        logObject.setUser_type("self");
                    } else {
                        logObject.setUser_type("other");
                    }
                    AppLogger.logEvent("ignore_hookup", logObject);
                    QuestionActivity.this.questionApi.deleteGreeting(ask.getUa_id());
                    QuestionActivity.this.asks.remove(ask);
                    QuestionActivity.this.adapter.refreshData();
                }
            }
        }).create());
    }

    public void showBlockDialog(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 1133, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, 1133, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // The confirm lambda captures only the position; blockUser2 reads the row at that index
        // when the user confirms, not when the dialog opens.
        DialogUtils.safeShow(new CommonDialog.AlertDialogBuilder(this).setMessage(getString(R.string.enter_block_list)).setConfirmText(getString(R.string.comfirm_to_block_list)).setCancelText(getString(R.string.mydialog_cancel)).setConfirmListener(v -> blockUser2(position, v)).create());
    }

    final void blockUser2(int position, View v) {
        // Blocks the question's cuid through the user service returned by CMC.getService, passing
        // this activity along.
        CMC.getService(IUserService.class).blockUser(this.asks.get(position).getCuid(), this);
    }

    public void reportUser(int position, String ua_id) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), ua_id}, this, quickRedirect, false, 1134, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position), ua_id}, this, quickRedirect, false, 1134, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        // The report screen gets a UserDetail with only the asker's uid and name, plus the
        // question id as a separate extra.
        Intent intent = new Intent(this, UserReportActivity.class);
        UserDetail user = new UserDetail();
        user.setUid(this.asks.get(position).getCuid());
        user.setUname(this.asks.get(position).getCuname());
        intent.putExtra("ua_id", ua_id);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    public void openSettings() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1135, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1135, new Class[0], Void.TYPE);
        } else {
            startActivity(new Intent(this, GreetSettingActivity.class));
        }
    }

    public void openAnswer(Ask ask) {
        if (PatchProxy.isSupport(new Object[]{ask}, this, quickRedirect, false, 1136, new Class[]{Ask.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ask}, this, quickRedirect, false, 1136, new Class[]{Ask.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(this, WriteAnswerActivity.class);
        intent.putExtra("valueone", ask.getUa_id());
        intent.putExtra("valuetwo", ask.getContent());
        // The asker's name is blanked for anonymous questions, e.g. getAnonymous() == 1 sends ""
        // and any other value sends getCuname().
        intent.putExtra("valuethree", ask.getAnonymous() == 1 ? "" : ask.getCuname());
        intent.putExtra("valuefour", ask.getCuid());
        // Started for a result so that onActivityResult can refresh the list after an answer.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode2, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode2), new Integer(resultCode), data}, this, quickRedirect, false, 1137, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode2), new Integer(resultCode), data}, this, quickRedirect, false, 1137, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode2, resultCode, data);
        // The list is refreshed only when the answer screen reports
        // success.
        if (requestCode2 == requestCode && resultCode == RESULT_OK) {
            this.refreshList.autoRefresh();
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1138, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1138, new Class[0], PageInfo.class);
        }
        // Created once and cached in the inherited currentPageInfo field.
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PageInfo.create("to_reply_hookup");
        }
        return this.currentPageInfo;
    }
}
