/*
 * Lets the user choose a cover for a video, either as a frame taken from the video at a seek
 * position or as a photo from the album, and then hands the updated VideoModel back. Launches go
 * through PermissionLauncher, and onCreate builds the tabs, the fragments and a ViewPager whose
 * pages follow the fragments list in order. Confirming shows a loading dialog and saves through
 * the current fragment. Each save outcome goes through the WeakHandler as MSG_SAVE_OK or
 * MSG_SAVE_FAIL to handleMsg, which either returns a result or opens PostVideoActivity. In edit
 * mode only the album tab exists.
 */
package com.calvito.bcywebview.biz.post.uploadvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.base.view.tab.BcyTabLayout;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.biz.publish.uploadvideo.CoverPhotoFragment;
import com.garnomex.biz.publish.uploadvideo.VideoCoverFragment;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionLauncher;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionCallback;
import com.garnomex.biz.publish.uploadvideo.cover.CoverPicker;
import com.garnomex.biz.publish.uploadvideo.cover.ThumbnailCutter;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.biz.publish.uploadvideo.track.PublishVideoTracker;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频封面选择 Activity
 * first fragment: ScreenshotFragment  second fragment: AlbumFragment
 *
 */
public class SelectVideoCoverActivity extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler {

    /**
     * Album picker header: shown only while the album fragment is current, and a click on it
     * toggles the fragment's album list.
     */
    private LinearLayout albumContainer;
    /**
     * Its text is set from the album fragment's onTitleChanged callback.
     */
    private TextView albumTextView;

    private TextView cancelButton;
    private TextView sureButton;

    private BcyTabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * Decides which save path confirmSelection takes; set in initFragments and changed by showTab.
     */
    private Fragment currentFragment;

    private Fragment screenshotFragment;

    private Fragment albumFragment;

    /**
     * Taken from the "video" extra and may be null; an album save in edit mode replaces it with a
     * new model.
     */
    private VideoModel videoModel;

    /**
     * Screenshot fragment at index 0 and album at index 1, or only the album in edit mode; indexes
     * must line up with tabTitles.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private LoadingDialog loadingDialog;

    /**
     * Never null once initData has run; it is reused as the extras passed to PostVideoActivity.
     */
    private Bundle extras;

    private WeakHandler handler;

    /**
     * One title per fragment, in the same order as fragments.
     */
    private String[] tabTitles;//tab标题

    /**
     * True whenever the "edit" extra is present, whatever its value.
     */
    private boolean isEditMode;

    /**
     * "POST_VIDEO" makes the activity return its result to the caller; any other value, or null,
     * opens PostVideoActivity instead.
     */
    private String source;

    private int MSG_SAVE_OK = 1;

    private int MSG_SAVE_FAIL = 2;

    /**
     * 启动封面选择
     *
     * @param activity 启动的 Activity
     * @param intent   附加参数，可以为 null
     * @param callback 回调
     */
    public static void launch(Context activity, Bundle intent, PermissionCallback callback) {
        // Started without a result: noResult is true and requestCode is -1.
        launchInternal(activity, intent, true, -1, callback);
    }

    /**
     * 启动封面选择
     *
     * @param activity    启动的 Activity
     * @param intent      附加参数，可以为 null
     * @param requestCode 请求 code
     * @param callback    回调
     */
    public static void launchForResult(Context activity, Bundle intent, int requestCode, PermissionCallback callback) {
        launchInternal(activity, intent, false, requestCode, callback);
    }

