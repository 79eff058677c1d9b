/*
 * Shows a paged list of greetings that wait for a reply, fetched through GreetingApi.getTodoList.
 * It lets the user reply to, ignore, block or report each sender. onCreate wires the views, then
 * initData requests the current page, and its callback runs onDataLoaded and then showEmptyState
 * to update asks, the adapter and the progress view. The fields loading, noMore and page are the
 * paging state shared by refresh, retry and load-more. Each of these checks loading first, and
 * every result and error path clears it again. Item actions look up asks by position and pass the
 * chosen Ask to dialogs or other screens.
 */
package com.garnomex.biz.user.greeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.IgnoreHookupObject;
import com.calvito.bcywebview.biz.message.count.ListCounter;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.report.ReportUserActivity;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.service.ServiceNavigator;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.DialogUtils;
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

public class ToBeGreetBackActivity extends BaseActivity {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Request code used when opening GreetBackActivity. onActivityResult compares against it to
     * decide whether to reload.
     */
    public static int greetBackRequestCode = 1;

    private ActionBar actionBarHelper;

    private View contentView;
    private BcyProgress progress;

    private View actionBarView;

    private SmartRefreshListView refreshListView;
    private ListView listView;
    /**
     * Backing list shared with the adapter. The field is never reassigned: page 1 clears and
     * refills it in place, so the adapter always sees the same list.
     */
    private List<Ask> asks = new ArrayList<>();
    /**
     * Null until the first non-null result, when onDataLoaded creates it and sets it on the list.
     */
    private GreetBackAdapter adapter;

    /**
     * One-based page sent to the server. Refresh and retry reset it to 1, and loadMore increments
     * it.
     */
    private int page = 1;

    /**
     * True while a request is in flight. It keeps refresh, retry and load-more from starting
     * overlapping requests.
     */
    private boolean loading;
    /**
     * Set when a page comes back empty or page 1 is empty. It blocks load-more until a reset.
     */
    private boolean noMore;

