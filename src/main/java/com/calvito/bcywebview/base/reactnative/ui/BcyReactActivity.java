/*
 * Hosts a React Native page inside an activity: onCreate reads the "bcy_rn_url" extra, builds a
 * view module for it through ReactNativeService, places the module's view in the root layout, and
 * then forwards resume, pause, destroy and back presses to that module. The activity registers
 * itself as the module's error callback. When a bundle fails to load, onError can reopen a
 * fallback URL once through ReactNativeRouter and then closes this page. Unless the "hide_bar"
 * extra is true, a title bar with a share icon is shown. Tapping that icon, or a share request
 * from the page through shareReactPage, opens a share menu built from a ReactShareInfo.
 */
package com.calvito.bcywebview.base.reactnative.ui;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.reactnative.ReactNativeRouter;
import com.calvito.bcywebview.base.reactnative.model.ReactShareInfo;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareTextWithImageUrlParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.bytedance.react.ReactNativeService;
import com.bytedance.react.api.BundleLoadErrorCallback;
import com.bytedance.react.wrapper.ReactSchemeReactViewModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BcyReactActivity extends BaseActivity implements ReactNativeRouter.ReactPageActions, ActionBarHelper.ActionBarItemListener, BundleLoadErrorCallback {
    /**
     * When this is non-null, each method first asks PatchProxy whether it supports the call. If it
     * does, the method returns PatchProxy's dispatch result and skips its own body. The same guard
     * opens every method in this class and in the anonymous share handler.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "BcyReactActivity";
    /**
     * Null until onCreate creates it. onCreate can finish the page before or after this is
     * assigned, so every lifecycle and back-press method checks it for null before forwarding.
     */
    private ReactSchemeReactViewModule reactViewModule;

    private ViewGroup rootView;
    /**
     * Makes onError open the fallback URL at most once per activity instance, even if the module
     * reports several errors.
     */
    private boolean fallbackTried;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 523, new Class[]{Bundle.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 523, new Class[]{Bundle.class}, Void.TYPE);
                return;
            }
        }
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls here and below; rootView is
        // the container that receives the React view.
        setContentView(R.layout.activity_bcy_rn);
        rootView = findViewById(R.id.root_view);

        String preUrl = getIntent().getStringExtra("bcy_rn_url");
        // A missing or empty URL closes the page before any module exists. reactViewModule stays
        // null, so the later lifecycle calls forward nothing.
        if (TextUtils.isEmpty(preUrl)) {
            finish();
            return;
        }

        // An exception here is logged and the page closes. reactViewModule may already be
        // set, so the lifecycle methods below still forward to it.
        try {
            reactViewModule = ReactNativeService.createReactViewModule(this, preUrl);
            if (reactViewModule == null) {
                finish();
                return;
            }
            // Passing this activity makes the module report failures to onError, which may open
            // the fallback URL and then closes the page.
            reactViewModule.setNativeModuleCallExceptionHandler(this);
            // The view is attached before onCreateRNView is called, and it fills rootView in both
            // directions.
            rootView.addView(reactViewModule.getView(), createContentLayoutParams());
            reactViewModule.onCreateRNView();

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            finish();
            return;
        }


        // The extra defaults to false, so the bar is shown unless a caller asks to hide it. This
        // point is only reached when the module was created, so a page that failed to create never
        // sets up its bar.
        boolean hideBar = getIntent().getBooleanExtra("hide_bar", false);
        if (!hideBar) {
            findViewById(R.id.base_title).setVisibility(View.VISIBLE);
            initActionBar();
        }
    }

    @Override
    public void onResume() {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 524, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 524, new Class[0], Void.TYPE);
                return;
            }
        }
        super.onResume();
        if (reactViewModule != null) {
            reactViewModule.onResume();
        }
    }

    @Override
    public void onPause() {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 525, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 525, new Class[0], Void.TYPE);
                return;
            }
        }
        super.onPause();
        if (reactViewModule != null) {
            reactViewModule.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 526, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 526, new Class[0], Void.TYPE);
                return;
            }
        }
        super.onDestroy();
        if (reactViewModule != null) {
            reactViewModule.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 527, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 527, new Class[0], Void.TYPE);
                return;
            }
        }
        // The module gets the first chance to consume the back press. Default handling runs only
        // when there is no module or when the module returns false.
        if (reactViewModule == null || !reactViewModule.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * {@link BundleLoadErrorCallback}
     *
     * @param e           异常
     * @param fallbackUrl 降级的协议，不为空时会尝试用于降级
     */
    @Override
    public void onError(Exception e, String fallbackUrl) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[]{e, fallbackUrl}, this, changeQuickRedirect, false, 528, new Class[]{Exception.class, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{e, fallbackUrl}, this, changeQuickRedirect, false, 528, new Class[]{Exception.class, String.class}, Void.TYPE);
                return;
            }
        }
        // getStackTraceString gives the full trace, so the log keeps the cause even when the
        // message is null.
        Log.e(TAG, "react error, try fallback url: " + fallbackUrl + ", error msg: " + Log.getStackTraceString(e));
        // Example: the first error with fallback "x" sets the flag and opens "x" with this page's
        // intent extras. A second error, or an empty fallback, opens nothing. In every case this
        // page finishes.
        if (!TextUtils.isEmpty(fallbackUrl) && !fallbackTried) {
            fallbackTried = true;
            // 如果有降级协议也没有尝试过，则尝试降级协议
            ReactNativeRouter.openUrl(this, fallbackUrl, getIntent().getExtras());
        }
        finish();
    }

    public void initActionBar() {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 529, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 529, new Class[0], Void.TYPE);
                return;
            }
        }
        // The helper is not kept. Its only effect is to route item clicks to onMenuItemClicked and
        // to set the share icon on item one.
        View v = findViewById(R.id.base_action_bar);
        ActionBarHelper helper = new ActionBarHelper(this, v);
        helper.setOnItemClickListener(this);
        helper.setItemOneIcon(R.drawable.action_share_icon_dark);
    }

    @Override
    public void closePage() {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 530, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 530, new Class[0], Void.TYPE);
                return;
            }
        }
        finish();
    }

    @Override
    public void onMenuItemClicked(int pos) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 531, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 531, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
        }
        // Only the share item is handled. It shares a newly constructed ReactShareInfo with no
        // fields set here, so the cover falls back to the default logo in shareReactPage.
        if (pos == R.id.base_action_bar_itemone) {
            ReactShareInfo shareInfo = new ReactShareInfo();
            shareReactPage(shareInfo);
        }
    }

    private ViewGroup.LayoutParams createContentLayoutParams() {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 532, new Class[0], ViewGroup.LayoutParams.class)) {
                return (ViewGroup.LayoutParams) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 532, new Class[0], ViewGroup.LayoutParams.class);
            }
        }
        // Both dimensions are MATCH_PARENT, so the React view takes all of rootView.
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void shareReactPage(@NonNull final ReactShareInfo shareInfo) {
        if (null != changeQuickRedirect) {
            if (PatchProxy.isSupport(new Object[]{shareInfo}, this, changeQuickRedirect, false, 533, new Class[]{ReactShareInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{shareInfo}, this, changeQuickRedirect, false, 533, new Class[]{ReactShareInfo.class}, Void.TYPE);
                return;
            }
        }
        // Avoids opening a menu over a page that is already closing, for example after onError has
        // called finish.
        if (isFinishing()) {
            return;
        }

        final String title = shareInfo.title;
        // A null or empty cover is replaced by the default_logo string resource, so the share
        // image always has a value.
        String cover = TextUtils.isEmpty(shareInfo.cover) ? getString(R.string.default_logo) : shareInfo.cover;
        final String media = cover;

        // The handler captures title, media and shareInfo. The share content is therefore fixed
        // when the menu opens, not when a platform is tapped.
        final SharePlatformClickHandler action = new SharePlatformClickHandler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onPlatformClick(@NonNull SharePlatforms.Plat item) {
                if (null != changeQuickRedirect) {
                    if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 534, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)) {
                        return (Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 534, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE);
                    }
                }
                // Content is built twice: once for the tapped platform and once for the
                // fallback builder.
                ShareAssist.with(BcyReactActivity.this)
                        .with(new ShareTextWithImageUrlParam(title, shareInfo.content, shareInfo.url, new ShareImage(media)))
                        .fallback(ShareFallbackBuilder.build(BcyReactActivity.this, item, new ShareTextWithImageUrlParam(title, shareInfo.content, shareInfo.url, new ShareImage(media))))
                        .platform(item)
                        .share();
                // Reports the click as handled by this handler.
                return true;
            }
        };

        // The custom handler is added first. It is followed by the items built by the
        // ShareMenuBuilder from the menu.share package, which is a different class from the one
        // imported here.
        ShareMenuBuilder.create(this)
                .addItem(action)
                .addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build())
                .show(this);
    }

}
