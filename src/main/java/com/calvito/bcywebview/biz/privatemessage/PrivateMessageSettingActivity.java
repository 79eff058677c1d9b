/*
 * Lets the user choose who may send them private messages: row one posts status "follow" and row
 * two posts "all", and a checkmark image on each row shows the current choice. start launches the
 * screen under a "login" ActionCheck, optionally carrying an AppSetting. initData shows that
 * setting at once or, when there is none, fetches it from SpaceApi.getSettings with the session
 * token. A click on the unchecked row posts the new status through setPrivateMsgSetting, and the
 * checkmarks move only after the server answers; its reply is also shown as a toast.
 * updateSelection and onStatusSet are the only places that move the checkmarks, and each shows one
 * and hides the other.
 */
package com.calvito.bcywebview.biz.privatemessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvito.bcywebview.net.SpaceApi;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.AppSetting;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.action.ActionCheck;
import com.garnomex.lib.base.action.aspect.ActionAspect;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

public class PrivateMessageSettingActivity extends BaseActivity {
    /**
     * Intent extra key for the AppSetting passed to start and read back in initArgs as a
     * Serializable.
     */
    public static final String KEY_APP_SETTING = "key_appsetting";
    /**
     * Robust hook, same pattern as on the list screen: a matching patch runs in place of the
     * method body.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Join point descriptor for start, set once by the static initializer.
     */
    private static JoinPoint.StaticPart startStaticPart = null;
    private static Annotation startAnnotation;
    private RelativeLayout selectOneLayout;
    private RelativeLayout selectTwoLayout;
    private ImageView selectOneImage;
    private ImageView selectTwoImage;

    private View actionBarView;
    private ActionBarHelper actionBar;

    /**
     * Current setting: it comes from the intent or from the server reply in initData, and stays
     * null while that request is pending.
     */
    private AppSetting appSetting;

    static {
        initJoinPoints();
    }

