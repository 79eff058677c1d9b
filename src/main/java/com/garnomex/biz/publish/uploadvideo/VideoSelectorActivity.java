/*
 * Shows the device's videos in a three-column grid so that one can be picked for publishing.
 * onCreate registers with EventBus, reads the extras and builds the grid with a
 * VideoThumbnailAdapter that receives the same extras. It then asks CoverFrameExtractor for the
 * videos, and the callback either fills the shared list or shows the empty view. The screen closes
 * when the back button is pressed, when a PublishEvent with status 1 arrives, or when request code
 * 1000 returns result code 1.
 */
package com.garnomex.biz.publish.uploadvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.rel.PublishSafeGridLayoutManager;
import com.garnomex.biz.publish.uploadvideo.adapter.VideoThumbnailAdapter;
import com.garnomex.biz.publish.uploadvideo.cover.CoverFrameExtractor;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionCallback;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionLauncher;
import com.garnomex.commonbiz.photo.GridSpacingDecoration;
import com.garnomex.commonbiz.model.publish.PublishEvent;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoSelectorActivity extends BaseActivity implements View.OnClickListener {

    public static ChangeQuickRedirect redirect;
    private LinearLayout backButton;
    private RecyclerView recyclerView;
    private LinearLayout noVideoContainer;
    /**
     * The same list object is handed to the adapter, so showVideos refills it in place and then
     * only notifies the adapter.
     */
    private List<VideoModel> videos;
    private ListView albumList;
    private LinearLayout albumButton;
    private RelativeLayout albumLayout;
    private CoverFrameExtractor presenter;
    private VideoThumbnailAdapter adapter;
    private Bundle bundle;

    /**
     * Starts with fromSchema true, request code -1 and no permission callback.
     */
    public static void start(final Context context, final Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{context, bundle}, null, redirect, true, 11599).isSupported) {
            return;
        }
        launch(context, bundle, true, -1, null);
    }

    /**
     * Copies bundle into an explicit intent for this activity and lets PermissionLauncher start it
     * with the given flag, request code and callback.
     */
    public static void launch(final Context context, final Bundle bundle, final boolean fromSchema, final int requestCode, final PermissionCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, bundle, new Byte(fromSchema ? (byte) 1 : (byte) 0), new Integer(requestCode), callback}, null, redirect, true, 11610).isSupported) {
            return;
        }
        Intent intent = new Intent(context, VideoSelectorActivity.class);
        intent.putExtras(bundle);
        PermissionLauncher.startIntentWithPermission(context, intent, fromSchema, requestCode, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, redirect, false, 11600).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.VideoSelectorActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_activity_video_selector);
        // Registered before anything else and unregistered in onDestroy, so a PublishEvent can
        // close the screen for as long as it exists.
        EventBus.getDefault().register(this);
        initArgs();
        initUi();
        initAction();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.VideoSelectorActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11612).isSupported) {
            return;
        }
        videos = new ArrayList<>();
        // CoverFrameExtractor receives this activity, and its load callback feeds onVideosLoaded.
        presenter = new CoverFrameExtractor(this);
        bundle = getIntent().getExtras();
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11597).isSupported) {
            return;
        }
        backButton = findViewById(R.id.publish_vselector_bv_back_lh);
        albumButton = findViewById(R.id.publish_vselector_tv_album);
        recyclerView = findViewById(R.id.publish_vselector_gv_photos_ar);
        albumLayout = findViewById(R.id.publish_vselector_layout_album_ar);
        albumList = findViewById(R.id.publish_vselector_lv_ablum_ar);
        noVideoContainer = findViewById(R.id.publish_vselector_no_video_container);
        recyclerView.addItemDecoration(new GridSpacingDecoration(UIUtils.dip2px(10, this)));
        // Three columns, with 10dp of spacing from GridSpacingDecoration.
        PublishSafeGridLayoutManager lm = new PublishSafeGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(lm);
        // The adapter starts with the still-empty videos list and is filled later by showVideos.
        adapter = new VideoThumbnailAdapter(this, videos, bundle);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11602).isSupported) {
            return;
        }
        backButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11604).isSupported) {
            return;
        }
        loadVideos();
    }

    private void loadVideos() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11605).isSupported) {
            return;
        }
        presenter.loadVideos((models) -> onVideosLoaded(models));
    }

    private void onVideosLoaded(List<VideoModel> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, redirect, false, 11613).isSupported) {
            return;
        }
        showVideos(models);
    }

    private void showVideos(List<VideoModel> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, redirect, false, 11606).isSupported) {
            return;
        }
        // A null or empty result shows the empty view and leaves the current list and grid
        // untouched.
        if (models == null || models.isEmpty()) {
            noVideoContainer.setVisibility(View.VISIBLE);
            return;
        }
        // Any earlier empty view is hidden before the list is replaced, so a later non-empty load
        // restores the grid.
        noVideoContainer.setVisibility(View.GONE);
        videos.clear();
        videos.addAll(models);
        // adapter is normally set in initUi; the else branch only builds it when that has not
        // happened.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new VideoThumbnailAdapter(this, videos, bundle);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, redirect, false, 11611).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with result code 1 closes this screen; every other result is
        // ignored.
        if (1000 == requestCode && resultCode == 1) {
            finish();
        }
    }

    @Subscribe
    public void onPublishEvent(PublishEvent publishEvent) {
        if (PatchProxy.proxy(new Object[]{publishEvent}, this, redirect, false, 11598).isSupported) {
            return;
        }
        // Status 1 closes the picker, while other statuses and null events are ignored.
        if (publishEvent != null && publishEvent.getStatus() == 1) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, redirect, false, 11603).isSupported) {
            return;
        }
        int i = v.getId();
        if (i == R.id.publish_vselector_bv_back_lh) {
            finish();

        } else if (i == R.id.publish_vselector_tv_album) {
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, redirect, false, 11607);
        if (proxyResult.isSupported) {
            return (PageInfo) proxyResult.result;
        }
        // Built once on first request with the page name "publish_video_process" and reused
        // afterwards.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("publish_video_process");
        }
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11609).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.VideoSelectorActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.VideoSelectorActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11601).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.VideoSelectorActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.VideoSelectorActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, redirect, false, 11608).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.VideoSelectorActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
