/*
 * Runs the settings screen and sends taps on its rows to other screens, services and dialogs. On
 * create, a worker thread measures the image loader's cache size and passes the formatted text
 * through a main-thread handler into the cache-size row. Several rows first check login and open
 * the login page instead when signed out. Clearing the cache deletes data on a worker thread while
 * a popup shows progress on fixed delays, using the same handler. Logout goes through a confirm
 * dialog and, when adolescent mode is open, through a lock screen whose result resumes the logout
 * in onActivityResult.
 */
package com.calvito.bcywebview.biz.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.biz.account.setting.UserRelevanceActivity;
import com.calvito.bcywebview.biz.debug.DebugToolActivity;
import com.calvito.bcywebview.biz.setting.bansetting.BlockListActivity;
import com.calvito.bcywebview.utils.CyxInviteTip;
import com.calvito.bcywebview.utils.file2.FileUtils2;
import com.calvito.bcywebview.utils.http.VolleyCacheUtils;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionCallback;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.dialog.ConfirmDialog;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackHelper;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.videocore.preload.PreloadCacheKt;
import com.garnomex.biz.user.adolescent.AdolescentScheduler;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.ss.android.common.applog.AppLog;

import java.lang.ref.WeakReference;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sets the what field of the message that carries the cache-size string; CacheSizeHandler
     * reads msg.obj without checking this value.
     */
    public static final int MSG_CACHE_SIZE = 200;
    private TextView cacheSizeText;
    private LoadingDialog loadingDialog;
    private View rootView;
    private TextView versionText;
    private RelativeLayout logoutLayout;
    private ActionBarHelper actionBar;
    private View actionBarView;
    /**
     * Shared by the cache-size worker thread and the clear-cache popup timers; onDestroy empties
     * its queue.
     */
    private Handler handler;
    private View aboutDot;
    private TextView adolescentStatusText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because the clear-cache popup uses it as its anchor view.
        rootView = View.inflate(this, R.layout.activity_setting_legacy, null);
        setContentView(rootView);
        // Must run first: it creates the handler that the worker thread posts to, and the loading
        // dialog that the logout flows and onDestroy use.
        initHandler();

        initActionBar();
        // initViews has to come before initListeners, because it assigns logoutLayout, which
        // initListeners then uses.
        initViews();
        initDebugEntry();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
        // These are refreshed on every resume, so changes made in screens opened from here, such
        // as the adolescent setting, show on return.
        updateAboutDotVisibility();
        updateAdolescentStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending message and runnable, so the popup timers and a
            // late cache-size message cannot touch views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        // Not null-checked; it relies on initHandler having run in onCreate.
        loadingDialog.dismiss();
    }

    @Override
    public void initHandler() {
        // Created on the main thread inside onCreate, so it is bound to the main looper and its
        // callbacks may update views.
        handler = new CacheSizeHandler(this);
        // Computes the cache size off the main thread and posts it to the handler
        new Thread() {
            @Override
            public void run() {
                String cacheSizeStr = getCacheSize();
                Message msg = Message.obtain();
                msg.obj = cacheSizeStr;
                msg.what = MSG_CACHE_SIZE;
                // sendMessage is posted from the worker thread; handleMessage later runs on the
                // main thread.
                handler.sendMessage(msg);
            }
        }.start();
        loadingDialog = new LoadingDialog(this, R.style.Dialog);

    }

    private String getCacheSize() {
        // Measures only the XImageLoader cache, although the clear action also wipes other caches
        // and directories.
        return FileUtils2.formatFileSize(XImageLoader.getInstance().getCacheSize());
    }

    public void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView);

        actionBar.setTitle((CharSequence) getString(R.string.setting));
    }

    public void initViews() {
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        versionText = (TextView) findViewById(R.id.version_code);
        logoutLayout = (RelativeLayout) findViewById(R.id.rl_logout);
        // Login state is read once at create time, so the logout row's visibility is not updated
        // on resume.
        if (SessionManager.getInstance().isLogin()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
        aboutDot = findViewById(R.id.about_bcy_dot);
        adolescentStatusText = (TextView)findViewById(R.id.tv_adolescent_status);

        // Puts the version name into the localized version template.
        versionText.setText(String.format(
                        getString(R.string.version),
                        App.getBDVersionName()));
        // The pendant row can be hidden here, but initListeners still attaches its click listener.
        updatePendantVisibility();
    }

    public void initListeners() {
        findViewById(R.id.rl_edit).setOnClickListener(this);
        findViewById(R.id.rl_clear).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_blockSetting).setOnClickListener(this);
        findViewById(R.id.rl_account_relevance).setOnClickListener(this);
        findViewById(R.id.rl_privacy_setting).setOnClickListener(this);
        findViewById(R.id.rl_browse_setting).setOnClickListener(this);
        findViewById(R.id.rl_publish_setting).setOnClickListener(this);
        findViewById(R.id.rl_adolescent_setting).setOnClickListener(this);
        findViewById(R.id.rl_night_setting).setOnClickListener(this);
        findViewById(R.id.about_bcy).setOnClickListener(this);
        findViewById(R.id.rl_notifysetting).setOnClickListener(this);
        findViewById(R.id.event_click).setOnClickListener(this);
        findViewById(R.id.rl_pendantsetting).setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Goes through an if-chain of view ids, and an id that matches none does nothing. Block
        // list, account relevance, adolescent, pendant and publish settings need a login; the
        // other rows open either way.
        int viewId = v.getId();

        if (viewId == R.id.rl_clear) {
            showClearCacheDialog();
        } else if (viewId == R.id.rl_logout) {
            showLogoutDialog();
        } else if (viewId == R.id.rl_feedback) {
            NewFeedbackActivity.start((Context) this);
        } else if (viewId == R.id.rl_blockSetting) {
            if (SessionManager.getInstance().isLogin()) {
                IntentUtils.startActivity(this, BlockListActivity.class);
            } else {
                showLoginPrompt();
            }
        } else if (R.id.rl_account_relevance == viewId) {
            if (SessionManager.getInstance().isLogin()) {
                IntentUtils.startActivity(this, UserRelevanceActivity.class);
            } else {
                showLoginPrompt();
            }
        } else if (R.id.rl_night_setting == viewId) {
            IntentUtils.startActivity(this, NightSettingActivity.class);
        } else if (R.id.rl_adolescent_setting == viewId) {
            if (SessionManager.getInstance().isLogin()) {
                Intent intent = AdolescentSettingActivity.createIntent((Context) this);
                startActivity(intent);
            } else {
                showLoginPrompt();
            }
        } else if (viewId == R.id.rl_edit) {
            CMC.getService(IUserService.class).goEditInfoPage(this);
        } else if (R.id.about_bcy == viewId) {
            Intent intent = AboutBcyActivity.createIntent((Context) this);
            startActivity(intent);
        } else if (R.id.event_click == viewId) {
            IntentUtils.startActivity(this, DebugToolActivity.class);

        } else if (viewId == R.id.rl_notifysetting) {
            NotificationSettingActivity.start((Context) this);
        } else if (viewId == R.id.rl_browse_setting) {
            IntentUtils.startActivity(this, BrowseSettingActivity.class);
        } else if (viewId == R.id.rl_pendantsetting) {
            if (SessionManager.getInstance().isLogin()) {
                CyxInviteTip.openSettingPage(this, 2);
            } else {
                showLoginPrompt();
            }
        } else if (viewId == R.id.rl_publish_setting) {
            if (SessionManager.getInstance().isLogin()) {
                PublishSettingActivity.start((Context) this);
            } else {
                showLoginPrompt();
            }
        } else if (viewId == R.id.rl_privacy_setting) {
            PrivacySettingActivity.start(this);
        }
    }

    public void showLoginPrompt() {
        // Opens the account service's login page, passing null as the second argument.
        CMC.getService(IAccountService.class).goLoginPage(this, null);
    }

    private void showLogoutDialog() {
        new ConfirmDialog.Builder(SettingActivity.this)
                .setDescString(getString(R.string.confirm_exit_warn))
                .setActionString(getString(R.string.confirm_exit))
                .setCancelString(getString(R.string.mydialog_cancel))
                .setActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When adolescent mode is open, logout is handed to the lock screen with
                        // request code 0x65; onActivityResult finishes it if that screen returns
                        // 0x66.
                        if(AdolescentScheduler.isAdolescentModeOpen()) {
                            Intent intent = AdolescentLockActivity.createLogoutIntent((Context) SettingActivity.this);
                            startActivityForResult(intent, 0x65);
                        } else {
                            // The loading dialog stays up until one of doLogout's callbacks
                            // dismisses it.
                            DialogUtils.safeShow(loadingDialog);
                            doLogout();
                        }
                    }
                })
                .create()
                .show();
    }

    private void showClearCacheDialog() {
        new ConfirmDialog.Builder(SettingActivity.this)
                .setDescString(getString(R.string.confirmclearcache))
                .setActionString(getString(R.string.clear_cache))
                .setCancelString(getString(R.string.mydialog_cancel))
                .setActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs off the main thread, and the popup opens right after this
                        // thread is started. The popup's timing is fixed and does not wait for the
                        // thread to finish.
                        new Thread() {
                            @Override
                            public void run() {
                                // Writes an empty string to initbackurl/url and 0 to
                                // initBackGround/version in shared preferences.
                                SPHelper.putString(SettingActivity.this, "initbackurl", "url", "");
                                SPHelper.putInt(SettingActivity.this, "initBackGround", "version", 0);
                                VolleyCacheUtils.clearVolleyCache();
                                // Both the internal and the external app cache directories are
                                // emptied.
                                FileUtils2.clearDirectory(getCacheDir());
                                FileUtils2.clearDirectory(getExternalCacheDir());
                                // The image caches: both directories, then the loader's disk and memory caches.
                                ImageCacheManager.clearCache();
                                ImageCacheManager.getImageLoader().clearDiskCache();
                                ImageCacheManager.getImageLoader().clearMemoryCache();
                                // Clears the video preload cache, passing 0L.
                                PreloadCacheKt.getPreloadCache().clearCache(0L);
                                // Clears the network caller's own cache last.
                                BCYCaller.getCache().clear();
                            }
                        }.start();
                        showClearCachePopup();
                    }
                })
                .create()
                .show();
    }

    private void showClearCachePopup() {
        View contentView = View.inflate(this, R.layout.pop_clear_cache, null);
        // Full-screen and focusable; with outside touches off, the overlay covers the settings
        // screen until the timer closes it.
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setContentView(contentView);
        final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.pb_ing);
        final ImageView doneIcon = (ImageView) contentView.findViewById(R.id.iv_done);
        final TextView descText = (TextView) contentView.findViewById(R.id.tv_desc);

        mPopupWindow.setOutsideTouchable(false);
        // Placed at offset (0, 0) from the top-left of the root view.
        mPopupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 0, 0);

        // At 1200 ms the spinner is hidden and the done icon and cleared text are shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                doneIcon.setVisibility(View.VISIBLE);
                descText.setText(getString(R.string.cache_has_clear));
            }
        }, 1200);

        // At 1800 ms, 600 ms after the done state, the popup closes. The isShowing check skips
        // this if it was already dismissed, for example by back press.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    // Sets the literal "0.0B" instead of measuring the cache again.
                    cacheSizeText.setText("0.0B");
                }
            }
        }, 1800);

    }

    private void doLogout() {
        // Both callbacks dismiss the loading dialog that the caller showed.
        SessionManager.getInstance().logout(new SessionCallback() {
            @Override
            public void onRequest() {
                loadingDialog.dismiss();
                // On success the account service replaces this screen with the login flow, and
                // tracking is told about the logout.
                CMC.getService(IAccountService.class).replaceLogin(SettingActivity.this);
                TrackHelper.getInstance().onLogout();
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                // On failure the user stays signed in and only sees a network error toast.
                MyToast.show(getString(R.string.network_something_wrong));
            }
        });
    }

    /**
     * The debug row's parent is shown only when the channel equals "local_test", and then it also
     * shows the uid and server device id.
     */
    private void initDebugEntry() {
        try {
            //如果是local_test渠道，显示debugEntry
            if (StringUtils2.isEqual(App.getChannel(), "local_test")) {
                ((View) findViewById(R.id.event_click).getParent()).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.user_info)).setText(
                        "uid:" + SessionManager.getInstance().getUserSession().getUid() + "\n"
                                + "device_id:" + AppLog.getServerDeviceId());
            } else {
                ((View) findViewById(R.id.event_click).getParent()).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception thrown while reading the channel or session, or while building the
            // text, hides the row instead of crashing the screen.
            e.printStackTrace();
            ((View) findViewById(R.id.event_click).getParent()).setVisibility(View.GONE);
        }
    }

    private void updatePendantVisibility() {
        // Shown only when CyxInviteTip reports that its URL is configured.
        findViewById(R.id.rl_pendantsetting).setVisibility(CyxInviteTip.isCyxUrlConfigured() ? View.VISIBLE : View.GONE);
    }

    private void updateAdolescentStatus() {
        // Picks the open or closed label from the current adolescent mode state.
        adolescentStatusText.setText(AdolescentScheduler.isAdolescentModeOpen() ? getString(R.string.adolescent_mode_open) : getString(R.string.adolescent_mode_close));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the lock screen's 0x66 result for request 0x65 runs the logout; the early return
        // skips super for that case, and all other results go to super.
        if(requestCode == 0x65 && resultCode == 0x66) {
            //logout
            DialogUtils.safeShow(loadingDialog);
            doLogout();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, and it holds the activity only weakly, so a queued message does not keep a destroyed
     * activity in memory.
     */
    private static class CacheSizeHandler extends Handler {
        private WeakReference<SettingActivity> activityRef;

        public CacheSizeHandler(SettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped.
            if (activity != null) {
                String cacheSize = (String) msg.obj;
                activity.cacheSizeText.setText(cacheSize);
            }
        }
    }

    private void updateAboutDotVisibility() {
        // The dot marks a new version that the user has not yet been told about.
        if(UpdateNotifier.NotifiedVersion.hasNewUnnotifiedVersion()) {
            aboutDot.setVisibility(View.VISIBLE);
        } else {
            aboutDot.setVisibility(View.GONE);
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // Created on first request and then reused from the inherited currentPageInfo field.
        if (currentPageInfo == null){
            currentPageInfo = PageInfo.create("settings");
        }
        return currentPageInfo;
    }

    @Override
    public String enterEventKey() {
        // Event key reported when this page is entered.
        return "enter_settings";
    }
}
