/*
 * Screen that shows videos from a CoverFrameExtractor in a three-column grid and closes itself on
 * back, on a matching activity result or on a finished publish. The static start methods build the
 * intent and hand the launch to PermissionLauncher. onCreate registers with EventBus, then runs
 * initData, initViews, initListeners and loadData in that order. loadData asks the extractor for
 * videos with a callback built around this activity. Loaded lists pass through showVideos into the
 * one list that was given to the grid adapter, or reveal an empty-state view instead.
 */
package com.calvito.bcywebview.biz.post.uploadvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garnomex.commonbiz.photo.GridSpacingDecoration;
import com.garnomex.biz.publish.uploadvideo.adapter.VideoThumbnailAdapter;
import com.garnomex.biz.publish.uploadvideo.cover.CoverFrameExtractor;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionLauncher;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionCallback;
import com.garnomex.commonbiz.model.publish.PublishEvent;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Robust hot-patch hook: each method that checks PatchProxy first asks whether this field
     * redirects it, and if so runs the patch instead of its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Passes isActivityResult true, request code -1 and no callback to startWithCallback.
     */
    public static void start(Context context, Bundle extras) {
        if (PatchProxy.isSupport(new Object[]{context, extras}, null, changeQuickRedirect, true, 3997, new Class[]{Context.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, extras}, null, changeQuickRedirect, true, 3997, new Class[]{Context.class, Bundle.class}, Void.TYPE);
        } else {
            startWithCallback(context, extras, true, -1, null);
        }
    }

    /**
     * Builds an explicit intent for this activity and leaves the launch, with its result flag,
     * request code and callback, to PermissionLauncher. The boolean is boxed as a Byte, 1 or 0,
     * only for the patch check.
     */
    public static void startWithCallback(Context context, Bundle extras, boolean isActivityResult, int requestCode, PermissionCallback coverSelectCallback) {
        if (PatchProxy.isSupport(new Object[]{context, extras, new Byte(isActivityResult ? (byte) 1 : (byte) 0), new Integer(requestCode), coverSelectCallback}, null, changeQuickRedirect, true, 3998, new Class[]{Context.class, Bundle.class, Boolean.TYPE, Integer.TYPE, PermissionCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, extras, new Byte(isActivityResult ? (byte) 1 : (byte) 0), new Integer(requestCode), coverSelectCallback}, null, changeQuickRedirect, true, 3998, new Class[]{Context.class, Bundle.class, Boolean.TYPE, Integer.TYPE, PermissionCallback.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, VideoSelectorActivity.class);
        // These extras are read back in initData through getIntent and passed to every adapter
        // built here.
        intent.putExtras(extras);
        PermissionLauncher.startIntentWithPermission(context, intent, isActivityResult, requestCode, coverSelectCallback);
    }

    private LinearLayout backButton;
    private LinearLayout albumButton;
    private RecyclerView photoGrid;
    private RelativeLayout albumLayout;
    private ListView albumList;
    /**
     * Created in initViews; showVideos builds one only if it is still null.
     */
    private VideoThumbnailAdapter adapter;

    private LinearLayout noVideoContainer;

    private CoverFrameExtractor loader;
    /**
     * The single list object handed to the adapter; showVideos refills it in place rather than
     * replacing the reference.
     */
    private List<VideoModel> videos;

    private Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3999, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3999, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_selector);
            // Paired with the unregister in onDestroy; EventBus keeps a reference to each
            // registered subscriber until it is removed.
            EventBus.getDefault().register(this);

            // Order matters: initData creates the list and extras the adapter needs, initViews
            // finds the views that initListeners attaches to, and loadData fills the grid last.
            initData();
            initViews();
            initListeners();
            loadData();
        }
    }

    /**
     * Must run before initViews, where the adapter takes videos and extras; run later, both fields
     * would still be null.
     */
    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4000, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4000, new Class[0], Void.TYPE);
        } else {
            videos = new ArrayList<>();
            loader = new CoverFrameExtractor(this);
            extras = getIntent().getExtras();
        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4001, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4001, new Class[0], Void.TYPE);
        } else {
            backButton = (LinearLayout) findViewById(R.id.vselector_bv_back_lh);
            albumButton = (LinearLayout) findViewById(R.id.vselector_tv_album);
            photoGrid = (RecyclerView) findViewById(R.id.vselector_gv_photos_ar);
            albumLayout = (RelativeLayout) findViewById(R.id.vselector_layout_album_ar);
            albumList = (ListView) findViewById(R.id.vselector_lv_ablum_ar);
            noVideoContainer = (LinearLayout) findViewById(R.id.vselector_no_video_container);

            // Gaps of 10 dp converted to pixels for the current screen density, between cells of a
            // three-column grid.
            photoGrid.addItemDecoration(new GridSpacingDecoration(UIUtils.dip2px(10, this)));
            SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(this, 3);
            photoGrid.setLayoutManager(layoutManager);
            adapter = new VideoThumbnailAdapter(this, videos, extras);
            photoGrid.setAdapter(adapter);
        }
    }

    /**
     * Both buttons route to onClick; without initViews having run first, these fields are null.
     */
    public void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4002, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4002, new Class[0], Void.TYPE);
        } else {
            backButton.setOnClickListener(this);
            albumButton.setOnClickListener(this);
        }
    }

    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4003, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4003, new Class[0], Void.TYPE);
        } else {
            loadVideos();
        }
    }

    private void loadVideos() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4004, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4004, new Class[0], Void.TYPE);
        } else {
            // Hands over a VideoListCallback built around this activity; nothing else in this
            // class starts a load.
            loader.loadVideos(new VideoListCallback(this));
        }
    }

    /**
     * Package-visible entry that forwards a loaded list to showVideos; unlike most methods here it
     * has no patch check.
     */
    final void onVideosLoaded(List<VideoModel> videosResult) {
        showVideos(videosResult);
    }

    /**
     * A non-empty result hides the empty-state view, replaces the list contents and refreshes the
     * adapter; null or empty shows the empty-state view and leaves the earlier contents in place.
     * Example: a 5-item result after a 3-item one leaves exactly those 5 items, because clear runs
     * before addAll.
     */
    private void showVideos(List<VideoModel> videosResult) {
        if (PatchProxy.isSupport(new Object[]{videosResult}, this, changeQuickRedirect, false, 4005, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{videosResult}, this, changeQuickRedirect, false, 4005, new Class[]{List.class}, Void.TYPE);
        } else if (videosResult != null && !videosResult.isEmpty()) {
            noVideoContainer.setVisibility(View.GONE);
            videos.clear();
            videos.addAll(videosResult);
            // Fallback for an adapter that was never created; in the onCreate order initViews has
            // already set one.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new VideoThumbnailAdapter(this, videos, extras);
                photoGrid.setAdapter(adapter);
            }
        } else {
            noVideoContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 4006, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 4006, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Closes only when the child started with request code 1000 returns result code 1; any
            // other pair leaves the screen open.
            if (requestCode == 1000 && resultCode == 1) {
                finish();
            }
        }
    }

    /**
     * EventBus subscriber: a null event or any status other than 1 is ignored, while status 1
     * closes the screen.
     */
    @Subscribe
    public void onPublishEvent(PublishEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 4007, new Class[]{PublishEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 4007, new Class[]{PublishEvent.class}, Void.TYPE);
        } else if (event != null && event.getStatus() == 1) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown; this method has no patch check.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Clicks are matched by view id; the back button closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4008, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4008, new Class[]{View.class}, Void.TYPE);
        } else if (v.getId() == R.id.vselector_bv_back_lh) {
            finish();
        } else if (v.getId() == R.id.tv_album) {

        }
    }

}
