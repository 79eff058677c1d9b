/*
 * Shows a user's greeting page: a header with ask and answer counts and a paged list of Ask items,
 * both fetched from GreetingApi for the user id passed in the intent. onCreate reads the
 * arguments, builds the views and wires listeners, then initData requests the header and page 1
 * together. The loading, noMore and page fields are shared by refresh, retry, load-more and the
 * list callbacks, so only one list request runs while loading is true. While resumed, the activity
 * is registered with BaseObserver and can adjust the header's counts locally when event 201
 * arrives. Taps lead to login, to GreetToOtherActivity or to the user service, and any result for
 * REQUEST_CODE reloads the header.
 */
package com.garnomex.biz.user.greeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.StartHookUpObject;
import com.calvito.bcywebview.base.applog.logobject.enter.EnterHookUpObject;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.biz.message.count.ListCounter;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.model.AskHeaderInfo;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.List;

public class GreetActivity extends BaseActivity implements View.OnClickListener, BaseWatcher {

    /**
     * Every method first passes its arguments to PatchProxy with this field; when the result
     * reports isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_UID = "uid";

    /**
     * Used for both GreetToOtherActivity and the user service screen, so onActivityResult cannot
     * tell which of them returned.
     */
    private static final int REQUEST_CODE = 554;

    private TextView othersAskTv;
    private TextView askQuestionTv;
    private TextView answerTv;
    private TextView askTopTv;

    private SmartRefreshListView refreshList;
    private ListView listView;
    private GreetAdapter adapter;
    private GreetingApi repository;
    private List<Ask> askList = new ArrayList<>();

    private BcyProgress progressView;
    private View rootView;

    private AskHeaderInfo headerInfo;

    /**
     * True while a list request is in flight; refresh, retry and load-more each skip their work
     * while it is set.
     */
    private boolean loading;
    /**
     * Set once a page comes back empty, which stops loadMore from asking for further pages until
     * resetPaging clears it.
     */
    private boolean noMore;

    /**
     * One-based page number sent to getGreetingList; appendAnswers and showEmptyState treat page 1
     * as a fresh list.
     */
    private int page = 1;

    private String userId;
    private String source;

