/*
 * Shows a report form where the user picks a reason and may type extra detail, then sends it to
 * one of four server endpoints chosen by the kind of content being reported. onCreate reads the
 * launch extras into fields, binds the views, and wires listeners. A tap on the submit view checks
 * login and the chosen reason, logs a "denounce" tracking event, and then calls submitReport.
 * submitReport builds the request from the fields that onClick and prepareReason set. Both the
 * success and error callbacks close the screen, and the boolean submitting guards against sending
 * twice.
 */
package com.calvito.bcywebview.biz.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logobject.action.DenounceActionObject;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.calvito.bcywebview.net.IItemService;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * When this static is set and PatchProxy.isSupport accepts a call, each method below hands its
     * arguments to PatchProxy.accessDispatch and returns that result instead of running its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View actionBarView;
    private ActionBarHelper actionBarHelper;
    private RadioGroup radioGroup;
    private EditText contentEditText;
    private TextView submitView;
    private int reportType = 0; // 0 post, 1 comment, 2 group, 3 reply
    private String placeholderText = "";
    private String itemId;

    private String parentId = ""; //第一层级id，可能是comment也可能是 reply

    private String groupId;

    private String commentAuthorId = ""; //评论作者id

    /**
     * Set at the start of submitReport and cleared on every early exit, or 200 ms after the
     * network callback, so repeated taps send one request.
     */
    private boolean submitting;

    private String itemType;
    public final static String paramCommentAuthorId = "param_comment_author_id";
    public final static String paramReplyAuthorId = "param_reply_author_id";
    private String replyAuthorId = ""; //回复的作者id
    private String childId = "";
    private String authorId;
    private String sourcePage;
    private static final String denouncePostPath = "api/item/denouncePost";
    private static final String denounceReplyPath = "apiv2/item/reply/denouncereply"; //处理评论的
    private static final String denounceReplyCommentPath = "apiv2/item/comment/denouncereplycomment";//处理回复的
    private static final String denounceGroupPath = "api/group/denounceGroup"; // gAsk
    /**
     * Sent with the success notification; -1 when the launcher gave no "valuefive" extra.
     */
    private int feedbackId;
    /**
     * One entry of reportTypes, sent as the "type" parameter; prepareReason overwrites the initial
     * value before any submit.
     */
    private String reportReason = "";
    /**
     * Read from R.array.report_type; prepareReason indexes it 0 to 6, so the array needs at least
     * seven entries.
     */
    private String[] reportTypes;
    /**
     * Trimmed free text from contentEditText, filled only for the two choices that show the text
     * box and emptied for the others.
     */
    private String reasonText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4250, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4250, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // initData must run before initViews, which reads reportType, and initViews must run
        // before initListeners, which attaches to the views it finds.
        setContentView(R.layout.report_layout);
        initData();
        initViews();
        initActionBar();
        initListeners();
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4251, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4251, new Class[0], Void.TYPE);
            return;
        }
        reportTypes = getResources().getStringArray(R.array.report_type);
        reportReason = reportTypes[0];
        Intent intent = getIntent();
        // Missing extra gives 0, so a screen opened through launch reports a post.
        reportType = intent.getIntExtra("valueone", 0);
        parentId = intent.getStringExtra("valuetwo");
        commentAuthorId = intent.getStringExtra(paramCommentAuthorId);
        // The "valuethree" extra is a group id for type 2 and a child id for type 3, and is
        // ignored for other types.
        if (reportType == 2) {
            groupId = intent.getStringExtra("valuethree");
        } else if (reportType == 3) {
            childId = intent.getStringExtra("valuethree");
        }
        replyAuthorId = intent.getStringExtra(paramReplyAuthorId);
        feedbackId = intent.getIntExtra("valuefive", -1);
        itemId = intent.getStringExtra("itemid");
        itemType = intent.getStringExtra("itemtype");
        authorId = intent.getStringExtra("authorid");
        sourcePage = intent.getStringExtra("sourcepage");
    }

    public void submitReport() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4252, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4252, new Class[0], Void.TYPE);
            return;
        }
        // A second call while a request is pending does nothing, and the user gets no message.
        if (submitting) {
            return;
        }
        submitting = true;
        // When the setting equals 1 and no phone is bound, the bind screen opens (request code 10)
        // and the lock is released so the user can retry after binding.
        int isNeedBind = BcySettings.get(SettingsInterface.class).getRequireBindMobile();
        if(isNeedBind == 1){
            if (!SessionManager.getInstance().isBindPhone(this)) {
                BindPhoneActivity.start(this, 10, false, "mobile_bind");
                submitting = false;
                return;
            }
        }
        IItemService service = BCYCaller.getService(IItemService.class);
        // Without a service the lock is cleared and nothing is sent or shown.
        if (service == null) {
            submitting = false;
            return;
        }

        String denouncePath = "";
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("type", reportReason)
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        // The "reason" parameter is only sent when readCustomReason kept non-empty text, that is
        // for the copy-others and others choices.
        if (!TextUtils.isEmpty(reasonText)) {
            request.addParams("reason", reasonText);
        }
        // Maps reportType to endpoint and ids: 0 sends item_id to the post path, 1 sends item_id
        // and reply_id (parentId) to the reply path, 2 sends gid, and 3 sends item_id, reply_id
        // and, if present, comment_id (childId) to the reply-comment path. Any other value leaves
        // denouncePath empty.
        switch (reportType) {
            case 0:
                denouncePath = denouncePostPath;
                request.addParams("item_id", itemId);
                break;
            case 1:
                denouncePath = denounceReplyPath;
                request.addParams("item_id", itemId).addParams("reply_id", parentId);
                break;
            case 2:
                denouncePath = denounceGroupPath;
                request.addParams("gid", groupId);
                break;
            case 3:
                denouncePath = denounceReplyCommentPath;
                request.addParams("item_id", itemId).addParams("reply_id", parentId);
                if (!TextUtils.isEmpty(childId)) {
                    request.addParams("comment_id", childId);
                }
                break;
            default:
                break;
        }
        // Both callbacks finish the activity, and only the success path notifies watchers.
        BCYCaller.call(service.denounce(request, denouncePath), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(String data) {
                onReportSuccess(data);
            }

            void onReportSuccess(String data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 4263, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 4263, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                // The lock is cleared 200 ms later on the main thread, through radioGroup's
                // handler, rather than at once.
                releaseSubmitLockOnDelay();
                MyToast.show(ReportActivity.this, data);
                // Broadcasts event code 202 with feedbackId to every watcher registered with
                // BaseObserver; the server's response string is shown as the toast.
                BaseObserver.getInstance().notifyWatchers(202, feedbackId);
                finish();
            }

            void releaseSubmitLockOnDelay() {
                radioGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitting = false;
                    }
                }, 200);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 4264, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 4264, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // On failure the user sees a fixed error string instead of the server text, and
                // the screen still closes.
                releaseSubmitLockOnDelay();
                MyToast.show(ReportActivity.this, getString(R.string.report_error));
                finish();
            }
        });
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4253, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4253, new Class[0], Void.TYPE);
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView);
        actionBarHelper.setTitle((CharSequence) getString(R.string.report_reason));
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4254, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4254, new Class[0], Void.TYPE);
            return;
        }
        radioGroup = (RadioGroup) findViewById(R.id.rg_report);
        contentEditText = (EditText) findViewById(R.id.et_report_content);
        submitView = (TextView) findViewById(R.id.tv_report);
        // The "not matching circle" choice is only shown when a post is being reported.
        if (reportType == 0) {
            findViewById(R.id.rb_not_match_circle).setVisibility(View.VISIBLE);
        }
    }

    public void initListeners() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4255, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4255, new Class[0], Void.TYPE);
            return;
        }
        submitView.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (PatchProxy.isSupport(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, 4267, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, 4267, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Choices without free text hide the text box and keyboard and give the submit
                // view the pink background whatever the box holds.
                if(checkedId == R.id.rb_ads_rubbish){
                    contentEditText.setVisibility(View.GONE);
                    hideKeyboard();
                    submitView.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
                } else if (checkedId == R.id.rb_political_content){
                    contentEditText.setVisibility(View.GONE);
                    hideKeyboard();
                    submitView.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
                } else if (checkedId == R.id.rb_unfriendly_content) {
                    contentEditText.setVisibility(View.GONE);
                    hideKeyboard();
                    submitView.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
                } else if (checkedId == R.id.rb_illegal_content) {
                    contentEditText.setVisibility(View.GONE);
                    hideKeyboard();
                    submitView.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
                } else if (checkedId == R.id.rb_copy_others) {
                    // The two free-text choices show the box and let updateViewsForChoice pick the
                    // background from the current text, so switching back to them keeps earlier
                    // input.
                    contentEditText.setVisibility(View.VISIBLE);
                    updateViewsForChoice(R.id.rb_copy_others);
                } else if (checkedId == R.id.rb_not_match_circle) {
                    contentEditText.setVisibility(View.GONE);
                    hideKeyboard();
                    submitView.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
                } else if (checkedId == R.id.rb_others) {
                    contentEditText.setVisibility(View.VISIBLE);
                    updateViewsForChoice(R.id.rb_others);
                }
            }
        });

        // Each edit re-evaluates the submit background against whichever radio button is checked
        // at that moment.
        contentEditText.addTextChangedListener(new TextWatcherAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void afterTextChanged(Editable s) {

                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 4268, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 4268, new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                updateViewsForChoice(radioGroup.getCheckedRadioButtonId());
            }
        });
    }

    /**
     * Grey background when the trimmed text is empty, pink otherwise; the hint depends on whether
     * copy-others is checked. This only changes looks, because prepareReason does the actual check
     * before submitting.
     */
    private void updateViewsForChoice(int checkedId) {

        if (PatchProxy.isSupport(new Object[]{new Integer(checkedId)}, this, changeQuickRedirect, false, 4256, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(checkedId)}, this, changeQuickRedirect, false, 4256, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // This local shadows the field, so the field keeps its value until readCustomReason runs.
        String reasonText = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(reasonText)) {
            submitView.setBackgroundResource(R.drawable.shape_solid_b2b3b4_radius_20);
        } else {
            submitView.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
        }
        if (checkedId == R.id.rb_copy_others) {
            contentEditText.setHint(getString(R.string.steal_hint));
        } else {
            contentEditText.setHint(getString(R.string.report_content));
        }
    }

    @Override
    public void onClick(View v) {

        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4257, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4257, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Only the submit view uses this listener; clicks from other views fall through and do
        // nothing.
        if (v.getId() == R.id.tv_report) {
            hideKeyboard();
            // The && order means the reason is not read while logged out, and prepareReason must
            // run here because it fills reportReason and reasonText, which both the event and
            // submitReport use.
            if (checkLogin() && prepareReason()) {
                Event trackEvent = Event.create("denounce");
                DenounceActionObject denounceActionObject = new DenounceActionObject();
                if (!TextUtils.isEmpty(authorId)) {
                    denounceActionObject.setAuthor_id(authorId);
                }
                if (!TextUtils.isEmpty(itemId)) {
                    denounceActionObject.setItem_id(itemId);
                }
                if (!TextUtils.isEmpty(itemType)) {
                    denounceActionObject.setItem_type(itemType);
                }
                // Classifies the tracking event: with parentId and childId it is "reply", with
                // parentId alone "comment", with only groupId "gask", and otherwise "item". For
                // example parentId "c1" with childId "" logs comment_id c1 and type "comment".
                if (!TextUtils.isEmpty(parentId)) {
                    trackEvent.addParams("comment_id", parentId);
                    trackEvent.addParams("comment_author_id", commentAuthorId);
                    if (!TextUtils.isEmpty(childId)) {
                        trackEvent.addParams("reply_id", childId);
                        trackEvent.addParams("reply_author_id", replyAuthorId);
                        denounceActionObject.setDenounce_type("reply");
                    } else {
                        denounceActionObject.setDenounce_type("comment");
                    }
                } else {
                    if (!TextUtils.isEmpty(groupId)) {
                        denounceActionObject.setDenounce_type("gask");
                    } else {
                        denounceActionObject.setDenounce_type("item");
                    }

                }
                if (!TextUtils.isEmpty(sourcePage)) {
                    denounceActionObject.setSource_page(sourcePage);
                }
                // Logged before the request goes out, so a failed or blocked submit (phone not
                // bound, for example) is still counted.
                denounceActionObject.setDenounce_reason(reportReason);
                EventLogger.log(this, trackEvent.addLogObj(denounceActionObject));

                submitReport();
            }
        }
    }

    public void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4258, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4258, new Class[0], Void.TYPE);
            return;
        }
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input method service is missing or not active; the token comes
        // from contentEditText even while that view is hidden.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(contentEditText.getApplicationWindowToken(), 0);
        }
    }

    private boolean checkLogin() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4259, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4259, new Class[0], Boolean.TYPE)).booleanValue();
        }

        // Returns false and shows a toast when no user is logged in.
        if (!SessionManager.getInstance().isLogin()) {
            MyToast.show(this, getString(R.string.loginfirst));
            return false;
        }
        return true;
    }

    private boolean prepareReason() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4260, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4260, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Maps the checked button to a fixed index in reportTypes: ads 0, political 1, unfriendly
        // 2, illegal 3, copy others 4, not matching circle 5, others 6.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_ads_rubbish) {
            reportReason = reportTypes[0];
            reasonText = "";
            return true;
        } else if (checkedId == R.id.rb_political_content) {
            reportReason = reportTypes[1];
            reasonText = "";
            return true;
        } else if (checkedId == R.id.rb_unfriendly_content) {
            reportReason = reportTypes[2];
            reasonText = "";
            return true;
        } else if (checkedId == R.id.rb_illegal_content) {
            reportReason = reportTypes[3];
            reasonText = "";
            return true;
        } else if (checkedId == R.id.rb_copy_others) {
            reportReason = reportTypes[4];
            // The free-text choices are only accepted with non-empty text; for example "others"
            // with "  spam  " sets reportReason to entry 6 and reasonText to "spam" and returns
            // true, while "   " returns false and submit is skipped without a message.
            return readCustomReason();
        } else if (checkedId == R.id.rb_not_match_circle) {
            reportReason = reportTypes[5];
            reasonText = "";
            return true;
        } else if (checkedId == R.id.rb_others) {
            reportReason = reportTypes[6];
            return readCustomReason();
        }

        // No button checked: nothing is logged or sent.
        return false;
    }

    private boolean readCustomReason() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4261, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4261, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Stores the trimmed text in the field, so submitReport sends exactly what was checked
        // here.
        reasonText = contentEditText.getText().toString().trim();
        return !TextUtils.isEmpty(reasonText);
    }

    /**
     * Only sets the item id, type and author extras, so the opened screen reports a post
     * (reportType 0) with no parent, group or child ids.
     */
    public static void launch(Context context, String itemId, String itemType, String authorId) {

        if (PatchProxy.isSupport(new Object[]{context, itemId, itemType, authorId}, null, changeQuickRedirect, true, 4262, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, itemId, itemType, authorId}, null, changeQuickRedirect, true, 4262, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("itemid", itemId);
        intent.putExtra("itemtype", itemType);
        intent.putExtra("authorid", authorId);
        try {
            // A non-activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is added
            // before starting.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ignored) {

        }
    }
}
