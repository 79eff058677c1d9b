/*
 * Hosts a video detail screen: one DetailController page, built from the launching Intent's extras
 * and shown inside this PageContainerActivity. The two static starters put item id, source, author
 * id and optional params into the Intent through DetailController.createArguments. One launches
 * for a result with a request code; the other can add FLAG_ACTIVITY_CLEAR_TOP. The lifecycle
 * overrides surround their super calls with ActivityAgent trace markers, and onPause is also
 * forwarded to the page. pageMode reports 1, and needClosePreviousPage depends on an experiment
 * flag.
 */
package com.garnomex.biz.item.detail.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.page.PageContainerActivity;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class VideoDetailActivity extends PageContainerActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    DetailController detailPage;

    public static void startVideoDetail(Activity activity, int requestCode, String itemId, String source, String authorId, GoDetailOptionalParam optionalParam) {
        // Static methods pass null as the target and true as the static flag; a supported result
        // skips the launch.
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), itemId, source, authorId, optionalParam}, null, changeQuickRedirect, true, 6549).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtras(DetailController.createArguments(itemId, source, authorId, optionalParam));
        // The result comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startVideoDetail(Context context, String itemId, String source, String authorId, GoDetailOptionalParam optionalParam, boolean clear_top) {
        if (PatchProxy.proxy(new Object[]{context, itemId, source, authorId, optionalParam, new Byte(clear_top ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 6544).isSupported) {
            return;
        }
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtras(DetailController.createArguments(source, itemId, authorId, optionalParam));
        if (clear_top) {
            // If an instance of this activity is already in the task, the activities above it are
            // cleared instead of another copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6545).isSupported) {
            return;
        }
        // Opens the onCreate trace; the matching false call closes it after showPage, so the whole
        // setup is timed.
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.controller.VideoDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Created after setContentView from the extras that createArguments built in whichever
        // starter launched this activity.
        detailPage = new DetailController(this, getIntent().getExtras());
        detailPage.setAnimation(null);
        showPage(detailPage);
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.controller.VideoDetailActivity", "onCreate", false);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6550).isSupported) {
            return;
        }
        super.onPause();
        // detailPage is assigned in onCreate, which Android runs before any onPause.
        detailPage.onPause();
    }

    @Override
    public int pageMode() {
        return 1;
    }

    @Override
    public boolean needClosePreviousPage() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6548);
        // Without a supported proxy, the previous page is closed only when
        // getVideoClosePrevious(true) returns 1; any other value keeps it open.
        return proxy.isSupported ? (boolean) proxy.result : ExperimentFlags.getVideoClosePrevious(true) == 1;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6547).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.controller.VideoDetailActivity", "onResume", true);
        super.onResume();
        // Trace markers wrap only the super call, so the timing covers the framework's resume
        // work.
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.controller.VideoDetailActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6546).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.controller.VideoDetailActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.controller.VideoDetailActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6551).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.detail.controller.VideoDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
