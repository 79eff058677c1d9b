/*
 * Shows four option rows, of which only the saved one displays a check icon, and saves a new
 * choice. onCreate builds the views and then fetches the current setting for the session's uid. A
 * LoadingHelper covers the page with a loading, content or error state and retries on request. A
 * row click shows a wait dialog and sends the row's index, 0 to 3; on success the cached
 * headerInfo and the icons follow. Every method first asks PatchProxy and, when it reports
 * support, hands the call to accessDispatch and skips its own body; the static start entry passes
 * through CheckpointAspect with its login Checkpoint.
 */
package com.calvito.bcywebview.biz.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.greeting.GreetingApi;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.AskHeaderInfo;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.dialog.WaitDialog;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

public class AskSettingActivity extends BaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Describes start(Context) for Factory.makeJP; the static block sets it once, so it is ready
     * before start can run.
     */
    private static JoinPoint.StaticPart startStaticPart = null;
    /**
     * Holds start's Checkpoint annotation, read by reflection on the first start call and reused
     * after that.
     */
    private static Annotation startAnnotation;

    private ImageView allIcon;
    private ImageView anonymousIcon;
    private ImageView fansIcon;
    private ImageView denyIcon;
    /**
     * The order makes an icon's index equal the option value it stands for, the same 0 to 3 values
     * that onClick sends.
     */
    private ImageView[] optionIcons;

    private View progressBar;

    private LoadingHelper progressHelper;

    /**
     * Null until the first successful load; updateIconVisibility and the save success path both
     * read it.
     */
    private AskHeaderInfo headerInfo;
    /**
     * Each row click replaces it, and whichever save callback runs dismisses it.
     */
    private WaitDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy reports a patch for this method, the call goes to accessDispatch and the
        // body below is skipped; the same guard opens each method in this class.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 4415, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 4415, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        //on create,call super fisrt
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_setting_layout);
        // initProgressBar must run before loadHeaderInfo, because the load callbacks use
        // progressHelper; initViews must fill optionIcons before a result reaches
        // updateIconVisibility.
        initProgressBar();
        initActionBar();
        initViews();
        bindListeners();
        loadHeaderInfo();
    }

    public void initProgressBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4416, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4416, new Class[0], Void.TYPE);
            return;
        }
        progressBar = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressBar);
        // A retry shows loading again and repeats the same request; the int argument is not used.
        progressHelper.setRetryListener(new LoadingHelper.RetryListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRetry(int i) {
                if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, quickRedirect, false, 4425, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, quickRedirect, false, 4425, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                progressHelper.showLoading();
                loadHeaderInfo();
            }
        });
        // The page stays in the loading state until loadHeaderInfo's callback switches it to
        // content or to an error.
        progressHelper.showLoading();
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4417, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4417, new Class[0], Void.TYPE);
            return;
        }
        View view = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBarHelper = new ActionBarHelper(this, view);
        actionBarHelper.setTitle((CharSequence) getString(R.string.ask_setting));
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4418, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4418, new Class[0], Void.TYPE);
            return;
        }
        allIcon = (ImageView)findViewById(R.id.all_iv);
        anonymousIcon = (ImageView)findViewById(R.id.anonymous_iv);
        fansIcon = (ImageView)findViewById(R.id.fans_iv);
        denyIcon = (ImageView)findViewById(R.id.deny_iv);
        optionIcons = new ImageView[] {allIcon,anonymousIcon,fansIcon,denyIcon};
    }

    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4419, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4419, new Class[0], Void.TYPE);
            return;
        }
        // Clicks are taken on the whole row containers, not on the check icons.
        findViewById(R.id.rl_all).setOnClickListener(this);
        findViewById(R.id.rl_anonymous).setOnClickListener(this);
        findViewById(R.id.rl_fans).setOnClickListener(this);
        findViewById(R.id.rl_deny).setOnClickListener(this);
    }

    public void loadHeaderInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4420, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4420, new Class[0], Void.TYPE);
            return;
        }
        // Asks for the setting of the current session's uid; success goes through
        // handleHeaderInfo, failure shows an error state in place of the content.
        GreetingApi.getGreetingIndex2(SessionManager.getInstance().getUserSession().getUid(), new BCYDataCallback<AskHeaderInfo>() {

            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(AskHeaderInfo data) {
                handleHeaderInfo(data);
            }

            public void handleHeaderInfo(AskHeaderInfo data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 4426, new Class[]{AskHeaderInfo.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 4426, new Class[]{AskHeaderInfo.class}, Void.TYPE);
                    return;
                }
                // Stored before updateIconVisibility, which reads headerInfo.
                headerInfo = data;
                updateIconVisibility();
                progressHelper.showContent();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 4427, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 4427, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // A BCYDataError carries a message to show; any other error gets the generic
                // network error view.
                if (error instanceof BCYDataError) {
                    progressHelper.showErrorMessage(error.message);
                } else {
                    progressHelper.showNetworkError();
                }
            }
        });
    }

    private void updateIconVisibility() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 4421, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 4421, new Class[0], Void.TYPE);
            return;
        }
        // Example: getAnonymous() returns 2, so only fansIcon at index 2 is VISIBLE and the other
        // three are GONE; a value outside 0 to 3 hides all four.
        int anonymousOpt = headerInfo.getAnonymous();
        for (int i = 0; i < optionIcons.length; i++) {
            if (i == anonymousOpt) {
                optionIcons[i].setVisibility(View.VISIBLE);
            } else {
                optionIcons[i].setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 4422, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 4422, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        // Each row shows a fresh WaitDialog and sends its own index; clicks on any other view do
        // nothing.
        if (id == R.id.rl_all) {
            loadingDialog = new WaitDialog(getContext(), R.style.BestDialog);
            DialogUtils.safeShow(loadingDialog);
            setAnonymous(0);
        } else if (id == R.id.rl_anonymous) {
            loadingDialog = new WaitDialog(getContext(), R.style.BestDialog);
            DialogUtils.safeShow(loadingDialog);
            setAnonymous(1);
        } else if (id == R.id.rl_fans) {
            loadingDialog = new WaitDialog(getContext(), R.style.BestDialog);
            DialogUtils.safeShow(loadingDialog);
            setAnonymous(2);
        } else if (id == R.id.rl_deny) {
            loadingDialog = new WaitDialog(getContext(), R.style.BestDialog);
            DialogUtils.safeShow(loadingDialog);
            setAnonymous(3);
        }
    }

    private void setAnonymous(final int anonymous) {
        if (PatchProxy.isSupport(new Object[]{new Integer(anonymous)}, this, quickRedirect, false, 4423, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(anonymous)}, this, quickRedirect, false, 4423, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // The option is sent as its decimal string, so 3 goes out as "3".
        GreetingApi.saveGreetingSetting2(String.valueOf(anonymous), new BCYDataCallback<Void>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(Void data) {
                handleAnonymousSaved(data);
            }

            public void handleAnonymousSaved(Void data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 4428, new Class[]{Void.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 4428, new Class[]{Void.class}, Void.TYPE);
                    return;
                }
                // The cached value and the check icon change only after the server accepts the
                // option.
                headerInfo.setAnonymous(anonymous);
                updateIconVisibility();
                loadingDialog.dismiss();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 4429, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 4429, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // On failure only the dialog closes, so headerInfo and the icons keep the previous
                // option.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * The screen is opened through CheckpointAspect, which receives this method's login Checkpoint
     * with force set to true, together with a closure over the context.
     */
    @Checkpoint(value = "login", force = true)
    public static void start(final Context context) {
        try {
            if (PatchProxy.isSupport(new Object[]{context}, null, quickRedirect, true, 4414, new Class[]{Context.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context}, null, quickRedirect, true, 4414, new Class[]{Context.class}, Void.TYPE);
                return;
            }
            // The body runs through the check aspect, which is handed the annotation of this method
            JoinPoint joinPoint = Factory.makeJP(startStaticPart, null, null, context);
            CheckpointAspect aspect = CheckpointAspect.getInstance();
            Object[] closureArgs = {context, joinPoint};
            // StartClosure holds the context and the join point that the aspect uses when it
            // proceeds.
            ProceedingJoinPoint proceedingJoinPoint = new StartClosure(closureArgs).linkClosureAndJoinPoint(65536);
            Annotation annotation = AskSettingActivity.startAnnotation;
            if (annotation == null) {
                // getDeclaredMethod can throw a checked NoSuchMethodException, which the catch
                // below passes on unchanged.
                annotation = AskSettingActivity.class.getDeclaredMethod("start", Context.class)
                        .getAnnotation(Checkpoint.class);
                AskSettingActivity.startAnnotation = annotation;
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // sneakyThrow lets any checked Throwable leave start even though start has no throws
            // clause.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A non-Activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK for
     * startActivity to work on Android.
     */
    static final void launchActivity(final Context context, final JoinPoint joinPoint) {
        final Intent intent = new Intent(context, AskSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The cast to the inferred unchecked type T rethrows the Throwable as it is; the
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs once when the class loads, so startStaticPart exists before any call to start.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 4424, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 4424, new Class[0], Void.TYPE);
            return;
        }
        // The static part records start's signature, its declaring class and this file name for
        // the join points that start creates.
        final Factory factory = new Factory("AskSettingActivity.java", AskSettingActivity.class);
        startStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.calvito.bcywebview.biz.setting.AskSettingActivity", "android.content.Context", "context", "", "void"), 40);
    }

}
