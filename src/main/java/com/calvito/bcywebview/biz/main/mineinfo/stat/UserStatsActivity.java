/*
 * Shows the user's statistics fragment and shares it as a framed image. A platform tap, from a
 * direct button or from the share menu, asks the fragment for its saved image path. That path
 * becomes a padded bitmap on the io scheduler, and the bitmap returns to the main thread to be
 * shared, with an event logged on success. The pending work is held in shareDisposables, which
 * onDestroy clears.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.calvito.bcywebview.biz.share.content.ShareParamFactory;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.menu.MenuDialogBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.DefaultShareCallback;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;

public class UserStatsActivity extends BaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    private UserStatsFragment statsFragment;
    /**
     * Sent as share_type in the success event.
     */
    private static String statsShareType = "interaction_stats";
    private final CompositeDisposable shareDisposables = new CompositeDisposable();

    @Checkpoint(async = true, force = true, value = "login")
    public static void start(Context context) {
        Intent i = new Intent(context, UserStatsActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_statistics);
        initArgs();
        initUi();
    }

    @Override
    public void onDestroy() {
        // Clearing drops any bitmap build still in flight, so shareBitmap does not run after the
        // activity is destroyed.
        shareDisposables.clear();
        super.onDestroy();
    }

    @Override
    public void initUi() {
        super.initUi();
        View shareButton = findViewById(R.id.stats_share);
        View backButton = findViewById(R.id.stats_back);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.stat_qq).setOnClickListener(this);
        findViewById(R.id.stat_qzone).setOnClickListener(this);
        findViewById(R.id.stat_weibo).setOnClickListener(this);
        findViewById(R.id.stat_memonet).setOnClickListener(this);
        findViewById(R.id.stat_weixin).setOnClickListener(this);

        // Each initUi call creates a new fragment that replaces whatever is in the container.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        statsFragment = new UserStatsFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, statsFragment)
                .commitAllowingStateLoss();
    }

    private void shareToPlatform(SharePlatforms.Plat plat) {

        // When this callback fires depends on the fragment's requestImage, and nothing is shared
        // until it does.
        statsFragment.requestImage(imgPath -> shareWithImagePath(plat, imgPath));
    }

    private void shareWithImagePath(SharePlatforms.Plat plat, String path) {

        generateAndShare(path, plat);
    }

    private void generateAndShare(String imagePath, SharePlatforms.Plat plat) {

        // An empty path or a finishing activity ends the share without any feedback to the user.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        // The image is decoded and redrawn on the io scheduler and shared on the main thread.
        // Errors go to logShareError.
        shareDisposables.add(Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> createShareBitmap(imagePath, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(bitmap -> shareBitmap(plat, bitmap), UserStatsActivity::logShareError));
    }

    private void createShareBitmap(String imagePath, ObservableEmitter emitter) throws Exception {
        // The frame is 27 horizontally and 24 vertically, both passed through UIUtils.dip2px with
        // this activity.
        int paddingX = UIUtils.dip2px(27, this);
        int paddingY = UIUtils.dip2px(24, this);
        Bitmap bitmap = StatsImageBuilder.createShareImage(R.drawable.bg_share_stats, imagePath, paddingX, paddingY);
        // A null result from an empty path, a zero-sized picture or a failed decode becomes an
        // error, so the share stops at logShareError.
        if (bitmap != null) {
            emitter.onNext(bitmap);
        } else {
            emitter.onError(new Throwable("null bitmap!"));
        }
    }

    private void shareBitmap(SharePlatforms.Plat plat, Bitmap bitmap) throws Exception {
        // Two params are built from the same fragment data and bitmap. One is for the chosen
        // platform, and the fallback one is always built for the fixed SharePlatforms constant on
        // the next line, whatever plat is.
        IShareParam shareParam = ShareParamFactory.UserShareFactory.createStatShareParam(statsFragment.getData(), bitmap, plat);

        ShareAssist.with(this)
                .with(shareParam)
                .fallback(ShareFallbackBuilder.buildImage(this, plat, ShareParamFactory.UserShareFactory
                        .createStatShareParam(statsFragment.getData(), bitmap, SharePlatforms.WEIBO)))
                .platform(plat)
                .with(new DefaultShareCallback() {
                    @Override
                    public void onSuccess(ShareResult shareResult) {
                        super.onSuccess(shareResult);
                        // This is logged only on success, with the session user's uid, the
                        // platform name and statsShareType.
                        EventLogger.log(UserStatsActivity.this, Event.create("share")
                                .addParams("author_id", SessionManager.getInstance().getUserSession().getUid())
                                .addParams("platform", plat.getName())
                                .addParams("share_type", statsShareType));
                    }
                }).share();
    }

    /**
     * Every error from the bitmap stage ends here with the same fixed log text, and no share
     * follows.
     */
    private static void logShareError(Throwable it) throws Exception {
        Logger.i("null bitmap!");
    }

    private void showShareMenu() {
        // Platform picks from the menu take the same path through shareToPlatform as the direct
        // buttons.
        SharePlatformClickHandler shareClick = new SharePlatformClickHandler() {
            @Override
            public boolean onPlatformClick(SharePlatforms.Plat plat) {
                shareToPlatform(plat);
                return true;
            }
        };
        MenuDialogBuilder.create((Context) this)
                .addItem(shareClick)
                .addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build())
                .addItems(PostMenuBuilder.create(this).build())
                .show((ITrackHandler) this);
    }


    @Override
    public void onClick(View v) {
        // Back finishes the activity, share opens the menu, and each of the five platform buttons
        // shares straight to its own platform.
        int id = v.getId();
        if (id == R.id.stats_back) {
            finish();
        } else if (id == R.id.stats_share) {
            showShareMenu();

        } else if (id == R.id.stat_qq) {
            shareToPlatform(SharePlatforms.QQ);

        } else if (id == R.id.stat_qzone) {
            shareToPlatform(SharePlatforms.QZONE);

        } else if (id == R.id.stat_weibo) {
            shareToPlatform(SharePlatforms.WEIBO);

        } else if (id == R.id.stat_memonet) {
            shareToPlatform(SharePlatforms.MOMENT);

        } else if (id == R.id.stat_weixin) {
            shareToPlatform(SharePlatforms.WECHAT);
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // The page info is created on the first request and cached in the inherited
        // currentPageInfo field.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_stats");
        }
        return currentPageInfo;
    }

    @Override
    public String enterEventKey() {
        return "enter_stats";
    }
}
