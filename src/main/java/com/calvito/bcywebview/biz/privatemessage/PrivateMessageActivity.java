/*
 * Shows one private-message conversation: it pages the conversation's messages from the server,
 * lets the user reply, block or report the other user, and lets them copy or report single
 * messages. onCreate reads the conversation from the intent, builds the action bar and loading
 * view, and requests page 1. Each page that loads is appended to a list that the adapter shares,
 * and each pull on the list asks for the next page until an empty page marks the end. A reply
 * written in EditPrivateMessageActivity returns through onActivityResult and is inserted at the
 * front of that same list. The fields page, reachedTop and reporting carry state between these
 * asynchronous callbacks.
 */
package com.calvito.bcywebview.biz.privatemessage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.api.BcyMessageApi;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.calvito.bcywebview.biz.report.UserReportActivity;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.commonbiz.model.PrivateMessageDetailData;
import com.garnomex.commonbiz.model.User;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.biz.user.privatemessage.PrivateMessageAdapter;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's MenuActionListener, so the copy and report actions chosen on a single
 * message come back to onMenuAction.
 */
public class PrivateMessageActivity extends BaseActivity implements PrivateMessageAdapter.MenuActionListener {
    /**
     * Static hook for the Robust hot-patch library. Each guarded method passes it to PatchProxy,
     * which takes over the call when a loaded patch supports that method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Request code used both when starting the reply editor and when matching its result in
     * onActivityResult.
     */
    private static final int REQUEST_EDIT_MESSAGE = 1024;
    private ActionBarHelper actionBar;
    private View actionBarView;
    private PrivateMessageAdapter adapter;
    private LoadingHelper loadingIndicator;
    /**
     * The adapter holds this same list instance, so later changes to it only need
     * notifyDataSetChanged. Replies go in at index 0 and later pages are added at the end.
     */
    private List<PrivateMessage> messages = new ArrayList();
    /**
     * Page number sent as "p" on the next detail request. It starts at 1, rises on each pull and
     * falls back after a failed extra page.
     */
    private int page = 1;
    private ListView listView;
    private View progressBar;
    private SmartRefreshListView refreshList;
    private PrivateMessage privateMessage;
    /**
     * Set once a page comes back empty. From then on, pulls only show a toast and fire no request.
     */
    private boolean reachedTop;
    /**
     * Set while a report is in progress, so a second confirm cannot send a duplicate report.
     */
    private boolean reporting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If PatchProxy says a patch handles this method, the patch runs instead and the body
        // below is skipped. Every guarded method here follows the same pattern.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4156, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4156, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message);
        // The order matters. initActionBar needs privateMessage for its title. loadMessages'
        // callbacks use loadingIndicator from initProgress, and listView and refreshList from
        // initViews.
        readIntentExtras();
        initActionBar();
        initProgress();
        initViews();
        loadMessages();
        bindListeners();
    }

    public void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4157, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4157, new Class[0], Void.TYPE);
            return;
        }
        // The conversation arrives as a Serializable under the "valueone" extra. Its source
        // message id keys the detail request, and its uid and uname feed the title, block and
        // report.
        this.privateMessage = (PrivateMessage) getIntent().getSerializableExtra("valueone");
        if (this.privateMessage == null) {
            // finish() does not end onCreate, so the later setup steps still run. initActionBar
            // and loadMessages both check for a null message.
            finish();
        }
    }

    private void showReportTip() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4158, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4158, new Class[0], Void.TYPE);
        } else if (!SPHelper.getBoolean(this, "is_show_report", false)) {
            DialogUtils.safeShow(new ConfirmDialog.Builder(this).setActionString(getString(R.string.i_knew)).setCancelString(getString(R.string.not_notify)).setCancelClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4174, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4174, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    SPHelper.putBoolean(PrivateMessageActivity.this, "is_show_report", true);
                }
            }).setDescString(getString(R.string.msg_pleaese_report)).create());
        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4159, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4159, new Class[0], Void.TYPE);
            return;
        }
        showReportTip();
        // The list view comes from the refresh wrapper. Both must be set before the first page
        // arrives, since appendMessages uses both.
        this.refreshList = (SmartRefreshListView) findViewById(R.id.topic_refresh_lv);
        this.listView = this.refreshList.getRefreshableView();
    }

    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4160, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4160, new Class[0], Void.TYPE);
            return;
        }
        // Each pull on the list goes to onLoadMore, which asks for the next page.
        this.refreshList.setOnRefreshListener(this::onLoadMore);
        findViewById(R.id.rl_publish).setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4176, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4176, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The editor is started for a result so that a sent reply can be added to the list
                // in onActivityResult.
                EditPrivateMessageActivity.startForResult(PrivateMessageActivity.this, PrivateMessageActivity.this.privateMessage, "reply", PrivateMessageActivity.REQUEST_EDIT_MESSAGE);
                PrivateMessageActivity.this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
            }
        });
        findViewById(R.id.base_action_bar_right_icon).setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4177, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4177, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                String userName = PrivateMessageActivity.this.privateMessage.getUname();
                // Long names are cut for the menu labels. A name of 10 characters such as
                // "abcdefghij" becomes "abcdefg...", while a name of 7 or fewer characters stays
                // as it is.
                if (!TextUtils.isEmpty(userName) && userName.length() > 7) {
                    userName = userName.substring(0, 7) + "...";
                }
                // The menu has two entries, both built from the shortened name: one blocks the
                // user and one opens the report screen.
                new ListDialog.Builder(PrivateMessageActivity.this).addItem(String.format(PrivateMessageActivity.this.getString(R.string.block_list_in), new Object[]{userName}), new OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4179, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4179, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        // Only uid and uname from the conversation are copied into the User passed
                        // to blockUser.
                        User user = new User();
                        user.setUid(PrivateMessageActivity.this.privateMessage.getUid());
                        user.setUname(PrivateMessageActivity.this.privateMessage.getUname());
                        PrivateMessageActivity.this.blockUser(user);
                    }
                }).addItem(String.format(PrivateMessageActivity.this.getString(R.string.report_unit), new Object[]{userName}), new OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4178, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4178, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        // The report screen gets a UserDetail holding just uid and uname under the
                        // "user" extra.
                        UserDetail mUserDetail = new UserDetail();
                        mUserDetail.setUid(PrivateMessageActivity.this.privateMessage.getUid());
                        mUserDetail.setUname(PrivateMessageActivity.this.privateMessage.getUname());
                        Intent mIntent = new Intent(PrivateMessageActivity.this, UserReportActivity.class);
                        mIntent.putExtra("user", mUserDetail);
                        PrivateMessageActivity.this.startActivity(mIntent);
                    }
                }).create().safeShow();
            }
        });
    }

    final void onLoadMore(com.scwang.smartrefresh.layout.a.j refreshLayout) {
        // Once reachedTop is set, a pull only toasts and ends the refresh animation. The page
        // counter stays as it is.
        if (this.reachedTop) {
            MyToast.show(this, getString(R.string.reach_the_top));
            // finishRefresh is posted to the view's queue so it runs after this load callback has
            // returned, not inside it.
            this.refreshList.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4175, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4175, new Class[0], Void.TYPE);
                        return;
                    }
                    PrivateMessageActivity.this.refreshList.finishRefresh();
                }
            });
            return;
        }
        // The page is raised before the request. A failed load lowers it again, so the next pull
        // asks for this same page.
        this.page++;
        loadMessages();
    }

    /**
     * Sends the session token, the current page and the conversation's source message id. The
     * result is appended through appendMessages, and a failure is handled in onDataError.
     */
    public void loadMessages() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4161, new Class[0], Void.TYPE)) {
            // Here the patch guard and the null check form one if/else chain, so nothing is
            // requested when the intent gave no message.
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4161, new Class[0], Void.TYPE);
        } else if (this.privateMessage != null) {
            BCYCaller.call(BCYCaller.getService(BcyMessageApi.class).getMessageDetail(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("p", String.valueOf(this.page)).addParams("message_id", this.privateMessage.getSource_message_id())), new BCYDataCallback<PrivateMessageDetailData>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDataResult(PrivateMessageDetailData data) {
                    // The page's messages come under message_detail_list.
                    handleMessages(data == null ? null : data.getMessageList());
                }

                public void handleMessages(List<PrivateMessage> list) {
                    if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 4180, new Class[]{List.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 4180, new Class[]{List.class}, Void.TYPE);
                        return;
                    }
                    // A null list is dropped. In that case the refresh and loading state are left
                    // as they were.
                    if (list != null) {
                        PrivateMessageActivity.this.appendMessages(list);
                    }
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 4181, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 4181, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    super.onDataError(error);
                    // Shows the server's error message, then stops the refresh animation whatever
                    // the page.
                    MyToast.show(error.message);
                    PrivateMessageActivity.this.refreshList.finishRefresh();
                    // When page is above 1, a load-more failed: for example, page 3 falls back to
                    // 2, so the next pull asks for 3 again. A failure on page 1 is the first load,
                    // so the error view is shown, and its retry reloads page 1.
                    if (PrivateMessageActivity.this.page > 1) {
                        PrivateMessageActivity.this.page--;
                    } else {
                        PrivateMessageActivity.this.loadingIndicator.showError();
                    }
                }
            });
        }
    }

    private void appendMessages(List<PrivateMessage> localMessages) {
        if (PatchProxy.isSupport(new Object[]{localMessages}, this, changeQuickRedirect, false, 4162, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{localMessages}, this, changeQuickRedirect, false, 4162, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // An empty page marks the end of the history. The rest of the method still runs, so the
        // refresh animation stops and the loading view hides.
        if (localMessages.isEmpty()) {
            this.reachedTop = true;
        }
        this.messages.addAll(localMessages);
        // The adapter is built on the first non-null page and bound to the list view once. Later
        // pages only notify it.
        if (this.adapter == null) {
            this.adapter = new PrivateMessageAdapter(this.messages, this);
            this.adapter.setMenuActionListener(this);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        // Only the first page moves the selection to position messages.size(). Later pages leave
        // the user's scroll position as it was.
        if (this.page == 1) {
            this.listView.setSelection(this.messages.size());
        }
        this.refreshList.finishRefresh();
        this.loadingIndicator.hideLoading();
    }

    /**
     * Adds the reply returned by the editor. A null message is ignored.
     */
    private void prependMessage(PrivateMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 4163, new Class[]{PrivateMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 4163, new Class[]{PrivateMessage.class}, Void.TYPE);
        } else if (message != null) {
            // New replies go at index 0, the opposite end from the pages that appendMessages adds.
            this.messages.add(0, message);
            // The adapter may not exist yet if no page has loaded. In that case it is created here
            // on the shared list.
            if (this.adapter == null) {
                this.adapter = new PrivateMessageAdapter(this.messages, this);
                this.adapter.setMenuActionListener(this);
                this.listView.setAdapter(this.adapter);
            } else {
                this.adapter.notifyDataSetChanged();
            }
            // Unlike appendMessages, this always moves the selection to messages.size() after the
            // insert.
            this.listView.setSelection(this.messages.size());
        }
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4164, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4164, new Class[0], Void.TYPE);
            return;
        }
        this.actionBarView = findViewById(R.id.base_action_bar);
        this.actionBar = new ActionBarHelper(this, this.actionBarView);
        // The title is set only when the conversation exists and has a non-empty name. Otherwise
        // the action bar keeps its default title.
        if (!(this.privateMessage == null || TextUtils.isEmpty(this.privateMessage.getUname()))) {
            this.actionBar.setTitle((CharSequence) this.privateMessage.getUname());
        }
        // Shows the icon that bindListeners hooks to the block and report menu.
        this.actionBar.showRightIcon(R.drawable.d_ic_nav_more);
    }

    private void blockUser(User user) {
        if (PatchProxy.isSupport(new Object[]{user}, this, changeQuickRedirect, false, 4165, new Class[]{User.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{user}, this, changeQuickRedirect, false, 4165, new Class[]{User.class}, Void.TYPE);
            return;
        }
        // The block goes through the IUserService found via CMC. Only the uid is passed, with this
        // activity as the context.
        CMC.getService(IUserService.class).blockUser(user.getUid(), this);
    }

    public void initProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4166, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4166, new Class[0], Void.TYPE);
            return;
        }
        this.progressBar = findViewById(R.id.base_progressbar);
        // The helper wraps the shared progress view. Its retry callback shows loading again and
        // reloads the current page.
        this.loadingIndicator = new LoadingHelper(this.progressBar);
        this.loadingIndicator.setRetryListener(new LoadingHelper.RetryListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRetry(int retryCount) {
                if (PatchProxy.isSupport(new Object[]{Integer.valueOf(retryCount)}, this, changeQuickRedirect, false, 4182, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{Integer.valueOf(retryCount)}, this, changeQuickRedirect, false, 4182, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                PrivateMessageActivity.this.loadingIndicator.showLoading();
                PrivateMessageActivity.this.loadMessages();
            }
        });
        // Loading is shown from the start. appendMessages hides it, or a first-page error turns it
        // into the error view.
        this.loadingIndicator.showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 4167, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 4167, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // The super call runs first, for every request code, before this activity checks for its
        // own request.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the reply editor, with a message
        // in the "privatemessage" extra, is added. prependMessage also ignores a null extra.
        if (requestCode == REQUEST_EDIT_MESSAGE && resultCode == RESULT_OK && data != null) {
            prependMessage((PrivateMessage) data.getSerializableExtra("privatemessage"));
        }
    }

    @Override
    public void onMenuAction(int type, String content) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(type), content}, this, changeQuickRedirect, false, 4168, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(type), content}, this, changeQuickRedirect, false, 4168, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        // Type 0 copies the message text and type 1 asks to report it. Any other type is ignored.
        switch (type) {
            case 0:
                copyToClipboard(content);
                return;
            case 1:
                confirmReport(content);
                return;
            default:
                return;
        }
    }

    private void copyToClipboard(String text) {
        if (PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, 4169, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{text}, this, changeQuickRedirect, false, 4169, new Class[]{String.class}, Void.TYPE);
            return;
        }
        ((ClipboardManager) getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("shareText", text));
        MyToast.show(this, getString(R.string.copy_success));
    }

    private void confirmReport(final String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, changeQuickRedirect, false, 4170, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, changeQuickRedirect, false, 4170, new Class[]{String.class}, Void.TYPE);
        } else if (!isFinishing()) {
            DialogUtils.safeShow(new ConfirmDialog.Builder(this).setActionString(getString(R.string.mydialog_comfirm)).setCancelString(getString(R.string.mydialog_cancel)).setDescString(getString(R.string.msg_report_confirm)).setActionClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4183, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4183, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    PrivateMessageActivity.this.reportUser(content);
                }
            }).create());
        }
    }

    private void reportUser(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, changeQuickRedirect, false, 4171, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, changeQuickRedirect, false, 4171, new Class[]{String.class}, Void.TYPE);
        } else if (!this.reporting) {
            this.reporting = true;
            // Reporting needs a bound phone when the server setting demands it.
            if (BcySettings.get(SettingsInterface.class).getRequireBindMobile() != 1 || SessionManager.getInstance().isBindPhone(this)) {
                // The report type is a fixed string. uid and reason are added only when they are
                // non-empty, and the reason puts a fixed prefix in front of the message text.
                SimpleParamsRequest paramsRequest = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("type", "其他");
                if (!TextUtils.isEmpty(this.privateMessage.getUid())) {
                    paramsRequest.addParams("uid", this.privateMessage.getUid());
                }
                if (!TextUtils.isEmpty(content)) {
                    paramsRequest.addParams("reason", String.format("私信：%s", new Object[]{content}));
                }
                BCYCaller.call(BCYCaller.createService(BCYUserApi.class).denouceUser(paramsRequest), new BCYDataCallback<String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDataResult(String data) {
                        handleDenounceResult(data);
                    }

                    public void handleDenounceResult(String data) {
                        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 4184, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 4184, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        // On success, the string returned by the server is shown as the toast.
                        MyToast.show(PrivateMessageActivity.this.getContext(), data);
                        PrivateMessageActivity.this.reporting = false;
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 4185, new Class[]{BCYNetError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 4185, new Class[]{BCYNetError.class}, Void.TYPE);
                            return;
                        }
                        // The flag is cleared before the superclass error handling, so a later
                        // report can still be tried.
                        MyToast.show(PrivateMessageActivity.this.getContext(), PrivateMessageActivity.this.getString(R.string.report_error));
                        PrivateMessageActivity.this.reporting = false;
                        super.onDataError(error);
                    }
                });
                return;
            }
            // Without a bound phone, the user is sent to the binding screen and the flag is
            // cleared. The report is not sent again after binding; the user has to repeat it.
            BindPhoneActivity.start(this, 10, false, "mobile_bind");
            this.reporting = false;
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4172, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4172, new Class[0], PageInfo.class);
        }
        // The page info is created once with the name "letter_list" and cached in the field
        // inherited from BaseActivity.
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PageInfo.create("letter_list");
        }
        return this.currentPageInfo;
    }
}
