/*
 * Shows one user's hookup page: a header with the user's answer and pending-ask counts, and a
 * paged list of Ask items for the user given by the uid extra. onCreate reads the extras and logs
 * entry, then sets up the page-state view, the views and the listeners, and finally calls
 * loadData, which sends the header request and the page-1 list request through GreetingApi
 * callbacks. Pull-to-refresh and retry reset paging to page 1, and reaching the last item loads
 * the next page. The loading and noMore flags and pageNo are the shared state that keeps these
 * requests from overlapping. Returning from the write or question screens reloads the header, and
 * type-201 events from BaseObserver adjust the counts locally while the activity is resumed.
 */
package com.calvito.bcywebview.biz.ask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.StartHookUpObject;
import com.calvito.bcywebview.base.applog.logobject.enter.EnterHookUpObject;
import com.calvito.bcywebview.base.pagestate.PageStateHelper;
import com.calvito.bcywebview.biz.ask.ask.WriteAskActivity;
import com.calvito.bcywebview.biz.ask.question.QuestionActivity;
import com.calvito.bcywebview.biz.message.count.ListCounter;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.greeting.GreetingApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.model.AskHeaderInfo;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的勾搭页
 */
public class AskActivity extends BaseActivity implements View.OnClickListener, BaseWatcher {
    /**
     * Read by the PatchProxy.isSupport check that opens most methods of this class; each anonymous
     * callback below declares its own field of the same name.
     */
    public static ChangeQuickRedirect quickRedirect;

    private SmartRefreshListView refreshListView;
    private ListView listView;
    /**
     * Backing list shared with the adapter. appendAsks clears it for page 1, appends later pages
     * to it and then notifies the adapter, so the list object itself is never replaced.
     */
    private List<Ask> asks = new ArrayList<>();
    private AskListViewAdapter adapter;
    private PageStateHelper pageStateHelper;
    /**
     * Set before a list request starts and cleared when that request ends, whether it succeeds,
     * returns an empty first page or fails. Refresh, retry and load-more ignore input while it is
     * set.
     */
    private boolean loading;
    /**
     * Set once a page comes back empty. Only onLoadMore checks it, and resetPaging clears it.
     */
    private boolean noMore;
    /**
     * 1-based page number sent to getGreetingList. Page 1 also decides whether results replace the
     * list and whether an empty result shows the empty state.
     */
    private int pageNo = 1;
    private TextView othersAskText;
    private TextView questionText;
    private TextView askTopText;
    private TextView answerText;
    private String authorId;
    /**
     * Last header received. It stays null until the first header call succeeds, and goWriteAnswer
     * does nothing while it is null.
     */
    private AskHeaderInfo headerInfo;
    private GreetingApi askRepository;
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_SOURCE = "source";
    /**
     * Shared by the write and question screens. onActivityResult reloads the header for this code
     * whatever the result code is.
     */
    private static final int REQUEST_ASK = 554;
    /**
     * Entry source used only for logging; it defaults to "other" when the extra is missing or
     * empty.
     */
    private String source;
    private View rootView;

    /**
     * Builds the launch intent with the uid and source extras. A non-Activity context has no task
     * to start into, so FLAG_ACTIVITY_NEW_TASK is added in that case.
     */
    public static void start(Context context, String uid, String source) {
        // When PatchProxy reports support for this method index, the call goes to accessDispatch
        // and the body below is skipped. Methods returning a value return the dispatched result
        // instead.
        if (PatchProxy.isSupport(new Object[]{context, uid, source}, null, quickRedirect, true, 1040, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uid, source}, null, quickRedirect, true, 1040, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, AskActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 1041, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 1041, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // rootView is kept in a field because initStateView builds PageStateHelper from it.
        rootView = View.inflate(this, R.layout.ask_newlayout, null);
        setContentView(rootView);
        // initParams must run first because it sets authorId and askRepository, which loadData
        // uses. initStateView shows the loading state before any request starts, and initListeners
        // needs the views that initViews finds.
        initParams();
        initStateView();
        initViews();
        initListeners();
        loadData();
    }


    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1042, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1042, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1043, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1043, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Registering on resume and unregistering on pause means onEventHappen fires only while
        // this page is in the foreground.
        BaseObserver.getInstance().addWatcher(AskActivity.class, this);
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1044, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1044, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        BaseObserver.getInstance().removeWatcher(AskActivity.class);
    }

