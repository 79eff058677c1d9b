/*
 * Lets the user pick a cover for a video, either a frame from the video itself or a photo from an
 * album, with each option on its own ViewPager tab. onCreate reads the intent extras first,
 * because editMode decides whether the frame tab exists at all. It then builds the views,
 * fragments, listeners and pager adapter in that order. currentFragment follows the selected tab
 * and decides which save path the confirm button takes. Both save paths report through SafeHandler
 * messages, and onMessage then either returns the updated VideoModel to the caller or forwards it
 * to PostVideoActivity, depending on the "src" extra.
 */
package com.garnomex.biz.publish.uploadvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.view.dialog2.CommonDialog;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.biz.publish.rel.SafeHandler;
import com.garnomex.biz.publish.uploadvideo.cover.CoverPicker;
import com.garnomex.biz.publish.uploadvideo.cover.ThumbnailCutter;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionCallback;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionLauncher;
import com.garnomex.biz.publish.uploadvideo.track.PublishVideoTracker;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.widget.BcyTabLayout;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method first calls PatchProxy with its own id; when the returned result reports
 * isSupported, the body is skipped, and methods with a value return that result instead.
 */
public class SelectVideoCoverActivity extends BaseActivity implements View.OnClickListener, SafeHandler.MessageListener {
    public static ChangeQuickRedirect redirect;
    private LinearLayout albumLayout;
    private TextView albumTextView;
    /**
     * Page order of the ViewPager: the frame fragment at index 0 when it exists, then the photo
     * fragment. Tab positions index straight into this list, so it must stay in step with
     * tabTitles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TextView cancelView;
    private TextView sureView;
    private VideoModel video;
    private BcyTabLayout tabLayout;
    private ViewPager viewPager;
    private Fragment videoFragment;
    private Fragment photoFragment;
    /**
     * Follows the fragment of the selected tab and decides which save path onSureClick takes; it
     * is null only before setupFragments runs, and finishWithResult then skips tracking.
     */
    private Fragment currentFragment;
    private String[] tabTitles;
    /**
     * Codes handled in onMessage; onSaveResult maps status 1 to this code and any other status to
     * MSG_SAVE_FAIL.
     */
    private int MSG_SAVE_SUCCESS = 1;
    private int MSG_SAVE_FAIL = 2;
    private SafeHandler messageHandler;
    private CommonDialog loadingDialog;
    private String source;
    /**
     * Set when the extras carry any non-null "edit" string, whatever its value. In that mode only
     * the album tab exists, and saving builds a fresh VideoModel.
     */
    private boolean editMode;
    private Bundle extras;

    /**
     * Callbacks from CoverPhotoFragment; this screen acts only on onTitleChanged, copying the
     * album title into the album button's label.
     */
    public interface CoverSelectListener {
        void onTitleChanged(String title);

        void onReset();
    }

