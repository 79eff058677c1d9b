/*
 * Shows a pager of images with a page counter and lets a logged-in user swap previews for original
 * images and save originals. onCreate reads the intent extras and binds views, then loadData
 * fetches the detail for detailType. On success it parses the "data" field into an OrignPic and
 * builds the pages and listeners, and on failure it turns failText into a retry button.
 * originPic's multis list is indexed in parallel with imageUrls, and loadedFlags records which
 * positions already show the original. Saving goes permission check, then saveCurrentImage, then
 * either a cached file or downloadAndSave with a progress dialog, then saveToFile and
 * ImageSaveTask.
 */
package com.calvito.bcywebview.biz.picshow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.picshow.fragment.PictureFragment;
import com.calvito.bcywebview.utils.file.FileUtil;
import com.garnomex.imageloader.NoOpImageDownloadListener;
import com.garnomex.imageloader.XImageLoader;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.OrignPic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity for viewing the images
 *
 * Users can save images if he/she has logged in.
 *
 * Users can download other's image's originals if he/she has logged in.
 */

public class ViewPictureActivity2 extends BaseActivity {

    /**
     * Stays empty until initPages runs after a successful load, so until then the pager has no
     * pages.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private ViewPager viewPager;

    private TextView pageText, saveText, checkText, failText, rotateText;

    private LinearLayout buttonContainer;

    /**
     * Comes from the intent; initPages may replace entries with original-image paths that are
     * already cached.
     */
    private List<String>  imageUrls;

    /**
     * Progress dialog for saving; initView gives it a first instance, and showSaveDialog replaces
     * it for each uncached save.
     */
    private LoadingDialog loadingDialog;

    /**
     * Shown while an original is downloaded for viewing; it is assigned only by
     * showProgressDialog.
     */
    private LoadingDialog progressDialog;

    private ImageSaveTask saveTask;

    /**
     * Preview URL of the page being saved; saveToFile reads it later to name the target, and each
     * new save overwrites it.
     */
    private String saveUrl;

    /**
     * Null until loadData succeeds; the click and page listeners that read it are attached only in
     * showContent.
     */
    private OrignPic originPic;

    private int currentPosition;

    private int totalCount;

    /**
     * Maps position to true once that page shows its original; missing keys read as false.
     */
    private SparseBooleanArray loadedFlags = new SparseBooleanArray();

    /**
     * waterMark defaults to true when the "water_mark" extra is absent.
     */
    private boolean waterMark, landscape;

    private DetailType detailType;

    /**
     * Passed to every fragment under the "uname" key.
     */
    private String userName;

