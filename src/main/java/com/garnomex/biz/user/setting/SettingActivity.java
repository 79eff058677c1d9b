/*
 * Settings screen that builds its layout once in onCreate, fills its state in a fixed order
 * (remote URLs first, then views and listeners), and sends the clicks of every row wired in
 * initAction through one id-based onClick. Rows tied to the account check the session at click
 * time and fall back to requireLogin, which either opens the login page or closes the screen.
 * Cache clearing runs on an I/O thread while a full-screen popup plays a fixed-length progress
 * sequence on the main thread. Logout goes through a confirm dialog and, when the adolescent lock
 * is on, a lock-screen round trip that ends in onActivityResult. Login events arrive through
 * EventBus between onCreate and onDestroy.
 */
package com.garnomex.biz.user.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.calvito.bcywebview.base.web.UrlRouter;
import com.calvito.bcywebview.biz.debug.DebugToolActivity;
import com.calvito.bcywebview.biz.setting.PreferenceActivity;
import com.calvito.bcywebview.biz.setting.UpdateNotifier;
import com.calvito.bcywebview.utils.CyxInviteTip;
import com.calvito.bcywebview.utils.file2.FileUtils2;
import com.calvito.bcywebview.utils.http.VolleyCacheUtils;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.adolescent.AdolescentLockActivity;
import com.garnomex.biz.user.adolescent.AdolescentScheduler;
import com.garnomex.biz.user.mode.ModeManager;
import com.garnomex.biz.user.setting.block.BlockListActivity;
import com.garnomex.biz.user.setting.permission.PermissionSettingActivity;
import com.garnomex.biz.user.setting.publish.PublishSettingActivity;
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.commonbiz.auth.session.SessionCallback;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.freedata.FreeDataManager;
import com.garnomex.commonbiz.service.ServiceNavigator;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.GlobalSettings;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.videocore.preload.PreloadCacheKt;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener, so a new row needs both a listener in initAction and a branch in
 * onClick; the base-mode row is the one exception and has its own handler.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Patch hook passed to every PatchProxy.proxy call in the activity. When the proxy reports a
     * method as supported, that method returns at once, with the proxy's result where it has one,
     * and its own body does not run.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Fallback for sdkUseUrl when the remote setting is empty, so the third-party SDK row always
     * has a page to open.
     */
    public static final String DEFAULT_EJS_URL = "https://pages.example/magic/page/ejs/5f73fafda892ac02e3152ac8?appType=app";

    private TextView cacheSizeView;
    private TextView versionView;
    private ActionBar actionBar;
    private View actionBarView;
    private View rootView;
    /**
     * These three start empty and are filled by initData from the remote global settings. An empty
     * download or manage URL keeps its row hidden in updateUserInfoEntries.
     */
    private String manageUrl = "";
    private String downloadUrl = "";
    private String sdkUseUrl = "";

    /**
     * Launches the screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 16178).isSupported) {
            return;
        }

        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Hidden or shown as one unit by updateDebugInfo; its member views are set in initUi.
     */
    private Group debugGroup;
    private TextView logoutButton;
    /**
     * Badge on the about row, refreshed on every resume.
     */
    private View aboutDot;
    /**
     * Refreshed in onResume, so coming back from the adolescent settings screen shows the current
     * lock state.
     */
    private TextView adolescentStatusView;
    /**
     * Set once in initBaseModeEntry and not refreshed on resume.
     */
    private TextView baseModeStatusView;


    /**
     * Order matters here. The root view is kept in rootView because the clear-cache popup later
     * uses it as its anchor. initData must run before initUi, because initUi's login update reads
     * downloadUrl and manageUrl. initAction comes last because it uses logoutButton, which initUi
     * looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 16151).isSupported) {
            return;
        }

        // The true and false trace markers enclose the whole setup, from super.onCreate through
        // initAction.
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.SettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.activity_setting, null);
        // Paired with the unregister in onDestroy, so onLoginEvent is only delivered while the
        // activity exists.
        EventBus.getDefault().register(this);
        setContentView(rootView);
        initArgs();
        initActionbar();
        initData();
        initUi();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.SettingActivity", "onCreate", false);
    }

    /**
     * Refreshes only the state that can change while another screen is on top: the update badge
     * and the adolescent lock label.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16182).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.biz.user.setting.SettingActivity", "onResume", true);
        super.onResume();
        changeStatusBar();
        updateAboutDot();
        updateAdolescentStatus();
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.SettingActivity", "onResume", false);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16161).isSupported) {
            return;
        }

        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Formats the image loader's cache size as text. It is read once in initUi, and after a clear
     * the label is set to a fixed zero rather than recomputed.
     */
    private String getCacheSize2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16176);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        return FileUtils2.formatFileSize(XImageLoader.getInstance().getCacheSize());
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16154).isSupported) {
            return;
        }

        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle(getString(R.string.setting));
    }

    /**
     * Only the SDK URL gets a fallback. The download and manage URLs may stay empty, and their
     * rows then stay hidden.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16172).isSupported) {
            return;
        }

        super.initData();
        downloadUrl = BcySettings.get(GlobalSettings.class).getUserInfoDownloadUrl();
        manageUrl = BcySettings.get(GlobalSettings.class).getUserInfoManageUrl();
        sdkUseUrl = BcySettings.get(GlobalSettings.class).getThirdPartySdkUrl();
        if (TextUtils.isEmpty(sdkUseUrl))
            sdkUseUrl = DEFAULT_EJS_URL;
    }

    /**
     * Looks up views, fills in the cache size and version text, and then applies the
     * login-dependent visibility. It assumes initData has already set the URLs.
     */
    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16166).isSupported) {
            return;
        }

        cacheSizeView = findViewById(R.id.tv_cache_size);
        versionView = findViewById(R.id.version_code);
        debugGroup = findViewById(R.id.debug_setting);
        logoutButton = findViewById(R.id.logout_btn);
        cacheSizeView.setText(getCacheSize2());
        aboutDot = findViewById(R.id.about_bcy_dot);
        adolescentStatusView = findViewById(R.id.tv_adolescent_status);

        versionView.setText(String.format(getString(R.string.version), App.getBDVersionName()));
        // The group's members are assigned in code, so the debug background, the event row and the
        // user-info text all follow the one visibility call in updateDebugInfo.
        debugGroup.setReferencedIds(new int[]{R.id.debug_settings_background, R.id.event_click, R.id.user_info});
        // Uses the session state at creation; a login made later reaches this screen through
        // onLoginEvent.
        updateLoginState(SessionManager.getInstance().isLogin());
        updatePendantVisibility();
        initBaseModeEntry();
    }

    /**
     * Every id registered here has a branch in onClick. A click on an id with no branch would do
     * nothing, because the if-chain there has no final else.
     */
    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16170).isSupported) {
            return;
        }

        findViewById(R.id.edit_user_info).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.block_setting).setOnClickListener(this);
        findViewById(R.id.account_settings).setOnClickListener(this);
        findViewById(R.id.privacy_setting).setOnClickListener(this);
        findViewById(R.id.video_setting).setOnClickListener(this);
        findViewById(R.id.publish_setting).setOnClickListener(this);
        findViewById(R.id.adolescent_mode_setting).setOnClickListener(this);
        findViewById(R.id.freedata_mode_setting).setOnClickListener(this);
        findViewById(R.id.night_mode_setting).setOnClickListener(this);
        findViewById(R.id.about_bcy).setOnClickListener(this);
        findViewById(R.id.notification_setting).setOnClickListener(this);
        findViewById(R.id.event_click).setOnClickListener(this);
        findViewById(R.id.pendant_setting).setOnClickListener(this);
        findViewById(R.id.qna_setting).setOnClickListener(this);
        findViewById(R.id.tv_user_sdk_use).setOnClickListener(this);
        findViewById(R.id.tv_user_info_collect_setting).setOnClickListener(this);
        findViewById(R.id.tv_user_info_download).setOnClickListener(this);
        findViewById(R.id.tv_user_info_manage).setOnClickListener(this);


        logoutButton.setOnClickListener(this);
    }

    /**
     * EventBus calls this for any posted AuthCredential. The credential itself is never read; its
     * arrival is taken to mean the user is now logged in.
     */
    @Subscribe
    public void onLoginEvent(AuthCredential authCredential) {
        if (PatchProxy.proxy(new Object[]{authCredential}, this, quickRedirect, false, 16184).isSupported) {
            return;
        }

        updateLoginState(true);
    }

    /**
     * Refreshes the debug block in both cases. When logged in, it also reveals the data download
     * and manage rows whose URLs are set and shows the logout button. The false branch only hides
     * the logout button.
     */
    private void updateLoginState(boolean login) {
        // The flag reaches the patch proxy as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(login ? (byte) 1 : 0)}, this, quickRedirect, false, 16152).isSupported) {
            return;
        }

        updateDebugInfo();
        if (login) {
            updateUserInfoEntries();
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * Login-gated rows call isLogin at click time, not at creation, so a login made after the
     * screen opened lets them through without reopening the page.
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 16171).isSupported) {
            return;
        }

        int id = view.getId();
        if (id == R.id.clear_cache) {
            showClearCacheConfirm();
        } else if (id == R.id.logout_btn) {
            showLogoutConfirm();
        } else if (id == R.id.feedback) {
            CMC.getService(IUserService.class).goFeedBackFAQ(this);
        } else if (id == R.id.block_setting) {
            if (SessionManager.getInstance().isLogin()) {
                BlockListActivity.start(this);
            } else {
                requireLogin();
            }
        } else if (id == R.id.account_settings) {
            if (SessionManager.getInstance().isLogin()) {
                ServiceNavigator.start(this, UserRelevanceActivity.class);
            } else {
                requireLogin();
            }
        } else if (id == R.id.night_mode_setting) {
            ServiceNavigator.start(this, PreferenceActivity.class);
        } else if (id == R.id.adolescent_mode_setting) {
            CMC.getService(IUserService.class).goAdolescentSettingActivity(this);
        } else if (id == R.id.freedata_mode_setting) {
            // The value from FreeDataManager is parsed as a URI and opened as a deep link, and the
            // enter_free_flow event is logged after that call returns.
            Uri url = Uri.parse(FreeDataManager.INSTANCE.getSdkSessionId());
            DeepLinkDispatcher2.openDeepLink(this, url, true);
            EventLogger.log(this, Event.create("enter_free_flow"));
        } else if (id == R.id.edit_user_info) {
            if (SessionManager.getInstance().isLogin()) {
                CMC.getService(IUserService.class).goEditInfoPage(this);
            } else {
                requireLogin();
            }
        } else if (id == R.id.about_bcy) {
            startActivity(AboutBcyActivity.createIntent(this));
        } else if (id == R.id.event_click) {
            ServiceNavigator.start(this, DebugToolActivity.class);
        } else if (id == R.id.notification_setting) {
            NotificationSettingActivity.start(this);
        } else if (id == R.id.video_setting) {
            CMC.getService(IUserService.class).goVideoSettingActivity(this);
        } else if (id == R.id.pendant_setting) {
            if (SessionManager.getInstance().isLogin()) {
                CyxInviteTip.openSettingPage(this, 2);
            } else {
                requireLogin();
            }
        } else if (id == R.id.publish_setting) {
            if (SessionManager.getInstance().isLogin()) {
                PublishSettingActivity.start(this);
            } else {
                requireLogin();
            }
        } else if (id == R.id.privacy_setting) {
            if (SessionManager.getInstance().isLogin()) {
                PrivacySettingActivity.start(this);
            } else {
                requireLogin();
            }
        } else if (id == R.id.qna_setting) {
            if (SessionManager.getInstance().isLogin()) {
                QnASettingActivity.start(this);
            } else {
                requireLogin();
            }
        } else if (id == R.id.tv_user_info_collect_setting) {
            PermissionSettingActivity.start(this);
        } else if (id == R.id.tv_user_info_download) {
            // This row is visible only when downloadUrl is non-empty and the user was logged in,
            // so in normal use a set URL is parsed here; the manage row below works the same way.
            DeepLinkDispatcher2.openDeepLink(this, Uri.parse(downloadUrl), true);
        } else if (id == R.id.tv_user_info_manage) {
            DeepLinkDispatcher2.openDeepLink(this, Uri.parse(manageUrl), true);
        } else if (id == R.id.tv_user_sdk_use) {
            // Never empty, thanks to the DEFAULT_EJS_URL fallback in initData.
            UrlRouter.openInWebView(this, sdkUseUrl);
        }
    }

    /**
     * Shared by every login-gated branch in onClick. Because of the finish branch, a logged-out
     * tap can close the whole settings screen.
     */
    public void requireLogin() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16159).isSupported) {
            return;
        }

        // Under experiment value 1 the page is closed instead of opening the login page
        if (NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1) {
            finish();
        } else {
            CMC.getService(IAccountService.class).goLoginPage(this, null);
        }
    }

    /**
     * Only the dialog's action starts logout, and cancelling changes nothing. With the lock on,
     * the logout itself is left to onActivityResult.
     */
    private void showLogoutConfirm() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16160).isSupported) {
            return;
        }

        new ConfirmDialog.Builder(this)
                .setDescString(getString(R.string.confirm_exit_warn))
                .setActionString(getString(R.string.confirm_exit))
                .setCancelString(getString(R.string.mydialog_cancel))
                .setActionClickListener(new View.OnClickListener() {
                    // Each anonymous class has its own patch hook, separate from the activity's.
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 16148).isSupported) {
                            return;
                        }

                        if (AdolescentScheduler.getInstance().isLockEnabled()) {
                            // The adolescent lock has to be passed before logging out
                            Intent intent = AdolescentLockActivity.createLogoutIntent(getContext());
                            // This resolves to the enclosing activity's startActivityForResult, so
                            // the result comes back to SettingActivity.onActivityResult.
                            startActivityForResult(intent, 101);
                        } else {
                            logout2();
                        }
                    }
                })
                .create()
                .safeShow();
    }

    /**
     * Always shows the base-mode separator, row, icon and status, and wires the row to
     * onBaseModeClick. The status reads as opened only when ModeManager reports mode 2; any other
     * value reads as not open.
     */
    private void initBaseModeEntry() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16173).isSupported) {
            return;
        }

        View baseModeSeparate = findViewById(R.id.base_mode_separate);
        View baseModeSetting = findViewById(R.id.base_mode_setting);
        View baseModeIcon = findViewById(R.id.iv_base_mode);
        baseModeStatusView = findViewById(R.id.tv_base_mode_status);
        baseModeSeparate.setVisibility(View.VISIBLE);
        baseModeSetting.setVisibility(View.VISIBLE);
        baseModeIcon.setVisibility(View.VISIBLE);
        baseModeStatusView.setVisibility(View.VISIBLE);
        // This row bypasses onClick and has its own handler.
        baseModeSetting.setOnClickListener(SettingActivity.this::onBaseModeClick);

        if (ModeManager.INSTANCE.getMode() == 2) {
            baseModeStatusView.setText(getString(R.string.user_opened));
        } else {
            baseModeStatusView.setText(getString(R.string.user_not_open));
        }
    }

    private void onBaseModeClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 16158).isSupported) {
            return;
        }

        // Launches the base-mode settings through the launcher from that activity's companion.
        BaseModeSettingsActivity.Companion.getLauncher().start(this);
    }


    private void showClearCacheConfirm() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16169).isSupported) {
            return;
        }

        new ConfirmDialog.Builder(this)
                .setDescString(getString(R.string.confirmclearcache))
                .setActionString(getString(R.string.clear_cache))
                .setCancelString(getString(R.string.mydialog_cancel))
                .setActionClickListener(v -> SettingActivity.this.clearCache(v))
                .create()
                .safeShow();
    }

    /**
     * The deletion is posted to the I/O thread while the popup is shown at once on the calling
     * thread. The popup's timing is fixed and does not wait for the deletion to finish.
     */
    private void clearCache(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 16163).isSupported) {
            return;
        }

        BcyHandlers.runOnIoThread(() -> SettingActivity.this.clearAllCaches());
        showClearCachePopup();
    }

    /**
     * Runs on the I/O thread. It resets the stored "initbackurl" url to empty and the
     * "initBackGround" version to 0, then clears the network, cache-directory, image, preload and
     * BCYCaller caches in that order. An exception in any step skips the steps after it.
     */
    private void clearAllCaches() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16177).isSupported) {
            return;
        }

        SPHelper.putString(SettingActivity.this, "initbackurl", "url", "");
        SPHelper.putInt(SettingActivity.this, "initBackGround", "version", 0);
        VolleyCacheUtils.clearVolleyCache();
        FileUtils2.clearDirectory(getCacheDir());
        FileUtils2.clearDirectory(getExternalCacheDir());
        ImageCacheManager.clearCache();
        ImageCacheManager.getImageLoader().clearDiskCache();
        ImageCacheManager.getImageLoader().clearMemoryCache();
        PreloadCacheKt.getPreloadCache().clearCache(0L);
        BCYCaller.getCache().clear();
    }

    /**
     * The popup fills the screen, is focusable and ignores outside touches. Two main-thread steps
     * are timed from when it appears: at 1200 ms the spinner gives way to the done icon and text,
     * and at 1800 ms the popup closes, so the done state shows for 600 ms.
     */
    private void showClearCachePopup() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16179).isSupported) {
            return;
        }

        View popupView = View.inflate(this, R.layout.pop_clear_cache, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(popupView);
        ProgressBar pbIng = popupView.findViewById(R.id.pb_ing);
        ImageView ivDone = popupView.findViewById(R.id.iv_done);
        TextView tvDesc = popupView.findViewById(R.id.tv_desc);
        popupWindow.setOutsideTouchable(false);
        // rootView, inflated in onCreate, is the anchor; the popup is placed at offset 0,0 from
        // the top-left.
        popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 0, 0);
        BcyHandlers.main().postDelayed(() -> SettingActivity.this.showClearCacheDone(pbIng, ivDone, tvDesc), 1200);
        BcyHandlers.main().postDelayed(() -> SettingActivity.this.dismissPopup(popupWindow), 1800);
    }

    private void showClearCacheDone(ProgressBar pbIng, ImageView ivDone, TextView tvDesc) {
        if (PatchProxy.proxy(new Object[]{pbIng, ivDone, tvDesc}, this, quickRedirect, false, 16167).isSupported) {
            return;
        }

        pbIng.setVisibility(View.INVISIBLE);
        ivDone.setVisibility(View.VISIBLE);
        tvDesc.setText(getString(R.string.cache_has_clear));
    }

    /**
     * The isShowing check covers a popup that is already gone before the 1800 ms step, for example
     * one closed with back since it is focusable. In that case the cache label is left unchanged.
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (PatchProxy.proxy(new Object[]{popupWindow}, this, quickRedirect, false, 16156).isSupported) {
            return;
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            // A fixed zero string is shown rather than a re-read size; the I/O clearing may not
            // have finished by this point.
            cacheSizeView.setText("0.0B");
        }
    }

    /**
     * Asks SessionManager to log out. onRequest hands this activity to the account service's
     * replaceLogin, and onFailure only shows a network error toast.
     */
    private void logout2() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16180).isSupported) {
            return;
        }

        SessionManager.getInstance().logout(new SessionCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRequest() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16150).isSupported) {
                    return;
                }

                CMC.getService(IAccountService.class).replaceLogin(SettingActivity.this);
            }

            @Override
            public void onFailure() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16149).isSupported) {
                    return;
                }

                MyToast.show(SettingActivity.this.getString(R.string.network_something_wrong));
            }
        });
    }

    /**
     * The debug block, with the uid and the device id, is shown only when the channel is
     * "local_test". Any exception while building that text, including from the session lookup,
     * falls back to hiding the block.
     */
    private void updateDebugInfo() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16155).isSupported) {
            return;
        }

        try {
            if (TextUtils.equals(App.getChannel(), "local_test")) {
                debugGroup.setVisibility(View.VISIBLE);
                TextView debugInfo = findViewById(R.id.user_info);
                debugInfo.setText("uid:" + SessionManager.getInstance().getUserSession().getUid() + "\ndevice_id:" + BcyAppLog.getDid());
            } else {
                debugGroup.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            debugGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The row and its icon both follow isCyxUrlConfigured, which is queried once per view.
     */
    private void updatePendantVisibility() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16165).isSupported) {
            return;
        }

        findViewById(R.id.pendant_setting).setVisibility(CyxInviteTip.isCyxUrlConfigured() ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_pendant_setting).setVisibility(CyxInviteTip.isCyxUrlConfigured() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only reveals. Each set of text, image and divider line becomes visible when its URL is
     * non-empty, and nothing in this method hides it again.
     */
    private void updateUserInfoEntries() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16164).isSupported) {
            return;
        }

        if (!TextUtils.isEmpty(downloadUrl)) {
            findViewById(R.id.tv_user_info_download).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_user_info_download).setVisibility(View.VISIBLE);
            findViewById(R.id.user_info_download_block_line).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(manageUrl)) {
            findViewById(R.id.tv_user_info_manage).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_user_info_manage).setVisibility(View.VISIBLE);
            findViewById(R.id.user_info_manage_block_line).setVisibility(View.VISIBLE);
        }
    }

    private void updateAdolescentStatus() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16183).isSupported) {
            return;
        }

        boolean isEnable = AdolescentScheduler.getInstance().isLockEnabled();
        adolescentStatusView.setText(isEnable ? getString(R.string.adolescent_mode_open) : getString(R.string.adolescent_mode_close));
    }

    /**
     * Any other combination, including any other result for request 101, goes to the superclass,
     * and logout does not happen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 16162).isSupported) {
            return;
        }

        // 101: adolescent lock check before logout, 102: check passed
        if (requestCode == 101 && resultCode == 102) {
            logout2();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The badge is visible exactly while UpdateNotifier reports a new version not yet notified;
     * this is checked again on every resume.
     */
    private void updateAboutDot() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16157).isSupported) {
            return;
        }

        if (UpdateNotifier.NotifiedVersion.hasNewUnnotifiedVersion()) {
            aboutDot.setVisibility(View.VISIBLE);
        } else {
            aboutDot.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the "settings" page info on the first call and returns the same instance after that.
     * currentPageInfo is inherited from the base activity.
     */
    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16174);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }

        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("settings");
        }
        return currentPageInfo;
    }

    /**
     * A constant event key that is returned directly, without going through the patch proxy.
     */
    @Override
    public String enterEventKey() {
        return "enter_settings";
    }

    /**
     * Only wraps super.onStart with start and end trace markers.
     */
    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16153).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.biz.user.setting.SettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.SettingActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Like updateLoginState, this passes the flag to the patch proxy as a Byte, 1 or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 16175).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.biz.user.setting.SettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