    // Builds the static join point used when weaving the login check around start.
    private static void initJoinPoints() {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 4244, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 4244, new Class[0], Void.TYPE);
            return;
        }
        Factory factory;
        startStaticPart = (factory = new Factory("PrivateMessageSettingActivity.java", PrivateMessageSettingActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.calvito.bcywebview.biz.privatemessage.PrivateMessageSettingActivity",
                "android.content.Context:com.garnomex.commonbiz.model.AppSetting", "context:appSetting", "", "void"), 45);
    }

    /**
     * Launch body with start's arguments plus the join point, which it does not read. A null
     * appSetting still goes in as an extra and reads back as null, which makes initData fetch the
     * setting from the server.
     */
    static final void startActivityAspect(Context context, AppSetting appSetting, JoinPoint joinPoint) {
        Intent intent = new Intent(context, PrivateMessageSettingActivity.class);
        intent.putExtra(KEY_APP_SETTING, appSetting);
        // Starting an activity from a context that is not an Activity, such as an application or
        // service context, needs FLAG_ACTIVITY_NEW_TASK or Android throws; an Activity context
        // keeps the new screen in that Activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Unlike the list screen's check, forResult is not set, which matches the plain startActivity
     * launch in startActivityAspect.
     */
    @ActionCheck(type = "login", enabled = true)
    public static void start(Context context, AppSetting appSetting) {
        try {
            if (PatchProxy.isSupport(new Object[]{context, appSetting}, null, quickRedirect, true, 4235, new Class[]{Context.class, AppSetting.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, appSetting}, null, quickRedirect, true, 4235, new Class[]{Context.class, AppSetting.class}, Void.TYPE);
                return;
            }
            // Builds the join point for this call from the descriptor and both arguments;
            // appSetting may be null here.
            JoinPoint joinPoint = Factory.makeJP(startStaticPart, null, null, context, appSetting);
            ActionAspect aspect = ActionAspect.aspectOf();
            Object[] args = {context, appSetting, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StartClosure(args).linkClosureAndJoinPoint(65536);
            // The annotation is read by reflection on the first call and cached in
            // startAnnotation, so later calls skip the lookup.
            Annotation annotation = PrivateMessageSettingActivity.startAnnotation;
            if (annotation == null) {
                annotation = PrivateMessageSettingActivity.class.getDeclaredMethod("start", Context.class, AppSetting.class)
                        .getAnnotation(ActionCheck.class);
                PrivateMessageSettingActivity.startAnnotation = annotation;
            }
            aspect.checkAction(proceedingJoinPoint, (ActionCheck) annotation);
        } catch (Throwable throwable) {
            // Rethrows any failure, including a reflection error, unchanged and without declaring
            // it.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 4236, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 4236, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // initArgs must run before initData, which branches on appSetting. initViews must run
        // before initAction and initData, which use the rows and images it looks up.
        setContentView(R.layout.activity_privatemessage_setting);
        initArgs();
        initActionBar();
        initViews();
        initData();
        initAction();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4237, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4237, new Class[0], Void.TYPE);
            return;
        }
        // Gives null when the extra is absent or was put as null, as happens after the list
        // screen's settings click.
        appSetting = (AppSetting) getIntent().getSerializableExtra(KEY_APP_SETTING);
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4238, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4238, new Class[0], Void.TYPE);
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle(getString(R.string.private_message_setting));
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4239, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4239, new Class[0], Void.TYPE);
            return;
        }
        selectOneImage = (ImageView) findViewById(R.id.select_one_iv);
        selectTwoImage = (ImageView) findViewById(R.id.select_two_iv);
        selectOneLayout = (RelativeLayout) findViewById(R.id.rl_select_one);
        selectTwoLayout = (RelativeLayout) findViewById(R.id.rl_select_two);
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4240, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4240, new Class[0], Void.TYPE);
            return;
        }
        // Row one selects "follow"; tapping it while its checkmark already shows sends nothing.
        selectOneLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 4245, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 4245, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                if (selectOneImage.getVisibility() == View.VISIBLE) return;
                setPrivateMsgStatus("follow");
            }
        });

        // Row two selects "all", with the same guard against resending the status already shown.
        selectTwoLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 4246, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 4246, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                if (selectTwoImage.getVisibility() == View.VISIBLE) return;
                setPrivateMsgStatus("all");
            }
        });
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4241, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4241, new Class[0], Void.TYPE);
        } else if (appSetting != null) {
            updateSelection();
        } else {
            // Requests the "message" settings for the signed-in user; session_key carries the
            // current session token.
            SimpleParamsRequest request = SimpleParamsRequest
                    .create()
                    .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                    .addParams("stype", "message");
            BCYCaller.call(BCYCaller.getService(SpaceApi.class).getSettings(request),
                    new BCYDataCallback<AppSetting>() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void onDataResult(AppSetting data) {
                            // Delegates to onSettingLoaded, which holds the patchable body for
                            // this callback.
                            onSettingLoaded(data);
                        }

                        public void onSettingLoaded(AppSetting data) {
                            if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 4247, new Class[]{AppSetting.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 4247, new Class[]{AppSetting.class}, Void.TYPE);
                                return;
                            }
                            // Stores the reply before redrawing, because updateSelection reads
                            // only the appSetting field.
                            appSetting = data;
                            updateSelection();
                        }
                    });
        }
    }

    private void updateSelection() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4242, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4242, new Class[0], Void.TYPE);
            return;
        }
        // When there is no setting or it has no message part, both checkmarks keep their state
        // from the layout.
        if (appSetting != null && appSetting.getMessage() != null) {
            // A send value of "all" checks row two; any other value, such as "follow", checks row
            // one.
            if (StringUtils2.isEqual(appSetting.getMessage().getSend(), "all")) {
                selectOneImage.setVisibility(View.GONE);
                selectTwoImage.setVisibility(View.VISIBLE);
            } else {
                selectOneImage.setVisibility(View.VISIBLE);
                selectTwoImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the chosen status with type "send". status is final so the callback below can read it,
     * and both checkmarks stay as they are until the reply arrives.
     */
    private void setPrivateMsgStatus(final String status) {
        if (PatchProxy.isSupport(new Object[]{status}, this, quickRedirect, false, 4243, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{status}, this, quickRedirect, false, 4243, new Class[]{String.class}, Void.TYPE);
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest
                .create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("type", "send")
                .addParams("status", status);
        BCYCaller.call(BCYCaller.getService(SpaceApi.class).setPrivateMsgSetting(request),
                new BCYDataCallback<String>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onDataResult(String data) {
                        onStatusSet(data);
                    }

                    public void onStatusSet(String msg) {
                        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 4248, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 4248, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        // Mirrors updateSelection: "follow" checks row one, and any other status,
                        // which from the shown callers can only be "all", checks row two.
                        if (status.equals("follow")) {
                            selectOneImage.setVisibility(View.VISIBLE);
                            selectTwoImage.setVisibility(View.GONE);
                        } else {
                            selectOneImage.setVisibility(View.GONE);
                            selectTwoImage.setVisibility(View.VISIBLE);
                        }
                        // Uses the server's reply string as the toast text.
                        MyToast.show(PrivateMessageSettingActivity.this, msg);
                    }

                });
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