    private final static int PERMISSION_REQUEST_CODE = 2132;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newviewpicture);
        initData();
        initView();
        // Listeners are not attached here because they need originPic; showContent attaches them
        // after the load.
        loadData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.umeng_socialize_fade_in,
                R.anim.umeng_socialize_fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        imageUrls = intent.getStringArrayListExtra("imageUrls");
        currentPosition = intent.getIntExtra("position", 0);
        userName = intent.getStringExtra("uname");
        waterMark = intent.getBooleanExtra("water_mark", true);
        detailType = (DetailType) intent.getSerializableExtra("detailtype");
    }

    /**
     * Runs from showContent, so save, check and page-change handling exist only once content has
     * loaded.
     */
    protected void initListener() {

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ActivityCompat.checkSelfPermission(ViewPictureActivity2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ){
                    if(ActivityCompat.shouldShowRequestPermissionRationale(ViewPictureActivity2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        MyToast.show(ViewPictureActivity2.this, getString(R.string.vailed_permission));
                    }else {
                        ActivityCompat.requestPermissions(ViewPictureActivity2.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                    }
                }else {
                    saveCurrentImage();
                }
            }
        });

        checkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check button needs a login; it hides itself before loading the original for
                // the current page.
                if (UserManager.isLogin(ViewPictureActivity2.this)) {
                    setCheckVisibility(View.GONE);
                    loadOriginalImage(currentPosition);
                } else {
                    MyToast.show(ViewPictureActivity2.this, getString(R.string.login_first));
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Counter is one-based, for example index 0 of 4 reads "1/4".
                pageText.setText((currentPosition + 1) + "/" + totalCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case PERMISSION_REQUEST_CODE:
                // Only a single granted result continues to saveCurrentImage; anything else shows
                // a denial toast.
                if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    saveCurrentImage();
                }else{
                    MyToast.show(this, getString(R.string.permission_deny));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Creates a fresh dialog each time, starts it at 0 and stops touches outside from closing it.
     */
    private void showSaveDialog() {
        loadingDialog = new LoadingDialog(this, R.style.Dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog.setProgress(0);
    }

    private void showProgressDialog() {
        progressDialog = new LoadingDialog(this, R.style.Dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Returns quietly when there are no originals or position is past their end; with 3 originals,
     * position 3 does nothing. A cached original is shown at once, otherwise it is downloaded
     * behind a dialog.
     */
    private void loadOriginalImage(int position) {
        if (originPic.getMultis() == null || originPic.getMultis().isEmpty())
            return;

        if (position >= originPic.getMultis().size())
            return;

        String path = originPic.getMultis().get(position).getPath();
        if (isCached(path)) {
            ((PictureFragment) fragments.get(position)).showImage(path, true);
            loadedFlags.put(position, true);
        } else {
            showProgressDialog();
            downloadImage(path, position);
        }
    }

    /**
     * Requires a login and originPic.isDownload(); it saves the original at this index but names
     * the target from the preview URL in saveUrl.
     */
    private void saveCurrentImage() {
        if (UserManager.isLogin(ViewPictureActivity2.this)) {
            if (originPic.isDownload()) {

                if (originPic.getMultis() == null || originPic.getMultis().isEmpty())
                    return;

                if (currentPosition >= originPic.getMultis().size())
                    return;

                // saveUrl is set before either branch because saveToFile reads it, possibly after
                // an asynchronous download.
                saveUrl = imageUrls.get(currentPosition);
                String path = originPic.getMultis().get(currentPosition).getPath();
                if (isCached(path)) {
                    // isCached just returned true, so the disk cache has a file for this path.
                    File file = XImageLoader.getInstance().getDiskCacheFile(path);
                    saveToFile(file);
                } else {
                    showSaveDialog();
                    downloadAndSave(path);
                }
            } else {
                MyToast.show(ViewPictureActivity2.this, getString(R.string.cant_save));
            }
        } else {
            MyToast.show(ViewPictureActivity2.this, getString(R.string.login_first));
        }
    }

    /**
     * Shows the cached original for a position not yet marked and hides the check button, or shows
     * the button when nothing is cached; an already-loaded position just hides it.
     */
    public void updateItem(int position) {
        if (!loadedFlags.get(position)) {
            String path = originPic.getMultis().get(position).getPath();
            if (isCached(path)) {
                ((PictureFragment) fragments.get(position)).showImage(path, true);
                setCheckVisibility(View.GONE);
                loadedFlags.put(position, true);
            } else {
                setCheckVisibility(View.VISIBLE);
            }
        } else {
            setCheckVisibility(View.GONE);
        }
    }

    /**
     * View.post queues the change on the view's UI thread, so callers need not be on that thread
     * themselves.
     */
    private void setCheckVisibility(final int visibility) {
        checkText.post(new Runnable() {
            @Override
            public void run() {
                checkText.setVisibility(visibility);
            }
        });
    }


    /**
     * Downloads an original for viewing into a cache file named by Uri.encode(path), then
     * dismisses the progress dialog and shows the image in that page's fragment.
     */
    private void downloadImage(final String path, final int position) {
        XImageLoader.getInstance().downloadImage(path, new File(getCacheDir(), Uri.encode(path)), new NoOpImageDownloadListener() {
            @Override
            public void onSuccess(File file) {
                try {
                    // The dialog is dismissed only while the activity is not finishing and the
                    // dialog is still visible.
                    if (!ViewPictureActivity2.this.isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ((PictureFragment) fragments.get(position)).showImage(path, true);
                    loadedFlags.put(position, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Downloads the original for saving while driving loadingDialog's progress, then hands the
     * file to saveToFile.
     */
    private void downloadAndSave(String url) {
        XImageLoader.getInstance().downloadImage(url, new File(getCacheDir(), Uri.encode(url)),
                new NoOpImageDownloadListener() {

                    @Override
                    public void onSuccess(File file) {
                        // onProgress also tops out at 99, so the bar holds at 99 while the file is
                        // written.
                        loadingDialog.setProgress(99);
                        saveToFile(file);
                    }

                    @Override
                    public void onProgress(float progress) {
                        // The fraction is scaled to 0–99, and the int cast truncates: 0.25 gives 24.
                        int p = (int) (progress * 99.0F);
                        loadingDialog.setProgress(p);
                    }
                }
        );
    }


    private void saveToFile(File file) {
        // Copies saveUrl once, so both callbacks use the URL of the save that started this task.
        final String url = saveUrl;
        saveTask = new ImageSaveTask(url, new ImageSaveTask.SaveCallback() {
            @Override
            public void onSuccess(String path) {
                // Both outcomes dismiss the dialog; in the cached path it was never shown, so
                // isShowing is false and nothing happens.
                if (!ViewPictureActivity2.this.isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The media-scanner broadcast makes the saved file visible to gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(FileUtil.getFile(url));
                intent.setData(uri);
                sendBroadcast(intent);
                MyToast.show(ViewPictureActivity2.this,
                        getString(R.string.pic_saved));

            }

            @Override
            public void onError() {
                if (!ViewPictureActivity2.this.isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                MyToast.show(ViewPictureActivity2.this,
                        getString(R.string.cant_save));
            }
        });
        saveTask.execute(file);
    }

    /**
     * Requests the detail for detailType; the response's "data" value is read as a string and
     * parsed by Gson, and any parse or network failure leads to showLoadError.
     */
    protected void loadData() {
        ApiRequest request = new ApiRequest(this);
        request.request(detailType, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String data = object.getString("data");
                    Gson gson = new Gson();
                    originPic = gson.fromJson(data, OrignPic.class);
                    showContent();
                } catch (Exception e) {
                    showLoadError();
                }
            }

            @Override
            public void onError(String response) {
                showLoadError();
            }
        });
    }

    /**
     * Shows the failure text and turns it into a retry button that calls loadData again.
     */
    private void showLoadError() {
        failText.setText(getString(R.string.base_progressbar_failed));
        failText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void showContent() {
        // initPages sets the counter for the first page itself, because the page listener is added
        // after setCurrentItem.
        initPages();
        initListener();
        failText.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
    }

    protected void initView() {
        // Gives loadingDialog an instance before any save, since the cached save path never calls
        // showSaveDialog.
        loadingDialog = new LoadingDialog(this);
        saveText = (TextView) findViewById(R.id.tv_save);
        checkText = (TextView) findViewById(R.id.tv_check);
        failText = (TextView) findViewById(R.id.tv_load);
        rotateText = (TextView) findViewById(R.id.tv_rotate);
        buttonContainer = (LinearLayout) findViewById(R.id.btn_container);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pageText = (TextView) findViewById(R.id.tv_page);
        // The flag starts false, so the first tap requests portrait and sets it true, and the next
        // requests sensor landscape.
        rotateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (landscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    landscape = false;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    landscape = true;
                }
            }
        });
    }

    /**
     * For each URL it checks the original at the same index; a cached one sets "is_big", replaces
     * the URL with the original path and marks the position loaded. With 4 URLs and 2 originals,
     * indices 2 and 3 keep their previews.
     */
    private void initPages() {
        for (int i = 0; i < imageUrls.size(); i++) {
            Fragment fragment = new PictureFragment();
            Bundle args = new Bundle();
            if (originPic.getMultis() != null && i < originPic.getMultis().size()) {
                String path = originPic.getMultis().get(i).getPath();
                if (isCached(path)) {
                    args.putBoolean("is_big", true);
                    imageUrls.set(i, originPic.getMultis().get(i).getPath());
                    loadedFlags.put(i, true);
                    if (i == currentPosition) {
                        setCheckVisibility(View.GONE);
                    }
                }
            }

            // Every fragment gets its path, its index, the user name and the watermark flag as
            // arguments.
            args.putString("path", imageUrls.get(i));
            args.putInt("index", i);
            args.putSerializable("uname", userName);
            args.putBoolean("water_mark", waterMark);
            fragment.setArguments(args);
            fragments.add(fragment);
        }

        // The adapter is set only after the list is filled, because its count is read from
        // fragments.
        viewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(currentPosition);
        totalCount = imageUrls.size();
        pageText.setText((currentPosition + 1) + "/" + totalCount);
        pageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveTask != null) {
            saveTask.cancel(true);
        }
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState, including
     * fragment state.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    /**
     * A path counts as cached when the loader returns a disk-cache file for it; the result is a
     * boxed Boolean.
     */
    private Boolean isCached(String url) {
        return XImageLoader.getInstance().getDiskCacheFile(url) != null;
    }

    /**
     * Returns the fragments built by initPages by index, so its count equals the number of URLs.
     */
    class PhotoPagerAdapter extends FragmentPagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
