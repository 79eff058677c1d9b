/*
 * Shows a form for reporting a user: on create it reads the reported user and an optional ua_id
 * from the intent, shows a hint dialog and wires up a radio group of reasons plus a free-text box.
 * The first four reasons hide the text box. The last two show it and require non-empty trimmed
 * text. On the report button, validateReason fills the shared reason and content fields. The click
 * then sends an ask-denounce request when ua_id is present, or logs a denounce event and sends a
 * user-denounce request otherwise. The isSubmitting flag blocks duplicate requests on both paths,
 * and every callback finishes the activity and shows a toast.
 */
package com.calvito.bcywebview.biz.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.api.BcyMessageApi;
import com.calvito.bcywebview.base.applog.logobject.action.DenounceActionObject;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;

/**
 * 用户投诉
 */
public class UserReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the denounce type in the logged event, and also used as the intent extra key for the
     * reported user in initData.
     */
    public static final String USER_TYPE = "user";
    /**
     * Shared by submitAsk and submitDenounceUser, so a second tap while either request is pending
     * is ignored.
     */
    private boolean isSubmitting;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_report_layout);
        // initViews must run before initListeners, because the listeners dereference the view
        // fields that initViews assigns.
        initData();
        initViews();
        showHintDialog();
        initActionBar();
        initListeners();
    }

    private UserDetail userDetail;
    private String uaId;

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Either extra may be absent. A null userDetail only drops the uid from requests and logs,
        // and an empty uaId selects the user-denounce path in onClick.
        userDetail = (UserDetail) intent.getSerializableExtra("user");
        uaId = (String) intent.getSerializableExtra("ua_id");
        // validateReason indexes this array 0 to 5 by radio button, so it needs at least six
        // entries in that order.
        reasons = getResources().getStringArray(R.array.user_report_type);

    }

    private ActionBarHelper actionBar;
    private View actionBarView;

    public void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle((CharSequence) getString(R.string.report_reason));
    }

    public void showHintDialog() {

        ConfirmDialog dialog;
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        dialog = builder.setActionString(getString(R.string.i_knew))
                .setDescString(getString(R.string.dialog_hint))
                .create();

        DialogUtils.safeShow(dialog);
    }

    private RadioGroup reportTypeGroup;
    private EditText contentEdit;
    private TextView reportButton;

    public void initViews() {
        reportTypeGroup = (RadioGroup) findViewById(R.id.rg_report);
        contentEdit = (EditText) findViewById(R.id.et_report_content);
        reportButton = (TextView) findViewById(R.id.tv_report);
    }

    public void initListeners() {
        reportButton.setOnClickListener(this);
        reportTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the button background changes here; whether a click actually submits is
                // decided separately by validateReason.
                if (i == R.id.rb_ads_rubbish) {
                    contentEdit.setVisibility(View.GONE);
                    reportButton.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
                } else if (i == R.id.rb_political_content) {
                    contentEdit.setVisibility(View.GONE);
                    reportButton.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
                } else if (i == R.id.rb_unfriendly_content) {
                    contentEdit.setVisibility(View.GONE);
                    reportButton.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
                } else if (i == R.id.rb_illegal_content) {
                    contentEdit.setVisibility(View.GONE);
                    reportButton.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
                } else if (i == R.id.rb_copy_others) {
                    contentEdit.setVisibility(View.VISIBLE);
                    updateSubmitState();
                } else if (i == R.id.rb_others) {
                    contentEdit.setVisibility(View.VISIBLE);
                    updateSubmitState();
                }
            }
        });

        // Recomputes the background on every edit, including while the box is hidden under another
        // reason.
        contentEdit.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });

    }

    /**
     * Uses trimmed text, so a box holding only spaces shows the grey background, matching the
     * check in validateContent.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            reportButton.setBackgroundResource(R.drawable.shape_solid_b2b3b4_radius_20);
        } else {
            reportButton.setBackgroundResource(R.drawable.shape_solid_pink_radius_20);
        }
    }

    /**
     * Filled by validateReason on each click and read by both submit methods and the logged event;
     * empty until the first valid click.
     */
    private String reason = "";
    private String content = "";
    private String[] reasons;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_report) {
            if (validateReason()) {
                // A non-empty ua_id switches to submitAsk, which logs no denounce event.
                if (!TextUtils.isEmpty(uaId)) {
                    submitAsk();
                } else {
                    DenounceActionObject object = new DenounceActionObject();
                    object.setDenounce_type(USER_TYPE);
                    object.setSource_page("other");
                    object.setDenounce_reason(reason);
                    if (null != userDetail) {
                        object.setAuthor_id(userDetail.getUid());
                    }
                    // Logged on every valid click on this path, even when submitDenounceUser then
                    // returns early or redirects to phone binding.
                    EventLogger.log(this, Event.create("denounce").addLogObj(object));
                    submitDenounceUser();
                }
            }
        }
    }

    /**
     * Returns false with no message when no button is checked, so the click does nothing. For
     * example, choosing "others" with "  " typed sets reason to reasons[5] and content to "", and
     * returns false.
     */
    private boolean validateReason() {
        int id = reportTypeGroup.getCheckedRadioButtonId();
        if (id == R.id.rb_ads_rubbish) {
            reason = reasons[0];
            // Clearing content means text typed earlier under another reason is not sent with the
            // request.
            content = "";
            return true;
        } else if (id == R.id.rb_political_content) {
            reason = reasons[1];
            content = "";
            return true;
        } else if (id == R.id.rb_unfriendly_content) {
            reason = reasons[2];
            content = "";
            return true;
        } else if (id == R.id.rb_illegal_content) {
            reason = reasons[3];
            content = "";
            return true;
        } else if (id == R.id.rb_copy_others) {
            reason = reasons[4];
            return validateContent();
        } else if (id == R.id.rb_others) {
            reason = reasons[5];
            return validateContent();
        }
        // getCheckedRadioButtonId returns -1 when nothing is checked, which matches no branch.
        return false;
    }

    /**
     * Stores the trimmed text before testing it, so the request sends the trimmed form.
     */
    private boolean validateContent() {
        content = contentEdit.getText().toString().trim();
        return !TextUtils.isEmpty(content);
    }


    public void submitAsk() {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;

        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("type", reason)
                .addParams("ua_id", uaId);

        // The uid is only attached when the user extra carried a non-empty uid.
        if (userDetail != null && !TextUtils.isEmpty(userDetail.getUid())) {
            request.addParams("uid", userDetail.getUid());
        }
        // Empty for the first four reasons, so the request then omits the reason parameter.
        if (!TextUtils.isEmpty(content)) {
            request.addParams("reason", content);
        }
        BCYCaller.call(BCYCaller.getService(BcyMessageApi.class).denounceAsk(request), new BCYDataCallback<String>() {

            @Override
            public void onDataResult(String result) {
                handleResult(result);
            }

            private void handleResult(String result) {
                // The success path leaves isSubmitting set, since the activity is finishing.
                finish();
                MyToast.show(result);
            }


            @Override
            public void onDataError(BCYNetError error) {
                super.onDataError(error);
                // Clears the guard after a 200 ms delay posted on a view.
                reportTypeGroup.postDelayed(this::resetSubmitting, 200);
                finish();
                MyToast.show(UserReportActivity.this, getString(R.string.report_error));
            }

            final void resetSubmitting() {
                isSubmitting = false;
            }
        });


    }


    /**
     * Unlike submitAsk, this path resets isSubmitting on success as well, after the same 200 ms
     * delay.
     */
    public void submitDenounceUser() {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;

        SettingsInterface settingsInterface = BcySettings.get(SettingsInterface.class);
        // Reporting requires a bound phone when the server setting demands it
        if (settingsInterface.getRequireBindMobile() == 1 &&
                !SessionManager.getInstance().isBindPhone(this)) {
            // The denounce request is not sent here. The user must tap the button again after
            // binding.
            BindPhoneActivity.start(this, 10, false, "mobile_bind");
            // Reset at once so the retry tap is not swallowed by the guard.
            isSubmitting = false;
        } else {

            SimpleParamsRequest request = SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                    .addParams("type", reason);

            if (userDetail != null && !TextUtils.isEmpty(userDetail.getUid())) {
                request.addParams("uid", userDetail.getUid());
            }
            if (!TextUtils.isEmpty(content)) {
                request.addParams("reason", content);
            }

            // Request parameters match submitAsk except that ua_id is never added.
            BCYCaller.call(BCYCaller.createService(BCYUserApi.class).denouceUser(request), new BCYDataCallback<String>() {

                @Override
                public void onDataResult(String result) {
                    handleResult(result);
                }

                private void handleResult(String result) {
                    reportTypeGroup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSubmitting = false;
                        }
                    }, 200);

                    finish();
                    MyToast.show(UserReportActivity.this, result);
                }

                @Override
                public void onDataError(BCYNetError error) {
                    reportTypeGroup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSubmitting = false;
                        }
                    }, 200);
                    // The activity finishes right away, so the delayed reset runs on a view of a
                    // finishing screen.
                    finish();
                    MyToast.show(UserReportActivity.this, getString(R.string.report_error));

                }

            });
        }
    }


}