    /**
     * Passes fromSchema true and request code -1 to launch, while startForResult passes false and
     * the caller's code.
     */
    public static void start(final Context context, final Bundle extras, final PermissionCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, extras, callback}, null, redirect, true, 11575).isSupported) {
            return;
        }
        launch(context, extras, true, -1, callback);
    }

    public static void startForResult(final Context context, final Bundle extras, final int requestCode, final PermissionCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, extras, new Integer(requestCode), callback}, null, redirect, true, 11593).isSupported) {
            return;
        }
        launch(context, extras, false, requestCode, callback);
    }

    /**
     * Copies the extras, when present, into an explicit intent for this activity and hands the
     * actual start to PermissionLauncher together with the callback.
     */
    private static void launch(final Context context, final Bundle extras, final boolean fromSchema, final int requestCode, final PermissionCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, extras, new Byte(fromSchema ? (byte) 1 : (byte) 0), new Integer(requestCode), callback}, null, redirect, true, 11578).isSupported) {
            return;
        }
        Intent intent = new Intent(context, SelectVideoCoverActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        PermissionLauncher.startIntentWithPermission(context, intent, fromSchema, requestCode, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, redirect, false, 11571).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.SelectVideoCoverActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_select_video_cover);
        setSlideable(false);
        // initArgs must run before setupFragments and initData, since editMode decides both the
        // fragment list and tabTitles, and both must be filled before the adapter is set.
        initArgs();
        initUi();
        setupFragments();
        initAction();
        initData();
        // Run after setupFragments so that the album button is shown immediately when the photo
        // fragment starts as the current page.
        updateAlbumVisibility();
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.SelectVideoCoverActivity", "onCreate", false);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11582).isSupported) {
            return;
        }
        cancelView = findViewById(R.id.select_cover_cancel);
        sureView = findViewById(R.id.select_cover_sure);
        tabLayout = findViewById(R.id.select_cover_tab_layout_container);
        viewPager = findViewById(R.id.select_cover_vp);
        albumLayout = findViewById(R.id.selector_cover_tv_album);
        // Hidden by default; onTabSelected and updateAlbumVisibility show it only while the photo
        // fragment is current.
        albumLayout.setVisibility(View.GONE);
        albumTextView = findViewById(R.id.selector_cover_tv_album_ar);
        // Shown by onSureClick and dismissed by dismissLoading once a save message arrives; while
        // it is showing, onBackPressed ignores the back key.
        loadingDialog = new CommonDialog.Builder(this)
                .setButtonText(getResources().getString(R.string.publish_video_upload_thumbnail_generate))
                .create();
        setupTabLayout();
    }

    private void setupTabLayout() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11583).isSupported) {
            return;
        }
        tabLayout.setTabTextBold(true);
        tabLayout.setTabTextColor(Color.WHITE);
        tabLayout.setTextSelectedColor(Color.WHITE);
        tabLayout.setIndicateColor(Color.WHITE);
        tabLayout.setTabIndicateHeight(UIUtils.dip2px(3, this));
        tabLayout.setTabTextSize(UIUtils.dip2px(15, this));
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11581).isSupported) {
            return;
        }
        messageHandler = new SafeHandler(this);
        extras = this.getIntent().getExtras();
        if (extras != null) {
            // Stays null when the key is missing; both save paths check for that before using it.
            video = (VideoModel) extras.getSerializable("video");
            source = extras.getString("src");
            if (null != this.extras.getString("edit")) {
                editMode = true;
            }
        } else {
            extras = new Bundle();
        }
        // Titles must line up with the fragments list built in setupFragments: one album title in
        // edit mode, otherwise the frame title at index 0 and the album title at index 1.
        if (editMode) {
            tabTitles = new String[]{App.context().getResources().getString(R.string.publish_album_selector)};
        } else {
            tabTitles = new String[]{
                    getString(R.string.publish_video_screenshot)
                    , App.context().getResources().getString(R.string.publish_album_selector)
            };
        }
    }

    private void setupFragments() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11573).isSupported) {
            return;
        }
        // The photo fragment is always created, while the frame fragment is created only outside
        // edit mode and receives the video through its arguments.
        CoverPhotoFragment coverPhotoFragment = new CoverPhotoFragment();
        this.photoFragment = coverPhotoFragment;
        coverPhotoFragment.setListener(new CoverSelectListener() {
            public static ChangeQuickRedirect redirect;

            @Override
            public void onTitleChanged(String title) {
                if (PatchProxy.proxy(new Object[]{title}, this, redirect, false, 11567).isSupported) {
                    return;
                }
                albumTextView.setText(title);
            }

            @Override
            public void onReset() {
            }
        });
        if (!editMode) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("video", video);
            VideoCoverFragment videoCoverFragment = new VideoCoverFragment();
            videoCoverFragment.setArguments(bundle);
            this.videoFragment = videoCoverFragment;
            fragments.add(videoFragment);
            currentFragment = videoCoverFragment;
        }
        fragments.add(photoFragment);
        // In edit mode the photo fragment is the only page, so it starts out as current.
        if (editMode) {
            currentFragment = photoFragment;
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11585).isSupported) {
            return;
        }
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        tabLayout.setOnTabSelected((position) -> onTabSelected(position));
    }

    private void onTabSelected(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, redirect, false, 11588).isSupported) {
            return;
        }
        // position indexes fragments directly, so this relies on the pager's page order; a
        // fragment of neither type leaves the album button as it was.
        currentFragment = fragments.get(position);
        if (currentFragment instanceof VideoCoverFragment) {
            albumLayout.setVisibility(View.GONE);
        } else if (currentFragment instanceof CoverPhotoFragment) {
            albumLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateAlbumVisibility() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11595).isSupported) {
            return;
        }
        if (currentFragment instanceof CoverPhotoFragment) {
            albumLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11587).isSupported) {
            return;
        }
        // Pages, count and titles all come from fragments and tabTitles, so both must already be
        // filled when the adapter is created.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            public static ChangeQuickRedirect redirect;

            @Override
            public Fragment getItem(int position) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, redirect, false, 11568);
                if (proxyResult.isSupported) {
                    return (Fragment) proxyResult.result;
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, redirect, false, 11569);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, redirect, false, 11570);
                if (proxyResult.isSupported) {
                    return (CharSequence) proxyResult.result;
                }
                return tabTitles[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count (1 or 2), the ViewPager keeps every page's
        // fragment alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager, 1);
    }

    private void onSureClick() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11590).isSupported) {
            return;
        }
        // The dialog is shown before branching and is dismissed when either save message reaches
        // onMessage.
        loadingDialog.showSafely();
        if (currentFragment instanceof VideoCoverFragment) {
            saveVideoCover();
        } else if (currentFragment instanceof CoverPhotoFragment) {
            savePhotoCover();
        }
    }

    private void onAlbumClick() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11594).isSupported) {
            return;
        }
        if (!(currentFragment instanceof CoverPhotoFragment)) {
            return;
        }
        if (!(photoFragment instanceof CoverPhotoFragment)) {
            return;
        }
        CoverPhotoFragment fragment = (CoverPhotoFragment) photoFragment;
        fragment.toggleAlbumList();
    }

    private void saveVideoCover() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11596).isSupported) {
            return;
        }
        if (!(currentFragment instanceof VideoCoverFragment)) return;
        VideoCoverFragment fragment = (VideoCoverFragment) currentFragment;
        int position = fragment.getSeekPosition();
        // A seek position of 0 with an existing thumbnail path reuses that thumbnail as cover type
        // 0 and succeeds at once, without extracting a frame.
        if (position == 0 && video != null && !StringUtils2.isEmpty(video.getThumbNailPath())) {
            video.setCoverType(0);
            messageHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
        } else {
            if (video != null) {
                // keep the position within [0, duration]
                int duration = video.getDuration();
                // For a duration of 5000, a position of -20 becomes 0, 7000 becomes 5000, and 1200
                // stays 1200.
                position = Math.max(position, 0) > duration ? duration : Math.max(position, 0);
            }
            CoverPicker picker = new CoverPicker();
            // CoverPicker reports back through onSaveResult, where the first callback argument is
            // the status that decides success.
            picker.extractCover(video, position, (index, path) -> onSaveResult(index, path));
        }
    }

    private void onSaveResult(int status, String path) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), path}, this, redirect, false, 11574).isSupported) {
            return;
        }
        // Status 1 counts as success and every other value as failure; the handler delivers the
        // outcome to onMessage.
        messageHandler.sendEmptyMessage(status == 1 ? MSG_SAVE_SUCCESS : MSG_SAVE_FAIL);
    }

    private void savePhotoCover() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11584).isSupported) {
            return;
        }
        if (!(currentFragment instanceof CoverPhotoFragment)) return;
        CoverPhotoFragment fragment = (CoverPhotoFragment) currentFragment;
        // No picked photo means an immediate failure message.
        if (null == fragment.getSelectedPhoto()) {
            messageHandler.sendEmptyMessage(MSG_SAVE_FAIL);
        } else {
            PhotoModel selectedPhoto = fragment.getSelectedPhoto();
            // Edit mode replaces video with a new VideoModel that holds only cover type 1 and the
            // photo path; any video from the extras is not carried over.
            if (editMode) {
                if (selectedPhoto != null) {
                    video = new VideoModel();
                    video.setCoverType(1);
                    video.setPhotoCoverPath(selectedPhoto.getOriginalPath());
                    messageHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
                }
            } else if (selectedPhoto != null && video != null) {
                video.setCoverType(1);
                video.setPhotoCoverPath(selectedPhoto.getOriginalPath());
                messageHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
            } else {
                messageHandler.sendEmptyMessage(MSG_SAVE_FAIL);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, redirect, false, 11586).isSupported) {
            return;
        }
        int i = v.getId();
        if (i == R.id.select_cover_cancel) {
            // Cancel reports an unsuccessful selection to the tracker and closes the screen
            // without setting a result.
            finishWithResult(false);
            finish();

        } else if (i == R.id.select_cover_sure) {
            onSureClick();

        } else if (i == R.id.selector_cover_tv_album) {
            onAlbumClick();

        }
    }

    @Override
    public void onMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, redirect, false, 11591).isSupported) {
            return;
        }
        if (msg.what == MSG_SAVE_SUCCESS) {
            dismissLoading();
            // Success is tracked before the screen is left.
            finishWithResult(true);
            // When opened with src "video", the updated VideoModel goes back to the caller as
            // RESULT_OK. For any other source it is put into the original extras, and
            // PostVideoActivity is started with them.
            if (StringUtils2.isEqual(source, "video")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("video", video);
                intent.putExtras(bundle);
                this.setResult(RESULT_OK, intent);
                finish();
            } else {
                extras.putSerializable("video", video);
                PostVideoActivity.start(this, extras);
                finish();
            }
        } else if (msg.what == MSG_SAVE_FAIL) {
            dismissLoading();
            Toast.makeText(getContext(), "save fail", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11579).isSupported) {
            return;
        }
        super.onDestroy();
        // Clears the shared ThumbnailCutter instance's listener and then releases the instance as
        // this screen is destroyed.
        ThumbnailCutter.getInstance().setCutListener((ThumbnailCutter.CutImageListener) null);
        ThumbnailCutter.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11577).isSupported) {
            return;
        }
        // While the loading dialog is showing, the back key is swallowed, so a save in progress
        // keeps the screen open.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            return;
        }
        super.onBackPressed();
    }

    private void dismissLoading() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11576).isSupported) {
            return;
        }
        // Skips dismissal once the activity is finishing.
        if (!isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void finishWithResult(boolean success) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, redirect, false, 11580).isSupported) {
            return;
        }
        // Nothing is tracked before the fragments exist.
        if (currentFragment == null) return;
        PublishVideoTracker.trackCoverSelect(this, video, success);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11592).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.SelectVideoCoverActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.SelectVideoCoverActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 11572).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.SelectVideoCoverActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.SelectVideoCoverActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, redirect, false, 11589).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.SelectVideoCoverActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
