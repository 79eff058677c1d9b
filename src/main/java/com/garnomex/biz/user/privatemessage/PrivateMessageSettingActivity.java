/*
 * Shows and changes a two-option private message setting, posted to the server with type "send"
 * and status "follow" for the first option or "all" for the second, each option marked by a check
 * icon. The current setting arrives either as an AppSetting extra from start or, when that extra
 * is null, from a server request made in initData; both paths end in updateViews. Tapping the
 * option whose icon is not visible calls updateSetting, which posts the new status and, once the
 * result arrives, moves the icon to that option and shows the returned text in a toast. As in the
 * list screen, each method first checks PatchProxy and returns early when the call is redirected.
 */
package com.garnomex.biz.user.privatemessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvito.bcywebview.net.SpaceApi;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.AppSetting;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PrivateMessageSettingActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Intent extra key for a Serializable AppSetting; start always puts it, even when the value is
     * null, and initArgs reads it back.
     */
    public static final String EXTRA_APP_SETTING = "key_appsetting";
    private View actionBarView;
    private ActionBar actionBar;

    private RelativeLayout selectOneLayout;
    private RelativeLayout selectTwoLayout;
    private ImageView selectOneIcon;
    private ImageView selectTwoIcon;

    /**
     * Null until read from the intent or loaded from the server; updateViews does nothing while it
     * or its message part is null.
     */
    private AppSetting appSetting;

    @Checkpoint(value = "login", force = true)
    public static void start(Context context, AppSetting appSetting) {
        if (PatchProxy.proxy(new Object[]{context, appSetting}, null, patchRedirect, true, 15580).isSupported) {
            return;
        }
        Intent intent = new Intent(context, PrivateMessageSettingActivity.class);
        intent.putExtra(EXTRA_APP_SETTING, appSetting);
        // Starting an activity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 15574).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message_setting);
        // initUi must run before initData and initAction, since updateViews and the click
        // listeners both use the icon and layout views it looks up.
        initArgs();
        initActionbar();
        initUi();
        initData();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageSettingActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15587).isSupported) {
            return;
        }
        appSetting = (AppSetting) getIntent().getSerializableExtra(EXTRA_APP_SETTING);
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15576).isSupported) {
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle(getString(R.string.private_message_setting));
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15572).isSupported) {
            return;
        }
        selectOneIcon = (ImageView) findViewById(R.id.select_one_iv);
        selectTwoIcon = (ImageView) findViewById(R.id.select_two_iv);
        selectOneLayout = (RelativeLayout) findViewById(R.id.rl_select_one);
        selectTwoLayout = (RelativeLayout) findViewById(R.id.rl_select_two);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15577).isSupported) {
            return;
        }
        selectOneLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                // Tapping the option whose icon is already visible sends no request, so repeated
                // taps on the current choice cause no server call.
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 15567).isSupported
                        || selectOneIcon.getVisibility() == View.VISIBLE) {
                    return;
                }
                updateSetting("follow");
            }
        });
        // Same rule for the second option, which posts "all" instead of "follow".
        selectTwoLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 15568).isSupported
                        || selectTwoIcon.getVisibility() == View.VISIBLE) {
                    return;
                }
                updateSetting("all");
            }
        });
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15579).isSupported) {
            return;
        }
        // A setting passed through start is shown at once; otherwise, as when the list screen
        // opens this page with null, the current setting is fetched with the session token and
        // stype "message".
        if (appSetting != null) {
            updateViews();
        } else {
            SimpleParamsRequest request = SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                    .addParams("stype", "message");
            BCYCaller.call(BCYCaller.getService(SpaceApi.class).getSettings(request), new BCYDataCallback<AppSetting>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDataResult(AppSetting setting) {
                    // Only onDataResult is overridden here, so the views change only when a
                    // setting arrives; until then the icons keep the state they have in the
                    // layout.
                    setSetting(setting);
                }

                public void setSetting(AppSetting appSetting) {
                    if (PatchProxy.proxy(new Object[]{appSetting}, this, patchRedirect, false, 15569).isSupported) {
                        return;
                    }
                    PrivateMessageSettingActivity.this.appSetting = appSetting;
                    updateViews();
                }
            });
        }
    }

    private void updateViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15585).isSupported) {
            return;
        }
        // Each branch makes exactly one of the two icons visible; the null checks cover both a
        // missing setting and a setting without a message part.
        if (appSetting != null && appSetting.getMessage() != null) {
            if (TextUtils2.isNonEmptyEqual(appSetting.getMessage().getSend(), "")) {
                selectOneIcon.setVisibility(View.GONE);
                selectTwoIcon.setVisibility(View.VISIBLE);
            } else {
                selectOneIcon.setVisibility(View.VISIBLE);
                selectTwoIcon.setVisibility(View.GONE);
            }
        }
    }

    private void updateSetting(final String status) {
        if (PatchProxy.proxy(new Object[]{status}, this, patchRedirect, false, 15581).isSupported) {
            return;
        }
        // The request carries the session token, type "send" and the chosen status; the icons are
        // not touched until the server answers.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("type", "send")
                .addParams("status", status);

        BCYCaller.call(BCYCaller.getService(SpaceApi.class).setPrivateMsgSetting(request), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(String s) {
                showUpdateResult(s);
            }

            public void showUpdateResult(String message) {
                if (PatchProxy.proxy(new Object[]{message}, this, patchRedirect, false, 15570).isSupported) {
                    return;
                }
                // Any status other than "follow" selects the second option; status is captured
                // from the enclosing updateSetting call, which is why that parameter is final.
                if (status.equals("follow")) {
                    selectOneIcon.setVisibility(View.VISIBLE);
                    selectTwoIcon.setVisibility(View.GONE);
                } else {
                    selectOneIcon.setVisibility(View.GONE);
                    selectTwoIcon.setVisibility(View.VISIBLE);
                }
                // The toast shows the text returned by the server as is, so the wording comes from
                // the server and not from local resources.
                MyToast.show(PrivateMessageSettingActivity.this, message);
            }
        });
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15586).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageSettingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageSettingActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15575).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageSettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageSettingActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 15582).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.privatemessage.PrivateMessageSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