    /**
     * The caller's bundle is copied into the intent's extras, and the start is routed through
     * PermissionLauncher, which receives the callback.
     */
    private static void launchInternal(Context activity, Bundle requestIntent, boolean noResult, int requestCode, PermissionCallback callback) {
        Intent intent = new Intent(activity, SelectVideoCoverActivity.class);
        if (requestIntent != null) {
            intent.putExtras(requestIntent);
        }

        PermissionLauncher.startIntentWithPermission(activity, intent, noResult, requestCode, callback);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_video_cover);
        setSwipeBackEnabled(false);
        // Order matters: initData sets isEditMode and videoModel for initFragments, views must
        // exist before listeners bind, the adapter needs the fragments, and updateAlbumVisibility
        // reads the currentFragment set by initFragments.
        initData();
        initViews();
        initFragments();
        bindListeners();
        initAdapter();
        updateAlbumVisibility();
    }

    public void initViews() {
        cancelButton = (TextView) findViewById(R.id.select_cover_cancel);
        sureButton = (TextView) findViewById(R.id.select_cover_sure);
        tabLayout = (BcyTabLayout) findViewById(R.id.select_cover_tab_layout_container);
        viewPager = (ViewPager) findViewById(R.id.select_cover_vp);
        albumContainer = (LinearLayout) findViewById(R.id.selector_cover_tv_album);
        // Hidden by default; updateAlbumVisibility shows it again when the album is the first
        // page.
        albumContainer.setVisibility(View.GONE);
        albumTextView = (TextView) findViewById(R.id.selector_cover_tv_album_ar);

        // Shown while a cover is saved and dismissed in handleMsg.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(getResources().getString(R.string.video_upload_thumbnail_generate)).build();
        initTabs();
    }

    private void initTabs() {
        tabLayout.setTabTextBold(true);
        tabLayout.setTabTextColor(Color.WHITE);
        tabLayout.setTextSelectedColor(Color.WHITE);
        tabLayout.setIndicateColor(Color.WHITE);
        tabLayout.setTabIndicateHeight(UIUtils.dip2px(3, this));
        tabLayout.setTabTextSize(UIUtils.dip2px(15, this));
    }

    @Override
    public void initData() {
        handler = new WeakHandler(this);
        extras = getIntent().getExtras();
        if (extras != null) {
            videoModel = (VideoModel) extras.getSerializable("video");
            source = extras.getString("src");
            // Only the presence of a string under "edit" is checked, not its content.
            if (extras.getString("edit") != null) isEditMode = true;
        } else extras = new Bundle();

        // Edit mode has a single album tab; otherwise the screenshot tab comes first, matching the
        // fragments order.
        if (isEditMode) tabTitles = new String[]{getResources().getString(R.string.album_selector)};
        else tabTitles = new String[]{getString(R.string.video_screenshot), getString(R.string.album_selector)};
    }

    private void initFragments() {
        // The album fragment is created in both modes and its title callback drives albumTextView.
        albumFragment = new CoverPhotoFragment();
        ((CoverPhotoFragment) albumFragment).setListener(new com.garnomex.biz.publish.uploadvideo.SelectVideoCoverActivity.CoverSelectListener() {
            @Override
            public void onTitleChanged(String newUri) {
                albumTextView.setText(newUri);
            }

            @Override
            public void onReset() {
            }
        });
        // The screenshot fragment receives the video model as its "video" argument so it can seek
        // through the video.
        if (!isEditMode) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("video", videoModel);
            screenshotFragment = new VideoCoverFragment();
            screenshotFragment.setArguments(bundle);
            fragments.add(screenshotFragment);
            currentFragment = screenshotFragment;
        }
        fragments.add(albumFragment);
        if (isEditMode) currentFragment = albumFragment;
    }

    public void bindListeners() {
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        albumContainer.setOnClickListener(this);


        // Tab selections are handled by TabSelectListener, which is given this activity.
        tabLayout.setOnTabSelected(new TabSelectListener(this));
    }

    /**
     * tabIndex indexes fragments directly, so it relies on tabs and fragments sharing one order.
     */
    void showTab(int tabIndex) {
        currentFragment = fragments.get(tabIndex);

        if (currentFragment instanceof VideoCoverFragment) {
            albumContainer.setVisibility(View.GONE);
        } else if (currentFragment instanceof CoverPhotoFragment) {
            albumContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only ever shows the container; hiding at start is done in initViews.
     */
    private void updateAlbumVisibility() {
        if (currentFragment instanceof CoverPhotoFragment) {
            albumContainer.setVisibility(View.VISIBLE);
        }
    }


    public void initAdapter() {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };

        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page loaded, so fragment state survives tab
        // switches.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager, 1);
    }

    private void confirmSelection() {
        // The dialog is shown before saving and is dismissed only by handleMsg.
        loadingDialog.showDialog();
        if (currentFragment instanceof VideoCoverFragment) {
            //保存视频截图
            saveScreenshotCover();
        } else if (currentFragment instanceof CoverPhotoFragment) {
            //保存相册封面
            saveAlbumCover();
        }
    }

    private void onAlbumClicked() {
        if (currentFragment instanceof CoverPhotoFragment) {
            if (!(albumFragment instanceof CoverPhotoFragment)) return;
            ((CoverPhotoFragment) albumFragment).toggleAlbumList();
        }
    }

    /**
     * A seek position of 0 reuses the video's existing thumbnail path as cover type 0 without
     * extracting a frame. Otherwise the position is clamped and a frame is extracted: for duration
     * 10000, a seek of -50 becomes 0 and 12000 becomes 10000.
     */
    private void saveScreenshotCover() {
        if (currentFragment instanceof VideoCoverFragment) {
            int currentTimeMS = ((VideoCoverFragment) currentFragment).getSeekPosition();
            if (currentTimeMS == 0 && videoModel != null && !StringUtils2.isEmpty(videoModel.getThumbNailPath())) {
                videoModel.setCoverType(0);
                handler.sendEmptyMessage(MSG_SAVE_OK);
            } else {
                if (videoModel != null) {
                    int duration = videoModel.getDuration();
                    // clamp the selected position to [0, duration]
                    currentTimeMS = Math.max(currentTimeMS, 0) > duration ? duration : Math.max(currentTimeMS, 0);
                }
                CoverPicker thumbnailGenerator = new CoverPicker();
                // The callback is given this activity so the extraction outcome can be reported
                // back.
                ThumbnailCallback thumbnailCallback = new ThumbnailCallback(this);
                thumbnailGenerator.extractCover(videoModel, currentTimeMS, thumbnailCallback);
            }
        }
    }

    /**
     * Status 1 means success and any other status means failure; message is ignored.
     */
    final void notifyResult(int status, String message) {
        if (status == 1) {
            handler.sendEmptyMessage(MSG_SAVE_OK);
        } else {
            handler.sendEmptyMessage(MSG_SAVE_FAIL);
        }
    }

    /**
     * An album save needs a selected photo and stores its original path with cover type 1.
     */
    private void saveAlbumCover() {
        if (currentFragment instanceof CoverPhotoFragment) {
            CoverPhotoFragment albumFragment = (CoverPhotoFragment) currentFragment;
            if (albumFragment.getSelectedPhoto() == null) {
                handler.sendEmptyMessage(MSG_SAVE_FAIL);
            } else {
                PhotoModel model = albumFragment.getSelectedPhoto();
                // In edit mode a new VideoModel holds only the cover type and path; any model that
                // came in with the launch is dropped.
                if (isEditMode) {
                    if (model != null) {
                        videoModel = new VideoModel();
                        videoModel.setCoverType(1);
                        videoModel.setPhotoCoverPath(model.getOriginalPath());
                        handler.sendEmptyMessage(MSG_SAVE_OK);
                    }
                } else {
                    // Outside edit mode the launched model must exist, or the save fails.
                    if (model != null && videoModel != null) {
                        videoModel.setCoverType(1);
                        videoModel.setPhotoCoverPath(model.getOriginalPath());
                        handler.sendEmptyMessage(MSG_SAVE_OK);
                    } else {
                        handler.sendEmptyMessage(MSG_SAVE_FAIL);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_cover_cancel) {
            // Cancel records an unsuccessful selection and closes without setting a result.
            saveVideoModel(false);
            finish();
        } else if (id == R.id.select_cover_sure) {
            confirmSelection();
        } else if (id == R.id.selector_cover_tv_album) {
            onAlbumClicked();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_SAVE_OK) {
            dismissLoading();
            //返回封面选择结果

            saveVideoModel(true);
            if (StringUtils2.isEqual(source, "POST_VIDEO")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("video", videoModel);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The original launch extras travel on with the updated "video" model.
                extras.putSerializable("video", videoModel);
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
        super.onDestroy();
        //需要解绑
        ThumbnailCutter.getInstance().setCutListener((ThumbnailCutter.CutImageListener) null);
        ThumbnailCutter.getInstance().release();
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while a save is in progress, so the pending handler message still finds
        // the activity.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            return;
        }
        super.onBackPressed();
    }

    private void dismissLoading() {
        // Skipped once finishing, when the window is already closing.
        if (!isFinishing()) {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
        }
    }

    private void saveVideoModel(boolean isSuccess) {
        // No tracking happens when no fragment was ever made current.
        if (currentFragment == null) {
            return;
        }

        PublishVideoTracker.trackCoverSelect(this, videoModel, isSuccess);
    }

    /**
     * Callbacks for cover changes: one when the cover is cleared and one with the new cover path.
     */
    public interface CoverListener {
        void onCoverCleared();

        void onCoverPathChanged(String newPath);
    }
}
