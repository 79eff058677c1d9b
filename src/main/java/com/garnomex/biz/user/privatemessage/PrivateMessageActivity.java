/*
 * Shows one private-message conversation: the PrivateMessage passed in the intent names the other
 * user and the source message, and initData fetches the conversation page by page into a list that
 * the adapter displays. Paging state lives in page, noMoreData and pageSteppedBack, which the
 * refresh listeners, the network callbacks and the retry button all read and change. Replies
 * written in EditPrivateMessageActivity come back through onActivityResult and are added locally
 * without a reload. The action bar menu blocks, unblocks or reports the user, EventBus events keep
 * the block flag in step, and per-message menu actions copy or report a message.
 */
package com.garnomex.biz.user.privatemessage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.api.BcyMessageApi;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.report.ReportPrivateMessageActivity;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.commonbiz.model.PrivateMessageDetailData;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest;
import com.garnomex.commonbiz.service.user.request.UserIdRequest;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.commonbiz.widget.smartrefresh.footer.MaterialHeader;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements MenuActionListener so that the adapter's per-message menu choices arrive in
 * onMenuAction.
 */
public class PrivateMessageActivity extends BaseActivity implements
        PrivateMessageAdapter.MenuActionListener {

    /**
     * Hotfix redirect consulted at the top of each method; when PatchProxy reports the call as
     * supported, the method returns, or returns the proxy's result, without running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    private BcyProgress progress;

    private ActionBar actionBar;

    private View actionBarView;

    /**
     * The conversation passed in as the "valueone" extra; it supplies uid, uname, the block flag
     * and message ids, and its isBlocked value is updated in place by the EventBus handlers.
     */
    private PrivateMessage privateMessage;

    private SmartRefreshListView refreshListView;

    private ListView listView;

    private PrivateMessageAdapter adapter;

    /**
     * Starts at 1 and is reset to 1 to reload from the newest page; loadMore increments it and a
     * failed load of a later page steps it back.
     */
    private int page = 1;

    /**
     * Set when a failed load stepped page back, so that retry asks for the failed page again.
     */
    private boolean pageSteppedBack;

    /**
     * Passed to the adapter when it is created; later loads change this same list and then call
     * notifyDataSetChanged instead of creating a new adapter.
     */
    private List<PrivateMessage> messages = new ArrayList<>();

    /**
     * Set once a page comes back empty; while true, the pull-down gesture shows the reach-the-top
     * toast instead of requesting another page. Only the newest-page reload clears it.
     */
    private boolean noMoreData;

    private static final int REQUEST_CODE_REPLY = 1024;

    /**
     * Guards reportUser against a second submission while one request is pending; both of its
     * callbacks clear it.
     */
    private boolean reporting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 15486).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message);
        // Order matters: initArgs sets privateMessage, which the action bar title reads, and the
        // progress view and list views must exist before initData, whose callbacks touch progress,
        // listView and refreshListView.
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initData();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15495).isSupported) {
            return;
        }
        Intent intent = getIntent();
        // A missing extra finishes the activity; initActionbar and initData check privateMessage
        // for null, so no request is sent in that case.
        privateMessage = (PrivateMessage) intent.getSerializableExtra("valueone");
        if (privateMessage == null) {
            finish();
        }
        // Paired with the unregister in onDestroy; this registration is what lets onUserBlocked
        // and onUserUnblocked receive events.
        EventBus.getDefault().register(this);
    }

    private void showReportTip() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15496).isSupported) {
            return;
        }
        // The tip is skipped once the flag is stored. Only the cancel ("not notify") button stores
        // it; the action button stores nothing, so the tip appears again on the next visit.
        boolean isShow = SPHelper.getBoolean(this, "is_show_report", false);
        if (isShow) {
            return;
        }

        DialogUtils.safeShow(new ConfirmDialog.Builder(this)
                .setActionString(getString(R.string.i_knew))
                .setCancelString(getString(R.string.not_notify))
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 15473).isSupported) {
                            return;
                        }
                        SPHelper.putBoolean(PrivateMessageActivity.this, "is_show_report", true);
                    }
                })
                .setDescString(getString(R.string.msg_pleaese_report))
                .create());
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15497).isSupported) {
            return;
        }
        showReportTip();
        refreshListView = findViewById(R.id.topic_refresh_lv);
        listView = refreshListView.getRefreshableView();
        MaterialHeader header = new MaterialHeader(this);
        refreshListView.a(header);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15501).isSupported) {
            return;
        }

        // Refresh and load-more are crossed here: the refresh gesture feeds loadMore, and the
        // load-more listener below reloads page 1.
        refreshListView.setOnRefreshListener(this::loadMore);

        // Pulling up reloads the newest page.
        refreshListView.setOnLoadMoreListener(new b() {
            @Override
            public void a(j refreshLayout) {
                if (PatchProxy.proxy(new Object[]{refreshLayout}, this, patchRedirect, false, 15475).isSupported) {
                    return;
                }

                // Resetting both paging fields before initData makes showMessages clear the list
                // and scroll to the end, and re-enables paging that an empty page had stopped.
                page = 1;
                noMoreData = false;
                initData();
            }
        });

        findViewById(R.id.rl_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 15476).isSupported) {
                    return;
                }
                // The reply screen is started under REQUEST_CODE_REPLY; onActivityResult matches
                // that code to add the returned message to the list.
                EditPrivateMessageActivity.startForResult(PrivateMessageActivity.this, privateMessage, "reply", REQUEST_CODE_REPLY);
                overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
            }
        });

        findViewById(R.id.base_action_bar_right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 15479).isSupported) {
                    return;
                }
                // Long names are cut for the menu labels: a 14-character name such as
                // "AlexanderSmith" becomes "Alexand..." (first 7 characters plus an ellipsis);
                // names of 7 or fewer characters are kept whole.
                String name = privateMessage.getUname();
                if (!TextUtils.isEmpty(name) && name.length() > 7) {
                    name = name.substring(0, 7) + "...";
                }
                ListDialog.Builder builder = new ListDialog.Builder(PrivateMessageActivity.this);
                // An isBlocked of 0 offers blocking and any other value offers unblocking; the
                // EventBus handlers update the flag, so the next opening of the menu shows the
                // matching item.
                if (privateMessage.getIsBlocked() == 0) {
                    builder.addItem(String.format(getString(R.string.block_list_in), name), this::blockUser);
                } else {
                    builder.addItem(getString(R.string.remove_from_block_list), this::unblockUser);
                }
                builder.addItem(String.format(getString(R.string.report_unit), name), this::openReport);
                builder.create().safeShow();
            }

            private void blockUser(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 15480).isSupported) {
                    return;
                }
                // The user service gets this activity as well as the uid; within this class the
                // local block flag changes only when a UserIdRequest event arrives.
                CMC.getService(IUserService.class).blockUser(privateMessage.getUid(), PrivateMessageActivity.this);
            }

            private void unblockUser(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 15478).isSupported) {
                    return;
                }
                CMC.getService(IUserService.class).unblockUser(privateMessage.getUid());
            }

            private void openReport(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 15477).isSupported) {
                    return;
                }
                UserDetail d = new UserDetail();
                d.setUid(privateMessage.getUid());
                d.setUname(privateMessage.getUname());
                Intent intent = new Intent(PrivateMessageActivity.this, ReportPrivateMessageActivity.class);
                intent.putExtra("user", d);
                // report_type 21 is sent when reporting the user from this menu, while
                // reportMessage sends 20 together with a message_id.
                intent.putExtra("report_type", 21);
                startActivity(intent);
            }
        });

    }

    // Pulling down loads the next, older page until an empty page has been received.
    private void loadMore(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, patchRedirect, false, 15504).isSupported) {
            return;
        }

        // Example: on page 2 with more data, page becomes 3 and page 3 is requested; if that
        // fails, onDataError steps page back to 2.
        if (!noMoreData) {
            page++;
            initData();
        } else {
            MyToast.show(this, getString(R.string.reach_the_top));
            refreshListView.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15474).isSupported) {
                        return;
                    }
                    refreshListView.a();
                }
            });
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15502).isSupported) {
            return;
        }
        if (privateMessage != null) {
            // Each call requests one page number with the session token and the conversation's
            // source message id; both callbacks call refreshListView.l() once they have updated
            // the list or progress state.
            BCYCaller.call(
                    BCYCaller.getService(BcyMessageApi.class).getMessageDetail(
                            SimpleParamsRequest.create()
                                    .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                                    .addParams("p", String.valueOf(page))
                                    .addParams("message_id", privateMessage.getSource_message_id())
                    ), new BCYDataCallback<PrivateMessageDetailData>() {
                        @Override
                        public void onDataResult(PrivateMessageDetailData data) {
                            if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 15481).isSupported) {
                                return;
                            }
                            // A successful load means any earlier step-back has been used up, so a
                            // later retry will not advance page.
                            pageSteppedBack = false;
                            if (data != null) {
                                showMessages(data.getMessageList());
                            } else {
                                // A response without a data object is shown as a failure, but page
                                // is not stepped back as it is in onDataError.
                                progress.setState(ProgressState.FAIL);
                            }
                            refreshListView.l();
                        }

                        @Override
                        public void onDataError(BCYNetError error) {
                            if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 15482).isSupported) {
                                return;
                            }
                            super.onDataError(error);
                            // A failed later page steps back so the next pull-down asks for it
                            // again: page 3 fails, page becomes 2 and pageSteppedBack is true. A
                            // failed page 1 stays at 1 with the flag false, since there is nothing
                            // to step back to.
                            pageSteppedBack = page > 1;
                            if (pageSteppedBack) page--;
                            MyToast.show(error.message);
                            progress.setState(ProgressState.FAIL);
                            refreshListView.l();
                        }
                    });
        }
    }

    private void showMessages(List<PrivateMessage> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 15510).isSupported) {
            return;
        }
        // An empty page stops further paging, and this holds for an empty first page too.
        if (data.isEmpty()) noMoreData = true;
        // Page 1 replaces the list contents; later pages are appended to its end.
        if (page == 1) {
            messages.clear();
        }
        // removeDuplicates only compares items within this page; items already held in messages
        // are not checked against it.
        messages.addAll(removeDuplicates(data));
        // The adapter is created on whichever comes first, the first load or the first added
        // reply; both paths register this activity as the menu listener.
        if (adapter == null) {
            adapter = new PrivateMessageAdapter(messages, this);
            adapter.setMenuActionListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (page == 1) {
            // Only a page 1 load moves the selection to the end; loads of older pages leave the
            // selection alone.
            listView.setSelection(messages.size());
        }
        refreshListView.a();
        progress.setState(ProgressState.DONE);
    }

    private List<PrivateMessage> removeDuplicates(List<PrivateMessage> list) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{list}, this, patchRedirect, false, 15491);
        if (proxyResult.isSupported) {
            return (List<PrivateMessage>) proxyResult.result;
        }

        // Keeps the first occurrence of each item in order, comparing through contains and so
        // through PrivateMessage.equals; the cost grows with the square of the page size. Example:
        // [A, B, A] becomes [A, B].
        List<PrivateMessage> similarObjects = new ArrayList<>();
        for (PrivateMessage item : list) {
            if (!similarObjects.contains(item)) {
                similarObjects.add(item);
            }
        }
        return similarObjects;
    }

    private void addMessage(PrivateMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, patchRedirect, false, 15485).isSupported) {
            return;
        }

        // A null reply, such as a result intent without the "privatemessage" extra, is ignored.
        if (message == null) return;
        // The reply is inserted at index 0 of messages and the list then selects the end, the same
        // position a page 1 load selects.
        messages.add(0, message);
        if (adapter == null) {
            adapter = new PrivateMessageAdapter(messages, this);
            adapter.setMenuActionListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setSelection(messages.size());
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15488).isSupported) {
            return;
        }

        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        // The title is set only when a name is present; with no name this method leaves the title
        // untouched.
        if (privateMessage != null && !TextUtils.isEmpty(privateMessage.getUname())) {
            actionBar.setTitle((CharSequence) privateMessage.getUname());
        }
        actionBar.showRightIcon(R.drawable.d_ic_nav_more);
    }

    @Subscribe
    public void onUserBlocked(UserIdRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, patchRedirect, false, 15505).isSupported) {
            return;
        }
        // Events for other users are ignored; the uid comparison uses TextUtils.equals, which also
        // treats two nulls as equal.
        if (privateMessage != null && TextUtils.equals(request.getUserId(), privateMessage.getUid())) {
            privateMessage.setIsBlocked(1);
        }
    }

    @Subscribe
    public void onUserUnblocked(ProfileIdRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, patchRedirect, false, 15507).isSupported) {
            return;
        }
        if (privateMessage != null && TextUtils.equals(request.getUserId(), privateMessage.getUid())) {
            privateMessage.setIsBlocked(0);
        }
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15489).isSupported) {
            return;
        }
        progress = findViewById(R.id.common_progress);
        // The retry button is tied to retryLoad, and the ING state stays until a load callback
        // sets DONE or FAIL.
        progress.setOnRetryListener(this::retryLoad);
        progress.setState(ProgressState.ING);
    }

    private void retryLoad(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 15500).isSupported) {
            return;
        }
        // Retry reloads the page that failed; it does not go back to page 1.
        if (pageSteppedBack) {
            // Undoes the step-back from onDataError: page 2 with the flag set becomes 3 again, and
            // clearing the flag keeps a second retry from moving on to 4.
            page++;
            pageSteppedBack = false;
        }
        progress.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, patchRedirect, false, 15494).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply that carries data adds a message; cancelled results and other
        // request codes are ignored.
        if (requestCode == REQUEST_CODE_REPLY && resultCode == RESULT_OK && data != null) {
            PrivateMessage returnMessage = (PrivateMessage) data.getSerializableExtra("privatemessage");
            addMessage(returnMessage);
        }
    }

    @Override
    public void onMenuAction(int action, String text) {
        if (PatchProxy.proxy(new Object[]{action, text}, this, patchRedirect, false, 15492).isSupported) {
            return;
        }

        // Action 0 copies and action 1 reports the message; any other value does nothing.
        switch (action) {
            case 0:
                copyText(text);
                break;
            case 1:
                reportMessage(text);
                break;
        }
    }

    private void copyText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, patchRedirect, false, 15511).isSupported) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("shareText", text);
        setClipboardText(clipboard, clip);
        // The success toast is shown even when the hook in setClipboardText intercepts the write.
        MyToast.show(this, getString(R.string.copy_success));
    }

    private void reportMessage(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, patchRedirect, false, 15499).isSupported) {
            return;
        }
        UserDetail d = new UserDetail();
        d.setUid(privateMessage.getUid());
        d.setUname(privateMessage.getUname());
        Intent intent = new Intent(this, ReportPrivateMessageActivity.class);
        intent.putExtra("user", d);
        intent.putExtra("report_type", 20);
        // The report carries privateMessage's message_id; the text passed in from the menu is not
        // used here.
        intent.putExtra("message_id", privateMessage.getMessage_id());
        startActivity(intent);
    }

    private void reportUser(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, patchRedirect, false, 15490).isSupported) {
            return;
        }

        // Re-entry is ignored while a report request is pending.
        if (reporting) return;
        reporting = true;
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("type", "其他");
        // uid and reason are added only when non-empty; the reason wraps the text in a fixed
        // prefix.
        if (!TextUtils.isEmpty(privateMessage.getUid())) {
            request.addParams("uid", privateMessage.getUid());
        }
        if (!TextUtils.isEmpty(text)) {
            request.addParams("reason", String.format("私信：%s", text));
        }
        BCYCaller.call(
                BCYCaller.createService(BCYUserApi.class).denouceUser(request)
                , new BCYDataCallback<String>() {
                    @Override
                    public void onDataResult(String data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 15484).isSupported) {
                            return;
                        }
                        MyToast.show(PrivateMessageActivity.this.getContext(), data);
                        reporting = false;
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 15483).isSupported) {
                            return;
                        }
                        // The flag is cleared before delegating to the base error handling, so a
                        // new report can be started afterwards.
                        MyToast.show(PrivateMessageActivity.this.getContext(), getString(R.string.report_error));
                        reporting = false;
                        super.onDataError(error);
                    }
                });
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15503);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        // Created once and then cached in the inherited currentPageInfo field.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("letter_list");
        }
        return currentPageInfo;
    }

    // The privacy hook may intercept the clipboard write.
    private static void setClipboardText(ClipboardManager service, ClipData clip) {
        HookBuilder builder = new HookBuilder();
        // Goes on to setPrimaryClip only when the hook does not ask to intercept; otherwise the
        // clipboard is left unchanged.
        if (builder.beforeInvoke(101807, "android/content/ClipboardManager", "setPrimaryClip", service, new Object[]{clip}, "void", new HookExtraInfo(false, "(Landroid/content/ClipData;)V")).shouldIntercept()) {
            return;
        }
        service.setPrimaryClip(clip);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15508).isSupported) {
            return;
        }
        // The trace calls bracket super.onResume so that the agent measures the base class's work.
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15487).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 15506).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        // Removes the subscription added in initArgs so the bus no longer delivers block events to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