    /**
     * Entry point that puts the user id and source into the extras initArgs reads back.
     */
    public static void start(Context context, String id, String source) {
        if (PatchProxy.proxy(new Object[]{context, id, source}, null, changeQuickRedirect, true, 14668).isSupported) {
            return;
        }
        Intent intent = new Intent(context, GreetActivity.class);
        intent.putExtra(EXTRA_UID, id);
        intent.putExtra(EXTRA_SOURCE, source);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 14647).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.activity_greeting, null);
        setContentView(rootView);
        // Order matters: initArgs sets userId before initData sends it, and initUi must find the
        // views before initAction attaches listeners to them.
        initArgs();
        initProgressbar();
        initUi();
        initAction();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14648).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetActivity", "onStart", false);
    }


    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14670).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetActivity", "onResume", true);
        super.onResume();
        // Registration lasts only while resumed, since onPause removes it, so event 201 is not
        // received while the page is in the background.
        BaseObserver.getInstance().addWatcher(GreetActivity.class, this);
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetActivity", "onResume", false);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14671).isSupported) {
            return;
        }
        super.onPause();
        BaseObserver.getInstance().removeWatcher(GreetActivity.class);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14653).isSupported) {
            return;
        }

        repository = new GreetingApi();
        userId = TextUtils2.getStringExtraSafe(getIntent(), EXTRA_UID);
        source = TextUtils2.getStringExtraSafe(getIntent(), EXTRA_SOURCE);
        // A missing or empty source is logged as "other".
        if (TextUtils.isEmpty(source)) {
            source = "other";
        }
        EnterHookUpObject logObj = new EnterHookUpObject();
        logObj.setAuthor_id(userId);
        // The viewer counts as "self" only when TextUtils2.isNonEmptyEqual reports that the
        // session uid matches the page's userId; the same test recurs in goHookUp, appendAnswers
        // and getCurrentPageInfo.
        if (TextUtils2.isNonEmptyEqual(SessionManager.getInstance().getUserSession().getUid(), userId)) {
            logObj.setUser_type("self");
        } else {
            logObj.setUser_type("other");
        }
        logObj.setHookup_entrance(source);
        Event event = Event.create("enter_hookup")
                .addLogObj(logObj);
        EventLogger.log(this, event);
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14650).isSupported) {
            return;
        }
        progressView = (BcyProgress) findViewById(R.id.common_progress);
        progressView.setOnRetryListener(this::onRetry);
        progressView.setState(ProgressState.ING);
    }

    /**
     * Retry after a failure restarts from page 1 and shows the loading state again; ignored while
     * a request is already running.
     */
    private void onRetry(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14663).isSupported) {
            return;
        }
        if (!loading) {
            resetPaging();
            progressView.setState(ProgressState.ING);
            initData();
        }
    }

    /**
     * Marks a load as started and rewinds to page 1; callers then call initData, which reloads the
     * header as well.
     */
    private void resetPaging() {
        loading = true;
        noMore = false;
        page = 1;
    }

    private void showReportDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14656).isSupported) {
            return;
        }
        // The dialog returns on each visit until the cancel button is tapped, because only that
        // listener stores is_show_report as true; the action button saves nothing.
        boolean isShowReport = SPHelper.getBoolean(this, "is_show_report", false);
        if (!isShowReport) {
            ConfirmDialog dialog = new ConfirmDialog.Builder(this).setActionString(this.getString(R.string.i_knew))
                    .setCancelString(getString(R.string.not_notify))
                    .setCancelClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14642).isSupported) {
                                return;
                            }
                            SPHelper.putBoolean(GreetActivity.this, "is_show_report", true);
                        }
                    })
                    .setDescString(getString(R.string.pleaese_report)).create();
            DialogUtils.safeShow(dialog);
        }
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14657).isSupported) {
            return;
        }

        showReportDialog();
        othersAskTv = (TextView) findViewById(R.id.ask_othersask_tv);
        askQuestionTv = (TextView) findViewById(R.id.ask_question_tv);
        findViewById(R.id.iv_back).setOnClickListener(this);
        refreshList = (SmartRefreshListView) findViewById(R.id.ask_refresh_lv);
        listView = refreshList.getRefreshableView();
        askTopTv = (TextView) findViewById(R.id.ask_ask_tv_top);
        answerTv = (TextView) findViewById(R.id.ask_header_anwser_tv);

        // Appends a blank 52dp footer filled with the background colour at the bottom of the list.
        View padding = new View(this);
        padding.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(52, this)));
        padding.setBackgroundColor(getResources().getColor(R.color.background));
        listView.addFooterView(padding);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14658).isSupported) {
            return;
        }
        othersAskTv.setOnClickListener(this);
        askTopTv.setOnClickListener(this);
        askQuestionTv.setOnClickListener(this);
        refreshList.setOnRefreshListener(this::onRefresh);
        refreshList.setOnLastItemVisibleListener(this::loadMore);
    }

    /**
     * Pull-to-refresh reloads header and page 1 unless a request is already running; the j
     * argument is not used.
     */
    private void onRefresh(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 14666).isSupported) {
            return;
        }
        if (!loading) {
            resetPaging();
            initData();
        }
    }

    private void loadMore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14669).isSupported) {
            return;
        }
        // Example: page is 2 and idle with more data, so page becomes 3 and loading is set before
        // the request; if it fails, the error callback steps page back to 2 so the next attempt
        // asks for 3 again.
        if (!loading && !noMore) {
            loading = true;
            page++;
            loadAnswers();
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14661).isSupported) {
            return;
        }
        // Header and list requests are sent independently; either callback may finish first.
        loadHeader();
        loadAnswers();
    }

    private void loadHeader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14676).isSupported) {
            return;
        }
        // Called as a static method; the repository field created in initArgs is not used here.
        GreetingApi.getGreetingIndex2(userId, new BCYDataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Object result) {
                handleHeaderResult((AskHeaderInfo) result);
            }

            public void handleHeaderResult(AskHeaderInfo data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 14643).isSupported) {
                    return;
                }
                updateHeader(data);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 14644).isSupported) {
                    return;
                }
                // A BCYDataError carries a message to show on the fail view; any other error
                // restores the default fail text. The header error path leaves loading and the
                // refresh state untouched.
                if (error instanceof BCYDataError) {
                    progressView.setFailMessage(error.message);
                    progressView.setState(ProgressState.FAIL);
                } else {
                    progressView.resetFailText();
                    progressView.setState(ProgressState.FAIL);
                }
            }
        });
    }

    private void loadAnswers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14667).isSupported) {
            return;
        }
        GreetingApi.getGreetingList(userId, page, new BCYDataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Object result) {
                // Casts the result without checking; the callback relies on getGreetingList
                // delivering a List of Ask.
                handleAnswers((List<Ask>) result);
            }

            public void handleAnswers(List<Ask> data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 14645).isSupported) {
                    return;
                }
                appendAnswers(data);
                // Runs after appendAnswers so that, for an empty first page, the EMPTY state
                // replaces the DONE state appendAnswers just set.
                showEmptyState(data);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 14646).isSupported) {
                    return;
                }
                // Clears loading and rolls back the page bump from loadMore; page never drops
                // below 1. A failed later page also switches the whole progress view to FAIL.
                loading = false;
                if (page > 1) {
                    page--;
                }
                refreshList.finishRefresh();
                if (error instanceof BCYDataError) {
                    progressView.setFailMessage(error.message);
                    progressView.setState(ProgressState.FAIL);
                } else {
                    progressView.resetFailText();
                    progressView.setState(ProgressState.FAIL);
                }
            }
        });
    }

    private void showEmptyState(List<Ask> asks) {
        if (PatchProxy.proxy(new Object[]{asks}, this, changeQuickRedirect, false, 14654).isSupported) {
            return;
        }
        // A null list is ignored here and in appendAnswers, so loading stays true after such a
        // result.
        if (asks == null) {
            return;
        }
        // Only an empty first page means the user has no replies; an empty later page is handled
        // by appendAnswers as the end of the list.
        if (page == 1 && asks.isEmpty()) {
            progressView.setEmptyMessage(getString(R.string.none_reply));
            progressView.setState(ProgressState.EMPTY);
            refreshList.finishRefresh();
            loading = false;
            noMore = true;
        }
    }

    /**
     * Passing null redraws from the stored headerInfo, which onEventHappen relies on after editing
     * the counts in place.
     */
    public void updateHeader(AskHeaderInfo data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 14655).isSupported) {
            return;
        }
        // Any exception while filling the header, such as headerInfo still being null or a count
        // that is not a number, is caught and printed so the page keeps running.
        try {

            if (data != null) {
                headerInfo = data;
            }

            // The author sees the count of waiting questions and the ask button at the top; other
            // viewers see the others-ask button and the author's name with their answer count.
            if (headerInfo.is_author()) {
                othersAskTv.setVisibility(View.INVISIBLE);
                askQuestionTv.setVisibility(View.VISIBLE);
                // Ask count is compared as the string "0"; for example "0" shows the unanswered
                // text while "3" is formatted into wait_to_answer.
                if ("0".equals(headerInfo.getAsk_count())) {
                    askQuestionTv.setText(getResources().getString(R.string.unansweredquestion));
                } else {
                    askQuestionTv.setText(String.format(getString(R.string.wait_to_answer), headerInfo.getAsk_count()));
                }
                answerTv.setText(String.format(getString(R.string.receive_gouda_mine), headerInfo.getAnswer_count()));
                askTopTv.setVisibility(View.VISIBLE);
                // Parses the ask count into the shared ListCounter.askCount; a non-numeric count
                // throws and is caught below, after the texts are already set.
                ListCounter.askCount = Integer.valueOf(headerInfo.getAsk_count());

            } else {
                askQuestionTv.setVisibility(View.INVISIBLE);
                othersAskTv.setVisibility(View.VISIBLE);
                answerTv.setText(String.format(getString(R.string.response), headerInfo.getUname(), headerInfo.getAnswer_count()));
                askTopTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appendAnswers(List<Ask> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 14672).isSupported) {
            return;
        }
        if (data == null) {
            return;
        }
        // Page 1 replaces the list contents, so a refresh does not keep stale items; later pages
        // are appended.
        if (page == 1) {
            askList.clear();
        }

        askList.addAll(data);

        // An empty page ends paging; a short but non-empty page still allows another request.
        if (data.size() == 0) {
            noMore = true;
        }

        // The adapter is built once around askList itself, so later pages only need
        // notifyDataSetChanged; the self flag is fixed when it is created.
        if (adapter == null) {
            adapter = new GreetAdapter(this, askList, TextUtils2.isNonEmptyEqual(SessionManager.getInstance().getUserSession().getUid(), userId));
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        progressView.setState(ProgressState.DONE);
        refreshList.finishRefresh();
        loading = false;
    }


    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14659).isSupported) {
            return;
        }
        int id = view.getId();
        // The others-ask and top ask buttons both lead to goHookUp when logged in and to the login
        // page otherwise; the question button and back arrow need no login.
        if (id != R.id.ask_othersask_tv && id != R.id.ask_ask_tv_top) {
            if (id == R.id.ask_question_tv) {
                goBeGreet();
            } else if (id == R.id.iv_back) {
                this.finish();
            }
        } else if (SessionManager.getInstance().isLogin()) {
            goHookUp();
        } else {
            goLogin();
        }
    }

    private void goLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14651).isSupported) {
            return;
        }
        CMC.getService(IAccountService.class).goLoginPage(this, null);
    }

    private void goHookUp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14674).isSupported) {
            return;
        }
        // The start_hookup event is logged before the headerInfo check, so it is sent even when
        // the header has not loaded and nothing opens.
        StartHookUpObject logObj = new StartHookUpObject();
        logObj.setAuthor_id(userId);
        if (TextUtils2.isNonEmptyEqual(SessionManager.getInstance().getUserSession().getUid(), userId)) {
            logObj.setUser_type("self");
        } else {
            logObj.setUser_type("other");
        }
        AppLogger.logEvent("start_hookup", logObj);

        if (headerInfo == null) {
            return;
        }

        // When viewers open their own page, GreetToOtherActivity opens whatever the anonymous
        // value is.
        if (TextUtils2.isNonEmptyEqual(SessionManager.getInstance().getUserSession().getUid(), userId)) {
            Intent intent = new Intent(this, GreetToOtherActivity.class);
            intent.putExtra("valueone", userId);
            intent.putExtra("valuetwo", String.valueOf(headerInfo.getAnonymous()));
            startActivityForResult(intent, REQUEST_CODE);
            return;
        }

        // For other users the anonymous value decides: 0 or 1 opens the screen, 2 opens it unless
        // followstate is "unfollow", 3 shows a toast, and any other value does nothing.
        if (headerInfo.getAnonymous() == 0
                || headerInfo.getAnonymous() == 1) {
            Intent intent = new Intent(this, GreetToOtherActivity.class);
            intent.putExtra("valueone", userId);
            intent.putExtra("valuetwo", String.valueOf(headerInfo.getAnonymous()));
            startActivityForResult(intent, REQUEST_CODE);
        } else if (headerInfo.getAnonymous() == 2) {
            if (TextUtils2.isNonEmptyEqual(headerInfo.getFollowstate(), "unfollow")) {
                MyToast.show(this, getString(R.string.dont_discrpt_fans));
            } else {
                Intent intent = new Intent(this, GreetToOtherActivity.class);
                intent.putExtra("valueone", userId);
                intent.putExtra("valuetwo", String.valueOf(headerInfo.getAnonymous()));
                startActivityForResult(intent, REQUEST_CODE);
            }
        } else if (headerInfo.getAnonymous() == 3) {
            MyToast.show(this, getString(R.string.dont_discrpt));
        }
    }

    private void goBeGreet() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14675).isSupported) {
            return;
        }
        CMC.getService(IUserService.class).goToBeGreetBackForResult(this, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 14652).isSupported) {
            return;
        }
        // 554 is REQUEST_CODE; the header is reloaded for any result code, including a cancelled
        // one.
        if (requestCode == 554) {
            loadHeader();
        }
    }

    @Override
    public void onEventHappen(int eventID, String callerId, Object event) {
        if (PatchProxy.proxy(new Object[]{eventID, callerId, event}, this, changeQuickRedirect, false, 14660).isSupported) {
            return;
        }
        // Event 201 moves one from the answer count to the ask count, e.g. answers "5" and asks
        // "2" become "4" and "3", then redraws the header without a network call; the parsing here
        // is outside updateHeader's try block.
        if (eventID == 201) {
            if (headerInfo != null) {
                headerInfo.setAnswer_count(String.valueOf(Integer.valueOf(headerInfo.getAnswer_count()) - 1));
                headerInfo.setAsk_count(String.valueOf(Integer.valueOf(headerInfo.getAsk_count()) + 1));
                updateHeader(null);
            }
        }

    }

    @Override
    public boolean isFinish() {
        // Returns the patched result when supported; otherwise it reports whether the activity is
        // finishing.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14649);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : isFinishing();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14662);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        // Picks the page name from the self test and stores it in currentPageInfo before returning
        // it.
        if (TextUtils2.isNonEmptyEqual(SessionManager.getInstance().getUserSession().getUid(), userId)) {
            currentPageInfo = PageInfo.create("my_hookup");
        } else {
            currentPageInfo = PageInfo.create("user_hookup_list");
        }

        return currentPageInfo;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14665).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