    public static void start(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 14802).isSupported) {
            return;
        }
        Intent intent = new Intent(context, ToBeGreetBackActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public static void startForResult(Activity context, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(requestCode)}, null, quickRedirect, true, 14789).isSupported) {
            return;
        }
        Intent intent = new Intent(context, ToBeGreetBackActivity.class);
        // Uses the caller's requestCode, which is independent of greetBackRequestCode.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 14784).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.ToBeGreetBackActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout is inflated and set first, because the init steps look up their views by id.
        contentView = View.inflate(this, R.layout.activity_to_be_greet_back, null);
        setContentView(contentView);

        // Order matters here. initUi must set refreshListView before initAction attaches listeners
        // to it, and the progress view must exist before initData can report a result or failure.
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.ToBeGreetBackActivity", "onCreate", false);
    }


    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14787).isSupported) {
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBar(this, actionBarView);
        actionBarHelper.setTitle((CharSequence) getString(R.string.unansweredquestion));
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14788).isSupported) {
            return;
        }
        progress = (BcyProgress) findViewById(R.id.common_progress);
        progress.setOnRetryListener((v) -> {
            onRetry(v);
        });
        // The spinner shows from the start until the first page or an error arrives.
        progress.setState(ProgressState.ING);
    }

    private void onRetry(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 14799).isSupported) {
            return;
        }
        // Does nothing while a request runs. Otherwise it restarts from page 1 and shows the
        // spinner again.
        if (!loading) {
            resetState();
            progress.setState(ProgressState.ING);
            initData();
        }
    }

    /**
     * Sets loading to true itself, so callers go straight to initData. The list in asks stays as
     * it is until page 1 arrives and clears it.
     */
    private void resetState() {
        loading = true;
        noMore = false;
        page = 1;
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14794).isSupported) {
            return;
        }
        refreshListView = (SmartRefreshListView) findViewById(R.id.question_refresh_lv);
        listView = refreshListView.getRefreshableView();
    }


    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14795).isSupported) {
            return;
        }
        refreshListView.setOnRefreshListener((com.scwang.smartrefresh.layout.f.d) (refreshLayout) -> {
            onRefresh(refreshLayout);
        });
        refreshListView.setOnLastItemVisibleListener(() -> {
            loadMore();
        });
        // On first creation adapter is still null here. onDataLoaded sets the real adapter once
        // data exists.
        listView.setAdapter(adapter);
    }

    private void onRefresh(j refreshlayout) {
        if (PatchProxy.proxy(new Object[]{refreshlayout}, this, quickRedirect, false, 14801).isSupported) {
            return;
        }
        // Unlike onRetry, this leaves the progress view in whatever state it is in.
        if (!loading) {
            resetState();
            initData();
        }
    }

    private void loadMore() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14804).isSupported) {
            return;
        }
        // Asks for the next page only if no page has come back empty and no request runs. For
        // example, once page 2 has loaded, reaching the last item requests page 3.
        if (!noMore && !loading) {
            loading = true;
            page++;
            initData();
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14797).isSupported) {
            return;
        }
        // The callback reads page when the response arrives. The loading guard keeps page from
        // changing while the request is pending.
        GreetingApi.getTodoList(page, new BCYDataCallback<List<Ask>>() {
            @Override
            public void onDataResult(List<Ask> docs) {
                handleData(docs);
            }


            public void handleData(List<Ask> docs) {
                if (PatchProxy.proxy(new Object[]{docs}, this, quickRedirect, false, 14780).isSupported) {
                    return;
                }
                // Order matters. onDataLoaded sets DONE first, then showEmptyState may override
                // it, so an empty page 1 ends in EMPTY.
                onDataLoaded(docs);
                showEmptyState(docs);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 14781).isSupported) {
                    return;
                }
                loading = false;
                refreshListView.finishRefresh();
                // A BCYDataError carries a server message, which is shown as the failure text. Any
                // other error restores the default failure text.
                if (error instanceof BCYDataError) {
                    progress.setFailMessage(error.message);
                    progress.setState(ProgressState.FAIL);
                } else {
                    progress.resetFailText();
                    progress.setState(ProgressState.FAIL);
                }

            }
        });

    }

    private void showEmptyState(List<Ask> docs) {
        if (PatchProxy.proxy(new Object[]{docs}, this, quickRedirect, false, 14793).isSupported) {
            return;
        }
        // Only page 1 leads to the empty screen. An empty later page just sets noMore in
        // onDataLoaded and keeps the items already shown.
        if (page == 1 && CollectionUtils.nullOrEmpty(docs)) {
            progress.setState(ProgressState.EMPTY);
            refreshListView.finishRefresh();
            loading = false;
            noMore = true;
        }
    }

    private void onDataLoaded(List<Ask> docs) {
        if (PatchProxy.proxy(new Object[]{docs}, this, quickRedirect, false, 14783).isSupported) {
            return;
        }
        // A null result leaves the list untouched. On page 1, showEmptyState still handles it
        // afterwards; on later pages the request is simply ended here.
        if (docs == null) {
            if (page != 1) {
                refreshListView.finishRefresh();
                loading = false;
            }
            return;
        }
        if (page == 1) {
            ListCounter.todoCount = docs.size();
            asks.clear();
        }
        asks.addAll(docs);
        // Only an empty page marks the end. A short but non-empty page does not, so one more
        // request is made before noMore is set.
        if (docs.size() == 0) {
            noMore = true;
        }
        if (adapter == null) {
            adapter = new GreetBackAdapter(this, asks);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        refreshListView.finishRefresh();
        progress.setState(ProgressState.DONE);
        loading = false;
    }


    public void ignoreAsk(final int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 14807).isSupported) {
            return;
        }
        // The Ask is read when the dialog opens and captured by the listener, so confirming
        // removes that object even if positions shift in the meantime.
        final Ask ask = asks.get(position);
        DialogUtils.safeShow(new ConfirmDialog.Builder(ToBeGreetBackActivity.this).setDescString(getString(R.string.not_respones_more)).setActionString(getString(R.string.confirm)).setCancelString(getString(R.string.cancel_clear)).setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 14782).isSupported) {
                    return;
                }
                if (ask == null) return;
                IgnoreHookupObject obj = new IgnoreHookupObject();
                obj.setHookup_id(ask.getUa_id());
                obj.setAuthor_id(ask.getCuid());
                obj.setIs_anonymity(ask.getAnonymous());
                // user_type records whether the greeting's author cuid is the logged-in user.
                if (SessionManager.getInstance().isSelf(ask.getCuid())) {
                    obj.setUser_type("self");
                } else {
                    obj.setUser_type("other");
                }
                AppLogger.logEvent("ignore_hookup", obj);
                // The server deletion is not awaited. The item leaves the list at once, and
                // adapter.refresh redraws it.
                GreetingApi.deleteGreeting(ask.getUa_id());
                asks.remove(ask);
                adapter.refresh();
            }
        }).create());
    }


    public void blockUser4(final int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 14806).isSupported) {
            return;
        }
        DialogUtils.safeShow(new ConfirmDialog.Builder(ToBeGreetBackActivity.this).setDescString(getString(R.string.widget_enter_block_list)).setTitleString(getString(R.string.confirm_to_block_user)).setActionString(getString(R.string.confirm)).setCancelString(getString(R.string.mydialog_cancel)).setActionClickListener(v -> {
            confirmBlock(position, v);
        }).create());
    }


    private void confirmBlock(int position, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), v}, this, quickRedirect, false, 14790).isSupported) {
            return;
        }
        // Unlike ignoreAsk, the Ask is looked up by position only when the user confirms. The
        // block is delegated to IUserService, with this activity passed along.
        CMC.getService(IUserService.class).blockUser(asks.get(position).getCuid(), this);
    }

    public void reportUser(final int position, String ua_id) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), ua_id}, this, quickRedirect, false, 14808).isSupported) {
            return;
        }
        // ReportUserActivity receives ua_id and a UserDetail that holds only the sender's uid and
        // name from the Ask at position.
        Intent intent = new Intent(this, ReportUserActivity.class);
        UserDetail user = new UserDetail();
        user.setUid(asks.get(position).getCuid());
        user.setUname(asks.get(position).getCuname());
        intent.putExtra("ua_id", ua_id);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    public void openGreetSetting() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14792).isSupported) {
            return;
        }
        ServiceNavigator.start(this, GreetSettingActivity.class);
    }

    public void openGreetBack(Ask ask) {
        if (PatchProxy.proxy(new Object[]{ask}, this, quickRedirect, false, 14803).isSupported) {
            return;
        }
        Intent intent = new Intent(this, GreetBackActivity.class);
        intent.putExtra("valueone", ask.getUa_id());
        intent.putExtra("valuetwo", ask.getContent());
        // When getAnonymous() is 1, an empty name is sent instead of the sender's. The cuid in
        // valuefour is passed either way.
        intent.putExtra("valuethree", ask.getAnonymous() == 1 ? "" : ask.getCuname());
        intent.putExtra("valuefour", ask.getCuid());
        startActivityForResult(intent, greetBackRequestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 14791).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from GreetBackActivity triggers a refresh. Any other result leaves the
        // list as it is.
        if (requestCode == greetBackRequestCode && resultCode == Activity.RESULT_OK) {
            refreshListView.autoRefresh();
        }
    }


    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14798);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        // Created once with the page name to_reply_hookup and cached in the inherited field for
        // later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("to_reply_hookup");
        }
        return currentPageInfo;
    }


    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14805).isSupported) {
            return;
        }
        // The trace calls bracket the superclass call, marking its start with true and its end
        // with false.
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.ToBeGreetBackActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.ToBeGreetBackActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14786).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.ToBeGreetBackActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.ToBeGreetBackActivity", "onStart", false);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 14800).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.ToBeGreetBackActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
