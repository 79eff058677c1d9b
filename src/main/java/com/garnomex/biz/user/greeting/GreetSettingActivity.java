/*
 * Lets the signed-in user pick one of four options, coded 0 to 3, for the anonymous field of their
 * AskHeaderInfo, and saves the choice through GreetingApi. Callers use start, which hands a
 * closure to CheckpointAspect under a forced "login" checkpoint instead of opening the screen
 * itself. onCreate builds the views and then initData fetches the settings while the progress view
 * shows loading, failure or done; updateSelection marks the row whose index equals the stored
 * code. A row click shows a wait dialog and calls saveAnonymous, whose success path updates the
 * cached headerInfo and redraws. Every method first asks PatchProxy and returns early when the
 * result isSupported.
 */
package com.garnomex.biz.user.greeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.AskHeaderInfo;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.dialog.WaitDialog;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

public class GreetSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Redirect handle passed to each PatchProxy.proxy guard in this class; each anonymous callback
     * declares its own.
     */
    public static ChangeQuickRedirect quickRedirect;

    private ImageView allIv;
    private ImageView anonymousIv;
    private ImageView fansIv;
    private ImageView denyIv;
    /**
     * Check images indexed by option code: 0 all, 1 anonymous, 2 fans, 3 deny. These match the
     * codes onClick saves, and updateSelection relies on this order.
     */
    private ImageView[]optionIvs;

    /**
     * Last settings loaded by initData. The success path of saveAnonymous writes the new code into
     * it instead of fetching again.
     */
    private AskHeaderInfo headerInfo;
    /**
     * A new dialog is created on each row click and is dismissed by either save callback.
     */
    private WaitDialog waitDialog;
    private BcyProgress progress;

    /**
     * Entry point for other screens. It passes a closure and this method's Checkpoint annotation,
     * forced with value "login", to CheckpointAspect.onCheckpointMethod rather than starting the
     * activity directly.
     */
    @Checkpoint(force = true, value = "login")
    public static void start(Context context) {
        try {
            if (PatchProxy.proxy(new Object[]{context},  null, quickRedirect, true, 14751).isSupported) {
                return;
            }
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            // The args hold the context and the join point, the same two parameters launch takes.
            Object[] args = {context, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new GreetSettingClosure(args).linkClosureAndJoinPoint(65536);
            // The checkpoint annotation is read once and cached
            Annotation annotation = checkpointAnnotation;
            if (annotation == null) {
                // Reflection looks up start(Context) itself, so the aspect receives the force and
                // value set on it.
                annotation = GreetSettingActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Checkpoint.class);
                checkpointAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Any failure, including a checked exception from reflection, is rethrown unchanged
            // rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }
    /**
     * Static description of the execution of start. initJoinPoint builds it once in the static
     * initializer, and each start call reuses it.
     */
    private static /* synthetic */ JoinPoint.StaticPart startJoinPoint = null;
    private static Annotation checkpointAnnotation;

    static {
        // Runs at class load, so startJoinPoint exists before the first start call.
        initJoinPoint();
    }

    private static /* synthetic */ void initJoinPoint() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 14739).isSupported) {
            return;
        }
        Factory factory = new Factory("GreetSettingActivity.java", GreetSettingActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.garnomex.biz.user.greeting.GreetSettingActivity", "android.content.Context", "context", "", "void"), 38);
    }

    /**
     * Builds an explicit intent for this screen and starts it from the given context; joinPoint is
     * not read here.
     */
    static final void launch(Context context, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{context, joinPoint}, null, quickRedirect, true, 14754).isSupported) {
            return;
        }
        Intent intent = new Intent(context, GreetSettingActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application or Service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in every method here, a supported PatchProxy result means the redirect handled the
        // call, and the body below is skipped.
        if (PatchProxy.proxy(new Object[]{savedInstanceState},  this, quickRedirect, false, 14740).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greet_setting);
        // Order matters. progress must exist before initData can set its state, and initUi must
        // fill optionIvs before a data result reaches updateSelection.
        initProgressbar();
        initActionbar();
        initUi();
        initAction();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetSettingActivity", "onCreate", false);
    }

    @Override
    public void initProgressbar() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14747).isSupported) {
            return;
        }
        progress = findViewById(R.id.common_progress);
        // Retry puts the view back into loading and repeats the fetch.
        progress.setOnRetryListener(view -> onRetry(view));
        // Starts in the loading state; the callbacks of initData move it to DONE or FAIL.
        progress.setState(ProgressState.ING);
    }

    private void onRetry(View view) {
        if (PatchProxy.proxy(new Object[]{view},  this, quickRedirect, false, 14748).isSupported) {
            return;
        }
        progress.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14742).isSupported) {
            return;
        }
        View mActionBarView = findViewById(R.id.base_action_bar);
        ActionBar actionBar = new ActionBar(this, mActionBarView);
        actionBar.setTitle(getString(R.string.ask_setting));
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14738).isSupported) {
            return;
        }
        allIv = (ImageView) findViewById(R.id.all_iv);
        anonymousIv = (ImageView) findViewById(R.id.anonymous_iv);
        fansIv = (ImageView) findViewById(R.id.fans_iv);
        denyIv = (ImageView) findViewById(R.id.deny_iv);
        // Array position is the option code, as used by updateSelection and onClick.
        optionIvs = new ImageView[]{allIv, anonymousIv, fansIv, denyIv};

    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14743).isSupported) {
            return;
        }
        // Clicks land on the whole row layouts, not on the check images; onClick maps each row id
        // to a code.
        findViewById(R.id.rl_all).setOnClickListener(this);
        findViewById(R.id.rl_anonymous).setOnClickListener(this);
        findViewById(R.id.rl_fans).setOnClickListener(this);
        findViewById(R.id.rl_deny).setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14746).isSupported) {
            return;
        }
        // Fetches the settings for the uid of the current session.
        GreetingApi.getGreetingIndex2(SessionManager.getInstance().getUserSession().getUid(), new BCYDataCallback<AskHeaderInfo>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(AskHeaderInfo result) {
                updateHeaderInfo(result);

            }

            public void updateHeaderInfo(AskHeaderInfo result) {
                if (PatchProxy.proxy(new Object[]{result},  this, quickRedirect, false, 14733).isSupported) {
                    return;
                }
                // Cached before updateSelection runs, because updateSelection reads headerInfo.
                headerInfo = result;
                updateSelection();
                progress.setState(ProgressState.DONE);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error},  this, quickRedirect, false, 14734).isSupported) {
                    return;
                }
                // A BCYDataError carries a message to show, and any other error restores the
                // default failure text. Both cases end in FAIL, where the retry listener can
                // restart the fetch.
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

    /**
     * Shows only the check image whose index equals the anonymous code and hides the rest.
     * Example: code 2 leaves fansIv visible and hides allIv, anonymousIv and denyIv; a code
     * outside 0..3 hides all four.
     */
    private void updateSelection() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14752).isSupported) {
            return;
        }
        int anonymousCode = headerInfo.getAnonymous();
        for (int i = 0; i < optionIvs.length ; i++) {
            if( i == anonymousCode ) {
                optionIvs[i].setVisibility( View.VISIBLE );
            } else {
                optionIvs[i].setVisibility( View.GONE );
            }
        }
    }

    @Override
    public void onClick( View v) {
        if (PatchProxy.proxy(new Object[]{v},  this, quickRedirect, false, 14745).isSupported) {
            return;
        }
        // Each branch shows a fresh wait dialog before saving, so progress stays visible until a
        // save callback dismisses it. An id that matches no row does nothing.
        int id = v.getId();
        if ( id == R.id.rl_all ) {
            waitDialog = new WaitDialog(getContext(), R.style.Dialog);
            DialogUtils.safeShow(waitDialog);
            saveAnonymous(0);
        } else if ( id == R.id.rl_anonymous ) {
            waitDialog = new WaitDialog(getContext(), R.style.Dialog);
            DialogUtils.safeShow(waitDialog);
            saveAnonymous(1);
        } else if ( id == R.id.rl_fans ) {
            waitDialog = new WaitDialog(getContext(), R.style.Dialog);
            DialogUtils.safeShow(waitDialog);
            saveAnonymous(2);
        } else if ( id == R.id.rl_deny ) {
            waitDialog = new WaitDialog(getContext(), R.style.Dialog);
            DialogUtils.safeShow(waitDialog);
            saveAnonymous(3);
        }
    }

    private void saveAnonymous( final int anonymous) {
        if (PatchProxy.proxy(new Object[]{new Integer(anonymous)},  this, quickRedirect, false, 14744).isSupported) {
            return;
        }
        // The code is sent as its decimal string; for example, 3 becomes "3".
        GreetingApi.saveGreetingSetting2(anonymous + "", new BCYDataCallback<Void>() {

            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(Void result) {
                handleSaved(result);
            }

            public void handleSaved(Void result) {
                if (PatchProxy.proxy(new Object[]{result},  this, quickRedirect, false, 14735).isSupported) {
                    return;
                }
                // The server accepted the code, so the local copy is updated and the checks are
                // redrawn without a new fetch.
                headerInfo.setAnonymous( anonymous );
                updateSelection();
                waitDialog.dismiss();
            }


            @Override
            public void onDataError(BCYNetError error  ) {
                if (PatchProxy.proxy(new Object[]{error},  this, quickRedirect, false, 14736).isSupported) {
                    return;
                }
                // On failure only the dialog closes; headerInfo and the visible selection keep the
                // previous code.
                waitDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14753).isSupported) {
            return;
        }
        // onTrace with true before and false after brackets the framework call, as in onCreate and
        // onStart.
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetSettingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetSettingActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14741).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetSettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetSettingActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, to fit the Object[] argument
        // list.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 14750).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable, checked or not, propagates as it is. The return type only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
