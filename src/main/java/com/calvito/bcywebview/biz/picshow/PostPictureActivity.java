/*
 * Shows a swipeable pager of images whose URLs come from the launching intent, with a page
 * counter, a save button and an orientation toggle. onCreate reads the intent extras first, then
 * builds one PictureFragment per URL and wires the buttons. The page listener keeps
 * currentPosition current, and saving reads it. Saving first checks the storage permission, then
 * downloads the current URL into the cache directory and passes the file to ImageSaveTask. If the
 * permission is missing, onRequestPermissionsResult repeats the same download once it is granted,
 * and onDestroy cancels any pending save.
 */
package com.calvito.bcywebview.biz.picshow;

import android.Manifest;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.biz.picshow.fragment.PictureFragment;
import com.calvito.bcywebview.utils.file.FileUtil;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.imageloader.NoOpImageDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostPictureActivity extends BaseActivity {

    /**
     * One fragment per URL, in the same order as imageUrls, so a pager position is both a list
     * index and a URL index.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private ViewPager viewPager;

    private TextView pageText, saveText, loadText;

    private LinearLayout buttonContainer;

    /**
     * Read from the "imageUrls" extra; initView iterates it, so the launching intent must supply
     * it.
     */
    private ArrayList<String> imageUrls;

    /**
     * Zero-based index of the visible page, starting from the "position" extra (default 0); the
     * save path reads it when a save begins.
     */
    private int currentPosition;

    private int totalCount;

    /**
     * Only the most recently started save is kept, so onDestroy can cancel just that one.
     */
    private ImageSaveTask saveTask;

    /**
     * Starts false, so the first tap on rotate requests landscape and the next one requests
     * portrait.
     */
    private boolean landscape;

    /**
     * onRequestPermissionsResult matches this code to tell its own storage request apart from
     * others.
     */
    private final static int PERMISSION_REQUEST_CODE = 2132;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newviewpicture);
        // Must run before initView, which reads imageUrls and currentPosition.
        initData();
        initView();
        initListener();
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        imageUrls = intent.getStringArrayListExtra("imageUrls");
        currentPosition = intent.getIntExtra("position", 0);

    }

    protected void initView() {
        saveText = (TextView) findViewById(R.id.tv_save);
        loadText = (TextView) findViewById(R.id.tv_load);
        buttonContainer = (LinearLayout) findViewById(R.id.btn_container);
        // The layout is shared, so this screen hides the load and check controls and shows save
        // and rotate.
        loadText.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_rotate).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_check).setVisibility(View.GONE);
        saveText.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pageText = (TextView) findViewById(R.id.tv_page);
        for (int i = 0; i < imageUrls.size(); i++) {
            Fragment fragment = new PictureFragment();
            Bundle args = new Bundle();
            String path = imageUrls.get(i);
            args.putString("path", path);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // The adapter serves fragments from the list just filled, so the list must be complete
        // before this call.
        viewPager.setAdapter(new PictureFragmentAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new PageChangeHandler());
        viewPager.setCurrentItem(currentPosition);
        totalCount = imageUrls.size();
        // The counter is one-based: with position 2 among 5 URLs it reads "3/5".
        pageText.setText((currentPosition + 1) + "/" + totalCount);
        pageText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        findViewById(R.id.tv_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (landscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    landscape = false;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    landscape = true;
                }
            }
        });
    }

    /**
     * Saves the current page's image, or starts a permission request when storage access is not
     * yet granted.
     */
    private void saveImage() {
        if (ActivityCompat.checkSelfPermission(PostPictureActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the platform says a rationale should be shown, only a toast appears and no
            // request is made, so a tap does nothing further.
            if (ActivityCompat.shouldShowRequestPermissionRationale(PostPictureActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                MyToast.show(PostPictureActivity.this, getString(R.string.vailed_permission));
            } else {
                ActivityCompat.requestPermissions(PostPictureActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        } else {
            // The URL is captured here, so the download callback saves this image even if the user
            // swipes away meanwhile.
            final String url = imageUrls.get(currentPosition);
            // Uri.encode escapes characters such as "/" and ":", so the whole URL becomes a single
            // file name inside the cache directory; only onSuccess is overridden.
            XImageLoader.getInstance().downloadImage(url, new File(getCacheDir(), Uri.encode(url)), new NoOpImageDownloadListener() {
                @Override
                public void onSuccess(File file) {
                    saveToFile(file, url);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final String url = imageUrls.get(currentPosition);
                    XImageLoader.getInstance().downloadImage(url, new File(getCacheDir(), Uri.encode(url)), new NoOpImageDownloadListener() {
                        @Override
                        public void onSuccess(File file) {
                            saveToFile(file, url);
                        }
                    });
                } else {
                    MyToast.show(this, getString(R.string.permission_deny));
                }
                break;
            default:
                // Other request codes go to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Wraps the downloaded file in a new ImageSaveTask, replacing the saveTask reference, and
     * reports the outcome with a toast.
     */
    private void saveToFile(File file, final String url) {
        // The task and the scan broadcast both take their file from the URL captured when the
        // save was started.
        saveTask = new ImageSaveTask(url, new ImageSaveTask.SaveCallback() {
            @Override
            public void onSuccess(String path) {
                // The media-scanner broadcast makes the saved file visible to gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(FileUtil.getFile(url));
                intent.setData(uri);
                sendBroadcast(intent);
                MyToast.show(PostPictureActivity.this,
                        getString(R.string.pic_saved));

            }

            @Override
            public void onError() {
                MyToast.show(PostPictureActivity.this,
                        getString(R.string.cant_save));
            }
        });
        saveTask.execute(file);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // saveTask stays null until the first save starts.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
    }

    /**
     * Returns the prebuilt fragments by index, so its count always equals the number of URLs.
     */
    class PictureFragmentAdapter extends FragmentPagerAdapter {

        public PictureFragmentAdapter(FragmentManager fm) {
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

    /**
     * Keeps currentPosition and the page counter in step with swipes; the other two callbacks are
     * left empty.
     */
    private class PageChangeHandler implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            pageText.setText(currentPosition + 1 + "/" + totalCount);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a fade once the activity is finishing.
        overridePendingTransition(R.anim.umeng_socialize_fade_in,
                R.anim.umeng_socialize_fade_out);
    }
}