    public void initParams() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1045, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1045, new Class[0], Void.TYPE);
            return;
        }
        askRepository = new GreetingApi();
        authorId = getIntent().getStringExtra(EXTRA_UID);
        source = getIntent().getStringExtra(EXTRA_SOURCE);
        if (TextUtils.isEmpty(source)) {
            source = "other";
        }
        EnterHookUpObject hookUpObject = new EnterHookUpObject();
        hookUpObject.setAuthor_id(authorId);
        // The user type is "self" when the logged-in uid equals authorId, so owners viewing their
        // own page are logged apart from visitors. The same comparison recurs in goWriteAnswer,
        // appendAsks and getCurrentPageInfo.
        if (StringUtils2.isEqual(SessionManager.getInstance().getUserSession().getUid(), authorId)) {
            hookUpObject.setUser_type("self");
        } else {
            hookUpObject.setUser_type("other");
        }
        hookUpObject.setHookup_entrance(source);
        EventLogger.log(this, Event.create("enter_hookup").addLogObj(hookUpObject));
    }

    public void initStateView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1046, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1046, new Class[0], Void.TYPE);
            return;
        }
        pageStateHelper = new PageStateHelper(rootView);
        pageStateHelper.setRetryListener(new PageStateHelper.RetryListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRetry(int type) {
                if (PatchProxy.isSupport(new Object[]{new Integer(type)}, this, quickRedirect, false, 1066, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, quickRedirect, false, 1066, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                // A retry is ignored while a list request is pending. Otherwise paging is reset,
                // which also sets loading, and both requests are sent again.
                if (loading) {
                    return;
                }
                resetPaging();
                pageStateHelper.showLoading();
                loadData();
            }
        });
        pageStateHelper.showLoading();
    }

    /**
     * Marks a fresh page-1 load as in progress. Callers check loading first, so setting it here
     * blocks a second refresh until appendAsks, checkEmpty or the list error path clears it.
     */
    private void resetPaging() {
        loading = true;
        noMore = false;
        pageNo = 1;
    }

    private void showReportTip() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1047, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1047, new Class[0], Void.TYPE);
            return;
        }
        // The tip shows on every visit until the user taps the not_notify button. Only that cancel
        // listener writes the flag, so dismissing with i_knew leaves it false.
        if (!SPHelper.getBoolean(this, "is_show_report", false)) {
            ConfirmDialog dialog = new ConfirmDialog.Builder(this).setActionString(getString(R.string.i_knew)).setCancelString(getString(R.string.not_notify)).setCancelClickListener
                    (new View.OnClickListener() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void onClick(View view) {
                            if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 1067, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 1067, new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            SPHelper.putBoolean(AskActivity.this, "is_show_report", true);
                        }
                    }).setDescString(getString(R.string.pleaese_report)).create();
            DialogUtils.safeShow(dialog);
        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1048, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1048, new Class[0], Void.TYPE);
            return;
        }
        showReportTip();
        othersAskText = (TextView) this.findViewById(R.id.ask_othersask_tv);
        questionText = (TextView) this.findViewById(R.id.ask_question_tv);

        // 返回
        this.findViewById(R.id.iv_back).setOnClickListener(this);

        refreshListView = (SmartRefreshListView) this.findViewById(R.id.ask_refresh_lv);
        listView = refreshListView.getRefreshableView();

        askTopText = (TextView) findViewById(R.id.ask_ask_tv_top);

        answerText = (TextView) findViewById(R.id.ask_header_anwser_tv);
        View bottom = new View(this);
        // dip2px turns 52dp into pixels for the blank footer view, which pads the end of the list
        // in the background colour.
        bottom.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(52, this)));
        bottom.setBackgroundColor(getResources().getColor(R.color.background));
        listView.addFooterView(bottom);
    }

    public void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1049, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1049, new Class[0], Void.TYPE);
            return;
        }
        othersAskText.setOnClickListener(this);
        askTopText.setOnClickListener(this);
        questionText.setOnClickListener(this);

        // A pull reloads the header and page 1. Reaching the last visible item requests only the
        // next page of the list.
        refreshListView.setOnRefreshListener(this::onRefresh);

        refreshListView.setOnLastItemVisibleListener(this::onLoadMore);
    }

    /**
     * The pull is ignored while any list request is running. That running request still calls
     * finishRefresh when it ends, which stops the indicator.
     */
    final void onRefresh(j refreshLayout) {
        if (loading) {
            return;
        }
        resetPaging();
        loadData();
    }

    /**
     * pageNo is advanced before the request. For example, going from page 2 to page 3 means pageNo
     * is already 3 when appendAsks runs, so the new rows are appended instead of replacing the
     * list.
     */
    final void onLoadMore() {
        if (this.loading || this.noMore) {
            return;
        }
        this.loading = true;
        this.pageNo++;
        this.loadAsks();
    }

    /**
     * Sends both requests without waiting for either one. Only the list callbacks clear loading
     * and stop the refresh indicator.
     */
    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1050, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1050, new Class[0], Void.TYPE);
            return;
        }
        loadHeader();
        loadAsks();
    }

    // 顶部

    private void loadHeader() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1051, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1051, new Class[0], Void.TYPE);
            return;
        }
        // The header is fetched through the askRepository instance, while the list uses a static
        // GreetingApi call. A successful result only redraws the header views.
        askRepository.getGreetingIndex2(authorId, new BCYDataCallback<AskHeaderInfo>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(AskHeaderInfo result) {
                handleHeader(result);
            }

            public void handleHeader(AskHeaderInfo result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 1068, new Class[]{AskHeaderInfo.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 1068, new Class[]{AskHeaderInfo.class}, Void.TYPE);
                    return;
                }
                updateHeader(result);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1069, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1069, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // A BCYDataError shows its server message in the error view; any other failure
                // shows the network-error view. The list error path makes the same choice.
                if (error instanceof BCYDataError) {
                    pageStateHelper.showError(error.message);
                } else {
                    pageStateHelper.showNetError();
                }
            }
        });
    }

    // 列表

    private void loadAsks() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1052, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1052, new Class[0], Void.TYPE);
            return;
        }
        // The request uses the current pageNo, so callers must set it first, either through
        // resetPaging or onLoadMore.
        GreetingApi.getGreetingList(authorId, pageNo, new BCYDataCallback<List<Ask>>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(List<Ask> result) {
                handleAsks(result);
            }

            public void handleAsks(List<Ask> result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 1070, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 1070, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                // appendAsks runs first and calls showContent. checkEmpty then replaces that with
                // the empty view when page 1 came back with nothing.
                appendAsks(result);
                checkEmpty(result);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1071, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1071, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // Clearing loading and stopping the indicator lets a later pull, retry or scroll
                // start a new request.
                loading = false;
                refreshListView.finishRefresh();
                if (error instanceof BCYDataError) {
                    pageStateHelper.showError(error.message);
                } else {
                    pageStateHelper.showNetError();
                }
            }
        });
    }

    /**
     * Only an empty first page shows the empty state. An empty later page is handled in
     * appendAsks, which sets noMore but keeps the content view.
     */
    private void checkEmpty(List<Ask> data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 1053, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 1053, new Class[]{List.class}, Void.TYPE);
            return;
        }
        if (pageNo == 1 && data.isEmpty()) {
            pageStateHelper.showEmpty();
            refreshListView.finishRefresh();
            loading = false;
            noMore = true;
        }
    }

    public void updateHeader(AskHeaderInfo bean) {
        if (PatchProxy.isSupport(new Object[]{bean}, this, quickRedirect, false, 1054, new Class[]{AskHeaderInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bean}, this, quickRedirect, false, 1054, new Class[]{AskHeaderInfo.class}, Void.TYPE);
            return;
        }
        // Passing null reuses the stored headerInfo; onEventHappen does this after editing the
        // counts in place. Any exception in the block is caught and printed, and views not yet
        // reached stay as they were.
        try {
            if (bean != null) {
                headerInfo = bean;
            }
            // For the page owner, the pending-question link and the top ask button are shown. For
            // anyone else, the ask-this-user button is shown and the top button is removed from
            // layout.
            if (this.headerInfo.is_author()) {
                othersAskText.setVisibility(View.INVISIBLE);
                questionText.setVisibility(View.VISIBLE);
                // The ask count is compared as the string "0", which uses a fixed text. Any other
                // value is formatted into wait_to_answer, so "3" fills its placeholder with 3.
                if ("0".equals(this.headerInfo.getAsk_count())) {
                    this.questionText.setText(getResources().getString(R.string.unansweredquestion));
                } else {
                    String count = this.headerInfo.getAsk_count();
                    this.questionText.setText(String.format(getString(R.string.wait_to_answer), count));
                }
                String count = this.headerInfo.getAnswer_count();
                String answerCount = String.format(getString(R.string.receive_gouda_mine), count);
                answerText.setText(answerCount);
                this.askTopText.setVisibility(View.VISIBLE);
                // Publishes the pending count to ListCounter. Integer.valueOf throws on a
                // non-numeric count, and the catch below absorbs it.
                ListCounter.askCount = Integer.valueOf(headerInfo.getAsk_count());
            } else {
                this.questionText.setVisibility(View.INVISIBLE);
                othersAskText.setVisibility(View.VISIBLE);

                String count = this.headerInfo.getAnswer_count();
                // The response string takes the user name first and then the answer count.
                String response = String.format(getString(R.string.response), this.headerInfo.getUname(), count);
                answerText.setText(response);
                this.askTopText.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void appendAsks(List<Ask> result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 1055, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 1055, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Page 1 replaces the list and later pages append to it. An empty page sets noMore, so
        // onLoadMore stops asking for more.
        if (pageNo == 1) {
            asks.clear();
        }
        asks.addAll(result);
        if (result.size() == 0) {
            noMore = true;
        }
        // The adapter is created once, with the shared asks list and a flag for whether the viewer
        // is the author. After that it is only notified of changes.
        if (adapter == null) {
            adapter = new AskListViewAdapter(this, asks, StringUtils2.isEqual(authorId, SessionManager.getInstance().getUserSession().getUid()));
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Always switches to content and releases loading, even for an empty page. checkEmpty may
        // then override the view for page 1.
        pageStateHelper.showContent();
        refreshListView.finishRefresh();
        loading = false;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 1056, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 1056, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        // Both ask buttons need a logged-in session; without one, the account service opens the
        // login page.
        if (id == R.id.ask_ask_tv_top || id == R.id.ask_othersask_tv) {
            if (SessionManager.getInstance().isLogin()) {
                goWriteAnswer();
            } else {
                goLogin();
            }
        } else if (id == R.id.ask_question_tv) {
            goQuestion();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    private void goLogin() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1057, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1057, new Class[0], Void.TYPE);
            return;
        }
        CMC.getService(IAccountService.class).goLoginPage(this, null);
    }

    private void goWriteAnswer() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1058, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1058, new Class[0], Void.TYPE);
            return;
        }
        StartHookUpObject object = new StartHookUpObject();
        object.setAuthor_id(authorId);
        if (StringUtils2.isEqual(SessionManager.getInstance().getUserSession().getUid(), authorId)) {
            object.setUser_type("self");
        } else {
            object.setUser_type("other");
        }
        AppLogger.logEvent("start_hookup", object);
        Intent intent;
        // Nothing happens until a header has loaded, because the action allowed depends on its
        // anonymous value.
        if (headerInfo != null) {
            // The owner always gets the write screen, whatever the anonymous value is.
            if (StringUtils2.isEqual(SessionManager.getInstance().getUserSession().getUid(), authorId)) {
                intent = new Intent(this, WriteAskActivity.class);
                // valueone carries authorId and valuetwo carries the anonymous value as a string,
                // such as "1".
                intent.putExtra("valueone", authorId);
                intent.putExtra("valuetwo", String.valueOf(headerInfo.getAnonymous()));
                startActivityForResult(intent, REQUEST_ASK);
            } else {
                // For other users the anonymous value decides the action. 0 or 1 opens the write
                // screen. 2 opens it only when followstate is not "unfollow" and otherwise shows
                // dont_discrpt_fans. 3 shows dont_discrpt, and any other value does nothing.
                switch (headerInfo.getAnonymous()) {
                    case 0:
                    case 1:
                        intent = new Intent(this, WriteAskActivity.class);
                        intent.putExtra("valueone", authorId);
                        intent.putExtra("valuetwo", String.valueOf(headerInfo.getAnonymous()));
                        startActivityForResult(intent, REQUEST_ASK);
                        break;
                    case 2:
                        if (!StringUtils2.isEqual(headerInfo.getFollowstate(), "unfollow")) {
                            intent = new Intent(this, WriteAskActivity.class);
                            intent.putExtra("valueone", authorId);
                            intent.putExtra("valuetwo", String.valueOf(headerInfo.getAnonymous()));
                            startActivityForResult(intent, REQUEST_ASK);
                        } else {
                            MyToast.show(this, getString(R.string.dont_discrpt_fans));
                        }
                        break;

                    case 3:
                        MyToast.show(this, getString(R.string.dont_discrpt));
                        break;
                }
            }
        }
    }

    private void goQuestion() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1059, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1059, new Class[0], Void.TYPE);
            return;
        }
        // Uses the same request code as the write screen, so returning from here also reloads the
        // header.
        Intent intent = new Intent(this, QuestionActivity.class);
        startActivityForResult(intent, REQUEST_ASK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 1060, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 1060, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // Only the header is reloaded; the list is not refreshed, and resultCode and data are not
        // read.
        if (requestCode == REQUEST_ASK) {
            loadHeader();
        }
    }

    @Override
    public void onEventHappen(int type, String name, Object data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(type), name, data}, this, quickRedirect, false, 1061, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(type), name, data}, this, quickRedirect, false, 1061, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE);
            return;
        }
        // A type-201 event moves one from the answer count to the ask count in place; for example,
        // answer "5" and ask "2" become "4" and "3". updateHeader(null) then redraws from the
        // edited headerInfo. The event is ignored before the first header loads.
        if (type == 201 && headerInfo != null) {
            headerInfo.setAnswer_count(String.valueOf(Integer.valueOf(headerInfo.getAnswer_count()) - 1));
            headerInfo.setAsk_count(String.valueOf(Integer.valueOf(headerInfo.getAsk_count()) + 1));
            updateHeader(null);

        }
    }

    @Override
    public boolean isFinish() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1062, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1062, new Class[0], Boolean.TYPE);
        }
        // Answers the BaseWatcher query with the activity's own isFinishing state.
        return isFinishing();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1063, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1063, new Class[0], PageInfo.class);
        }
        // The page name is "my_hookup" when the viewer is the author and "user_hookup_list"
        // otherwise. It is recomputed and stored in currentPageInfo on every call.
        currentPageInfo = StringUtils2.isEqual(SessionManager.getInstance().getUserSession().getUid(), this.authorId) ? PageInfo.create("my_hookup") : PageInfo.create("user_hookup_list");
        return currentPageInfo;
    }

}
