/*
 * Shows the launch splash screen, logs the launch source and timing, starts several background
 * services, then sends the user on to the account-update screen, the home screen or the welcome
 * screen. onCreate runs initFromIntent, which creates the handler, then findViews, then
 * initStartup. Within initStartup, loadStartupInfo picks the background image and reads a stored
 * JSON config. That config sets up either a click target, a skip button and a timed jump, or a
 * plain fixed delay. Delayed jumps are posted on the shared handler and checked against
 * skipRequested, which the skip button and image click set, and onDestroy clears every pending
 * post.
 */
package com.calvito.bcywebview.biz.start;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.LaunchDetailObject;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.helper.router.ChannelRouter;
import com.calvito.bcywebview.base.launch.LaunchModeHelper;
import com.calvito.bcywebview.base.service.CleanAliasService;
import com.calvito.bcywebview.base.service.MoveDraftService;
import com.calvito.bcywebview.base.service.RefreshUserTokenService;
import com.calvito.bcywebview.biz.account.transfer.UpdateStackActivity;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.utils.UIUtils;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.StartUpInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class StartActivity extends BaseActivity {
    private static final String TAG_SHOW_CHANNEL_COUNT = "show_channel_count";
    private static final String TAG_MOVE_DRAFT_SERVICES = "moving_draft";
    private static final String URL = "url";
    private static final String STARTUP_PAGE_INFOR = "startup_page_infor";
    /**
     * Created in initFromIntent, so it exists before loadStartupInfo posts delayed jumps on it; it
     * stays null when onCreate returns early.
     */
    protected Handler handler;
    private ImageView backgroundView;
    private ImageView channelLogoView;
    private View skipView;
    /**
     * Set by the skip button or an image click so that an auto-jump still pending on the handler
     * does not navigate a second time.
     */
    private boolean skipRequested;
    /**
     * Fixed wait used when no background path is stored or the stored config parses to null.
     */
    private long splashDelayMs = 3000L;
    /**
     * Both jump methods set this flag to true whenever no user is logged in, so a user who logs in
     * after such a launch is routed home rather than to UpdateStackActivity.
     */
    private boolean isAccountUpdated() {
        return SPHelper.getBoolean(this, "bcy_updateaccount", false);
    }
    /**
     * Only reads the flag and never writes it, so MoveDraftService is started on every launch
     * until true is stored elsewhere.
     */
    private void startMoveDraftIfNeeded() {
        if (!SPHelper.getBoolean(this, TAG_MOVE_DRAFT_SERVICES, "alias", false)) {
            startMoveDraftService();
        }
    }
    private void startMoveDraftService() {
        Intent intent = new Intent(this, MoveDraftService.class);
        startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A splash opened into a task that already has activities below it closes at once;
        // returning here skips the timing, layout and services, and leaves handler null.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        com.calvito.bcywebview.base.stat.AppLaunchTimes.activityStartTime = System.currentTimeMillis();
        immersive();
        setContentView(R.layout.start_layout);
        // Order matters: initFromIntent creates the handler and findViews binds the views that
        // initStartup's steps post to and draw into.
        initFromIntent();
        findViews();
        initStartup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTime is stamped only when a start time was recorded, so a resume with both times
        // at zero leaves it untouched.
        if ((com.calvito.bcywebview.base.stat.AppLaunchTimes.activityStartTime != 0)
                || (com.calvito.bcywebview.base.stat.AppLaunchTimes.appStartTime != 0)) {
            com.calvito.bcywebview.base.stat.AppLaunchTimes.resumeTime = System.currentTimeMillis();
        }
    }

    protected void initStartup() {
        startSettingService();
        loadStartupInfo();
        startCleanIfNeeded();
        showChannelLogoOnce();
        startMoveDraftIfNeeded();



        // Same flag as isAccountUpdated; the token refresh starts only for an updated account
        // whose current user has a non-empty token.
        if (SPHelper.getBoolean(this, "bcy_updateaccount", false)
                && !TextUtils.isEmpty(UserManager.getCurrentUser(this).getToken())) {
            startRefreshTokenService();
        }
    }
    private void startRefreshTokenService() {
        Intent intent = new Intent(this, RefreshUserTokenService.class);
        startService(intent);
    }
    private void showChannelLogoOnce() {
        // The key is the constant followed by the installed version name, so each new version name
        // starts from a count of 0; if the name lookup fails, the key is the bare constant.
        int showCount = SPHelper.getInt(this, "initBackGround", TAG_SHOW_CHANNEL_COUNT
                + getVersionName(), 0);
        // The first launch of a version reads 0, shows the logo and stores 1; later launches read
        // 1 and skip it.
        if (showCount < 1) {
            showChannelLogo();
            showCount += 1;
            SPHelper.putInt(this, "initBackGround", TAG_SHOW_CHANNEL_COUNT
                            + getVersionName(), showCount);
        }
    }

    private void showChannelLogo() {
        Bitmap logo = BitmapFactory.decodeResource(
                StartActivity.this.getResources(), R.drawable.channel_logo);
        // When the resource cannot be decoded, the logo view keeps its layout size and stays
        // empty.
        if (logo != null) {
            // The cast requires the logo view's parent to be a LinearLayout.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) channelLogoView
                    .getLayoutParams();
            // A fixed 144 by 45 dp box, converted to pixels for this screen's density.
            llp.width = UIUtils.dip2px(144, this);
            llp.height = UIUtils.dip2px(45, this);
            channelLogoView.setLayoutParams(llp);
            channelLogoView.setImageBitmap(logo);
        }
    }

    /**
     * Returns "" when the package lookup fails.
     */
    private String getVersionName() {
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void startCleanIfNeeded() {
        // As with the draft move, this only reads the flag, so CleanService starts on each launch
        // until true is stored elsewhere.
        if (!SPHelper.getBoolean(this, "cleanTask", "clear400", false)) {
            startCleanService();
        }
    }

    protected void findViews() {
        backgroundView = (ImageView) findViewById(R.id.background);
        channelLogoView = (ImageView) findViewById(R.id.iv_channel_logo);
        skipView = findViewById(R.id.tv_skip);
    }


    protected void initFromIntent() {
        handler = new ActivityHandler(this);
        // The launch source comes from the "valueone" extra; a missing or empty value is logged as
        // "default".
        String lunchSoutrc = getIntent().getStringExtra("valueone");
        if (TextUtils.isEmpty(lunchSoutrc)) {
            lunchSoutrc = "default";
        }
        LaunchDetailObject object = new LaunchDetailObject();
        object.setLaunch_source(lunchSoutrc);
        AppLogger.logEvent("launch_detail", object);
    }

    private void loadStartupInfo() {
        // url is a local file path for the background image; the config JSON falls back to "{}"
        // when nothing is stored.
        String url = SPHelper.getString(this, "initbackurl",
                URL, "");
        String startupJson = SPHelper.getString(this, "initbackurl",
                STARTUP_PAGE_INFOR, "{}");
        Gson gson = new Gson();
        final StartUpInfo info = gson
                .fromJson(startupJson, StartUpInfo.class);
        // With no stored path, the default image shows and the config is ignored, giving a plain
        // jump after splashDelayMs.
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            // A stored path whose file is gone still uses the config for click, skip and timing;
            // only the image falls back to the default.
            if (file.exists()) {
                backgroundView
                        .setImageBitmap(BitmapFactory.decodeFile(file
                                .getAbsolutePath()));
            } else {
                backgroundView.setImageResource(R.drawable.loading_default);
            }
            if (info != null) {
                setupImageClick(info);
                setupSkipButton(info);
                scheduleAutoJump(info);
            } else {
                jumpAfterDelay(splashDelayMs);
            }
        } else {
            backgroundView.setImageResource(R.drawable.loading_default);
            jumpAfterDelay(splashDelayMs);
        }
        // Started on every path through this method, after the jump has been scheduled.
        startService(new Intent(this,
                com.calvito.bcywebview.base.service.InitBackGroundService.class));
    }
    private void setupSkipButton(final StartUpInfo info) {
        // The skip view is made visible and clickable only when the config allows skipping.
        if (info.isCan_skip()) {
            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before jumping so the pending auto-jump from scheduleAutoJump sees it
                    // and does nothing.
                    skipRequested = true;
                    jumpToNextPage();
                }
            });
        }
    }
    private void scheduleAutoJump(final StartUpInfo info) {
        // Skippable configs wait wait_sec seconds, so 5 gives 5000 ms; non-skippable ones always
        // wait 2000 ms and ignore wait_sec.
        if (info.isCan_skip()) {
            handler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         if (!skipRequested) {
                                             jumpToNextPage();
                                         }
                                     }
                                 },
                    info.getWait_sec() * 1000);
        } else {
            handler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         if (!skipRequested) {
                                             jumpToNextPage();
                                         }
                                     }
                                 }
                    , 2000);
        }
    }

    private void setupImageClick(final StartUpInfo info) {
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing without a code; with one, it cancels the auto-jump, runs
                // the normal next-page routing, then opens the code's target.
                if (!TextUtils.isEmpty(info.getCode())) {
                    skipRequested = true;
                    jumpToNextPage();
                    ChannelRouter.openByCode(StartActivity.this, info.getCode());
                }
            }
        });
    }

    /**
     * Routes by login state. A logged-in user without the update flag goes to UpdateStackActivity
     * and this screen finishes; with the flag, home opens with a fade. A logged-out user gets the
     * flag stored, then home when the launch mode is 1 or welcome otherwise, unless this screen is
     * already finishing.
     */
    private void jumpToNextPage() {
        if (UserManager.isLogin(this)) {
            if (!isAccountUpdated()) {
                ActivityNavigator.start(this,
                        UpdateStackActivity.class);
                this.finish();
            } else {
                ActivityNavigator.openHome(this);
                overridePendingTransition(R.anim.base_fade_in,
                        R.anim.base_fade_out);
            }
        } else {
            SPHelper.putBoolean(this, "bcy_updateaccount", true);
            if (!isFinishing()) {
                if (LaunchModeHelper.getLaunchMode(this) == 1) {
                    ActivityNavigator.openHome(this);
                    overridePendingTransition(R.anim.base_fade_in,
                            R.anim.base_fade_out);
                } else {
                    ActivityNavigator.goWelcome(this);
                    overridePendingTransition(R.anim.base_fade_in,
                            R.anim.base_fade_out);
                }
            }
        }
    }

    /**
     * Same routing as jumpToNextPage, but the update-account route runs at once while the home and
     * welcome routes wait delayMs on the handler.
     */
    private void jumpAfterDelay(long delayMs) {
        if (UserManager.isLogin(this)) {
            if (!isAccountUpdated()) {
                ActivityNavigator.start(this,
                        UpdateStackActivity.class);
                this.finish();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityNavigator.openHome(StartActivity.this);
                        overridePendingTransition(R.anim.base_fade_in,
                                R.anim.base_fade_out);
                    }
                }, delayMs);
            }
        } else {
            // The flag is stored immediately, before the delay, so it is set even if the screen is
            // destroyed and the post is removed.
            SPHelper.putBoolean(this, "bcy_updateaccount",
                    true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when the post runs, since the screen may have started finishing
                    // during the delay.
                    if (!isFinishing()) {
                        if (LaunchModeHelper.getLaunchMode(StartActivity.this) == 1) {
                            ActivityNavigator
                                    .openHome(StartActivity.this);
                            overridePendingTransition(R.anim.base_fade_in,
                                    R.anim.base_fade_out);
                        } else {
                            ActivityNavigator
                                    .goWelcome(StartActivity.this);
                            overridePendingTransition(R.anim.base_fade_in,
                                    R.anim.base_fade_out);
                        }
                    }
                }
            }, delayMs);
        }
    }

    private void startCleanService() {
        android.content.Intent intent = new android.content.Intent(this,
                com.calvito.bcywebview.base.service.CleanService.class);
        startService(intent);
    }

    private void startCleanAliasService() {
        Intent intent = new Intent(this, CleanAliasService.class);
        startService(intent);
    }

    private void startSettingService() {
        android.content.Intent intent = new Intent(this, com.calvito.bcywebview.base.service.SettingServices.class);
        startService(intent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending runnable and message, so no delayed jump fires
            // after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Built on the main thread in initFromIntent, so posts run on the main looper; it holds the
     * activity only through a WeakReference, so the handler object itself does not keep the screen
     * reachable.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<StartActivity> activityRef;
        private ActivityHandler(StartActivity activity) {
            this.activityRef = new WeakReference<StartActivity>(activity);
        }
    }
}
