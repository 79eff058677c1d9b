/*
 * Full-screen pager over a list of image URLs from the intent, with one PictureFragment per URL, a
 * "current/total" page counter, a rotate toggle and a save button. The position field is shared:
 * it starts from the intent, is updated by the page listener and is read by the save path, so a
 * save always targets the visible page. Saving first checks the storage permission, requesting it
 * if needed and retrying from onRequestPermissionsResult. It then has XImageLoader deliver a local
 * file for the URL, copies it with ImageSaveTask and broadcasts a media scan of the result.
 */
package com.calvito.bcywebview.biz.detail.mixweb;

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
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.picshow.ImageSaveTask;
import com.calvito.bcywebview.biz.picshow.fragment.PictureFragment;
import com.calvito.bcywebview.utils.file.FileUtil;
import com.garnomex.imageloader.XImageLoader;
import com.calvito.bcywebview.utils.universalimageloader.core.d.d;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MixWebImageViewActivity extends BaseActivity {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out the
     * storage request.
     */
    private static final int REQUEST_CODE_STORAGE = 2132;
    private ViewPager viewPager;


    private TextView pageText;
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> imageUrls;
    /**
     * Index of the visible page; the saved image is imageUrls.get(position).
     */
    private int position;
    private int imageCount;
    private boolean rightClickEnabled = false;
    private TextView saveView;
    private String userName;
    private ImageSaveTask saveTask;
    private boolean waterMark;
    private TextView checkView;
    private TextView loadView;
    private LinearLayout buttonContainer;
    /**
     * Tracks the orientation last requested by the rotate button; it starts false, so the first
     * tap switches to landscape.
     */
    private boolean landscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newviewpicture);
        readIntent();
        initViews();
        bindListeners();
    }


    protected void readIntent() {
        Intent intent = getIntent();
        imageUrls = intent.getStringArrayListExtra("imageUrls");
        position = intent.getIntExtra("position", 0);
        rightClickEnabled = intent.getBooleanExtra("right_click", false);
        userName = intent.getStringExtra("uname");
        // Watermarking is on unless the caller passes false.
        waterMark = intent.getBooleanExtra("water_mark", true);
    }

    protected void bindListeners() {
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    protected void initViews() {
        loadView = (TextView) findViewById(R.id.tv_load);
        saveView = (TextView) findViewById(R.id.tv_save);
        checkView = (TextView) findViewById(R.id.tv_check);
        buttonContainer = (LinearLayout) findViewById(R.id.btn_container);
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
        // A true right_click extra hides the save button, so no save can start from this screen.
        if (rightClickEnabled) {
            saveView.setVisibility(View.GONE);
        } else {
            saveView.setVisibility(View.VISIBLE);
        }
        loadView.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
        checkView.setVisibility(View.GONE);


        viewPager = (ViewPager) findViewById(R.id.pager);
        pageText = (TextView) findViewById(R.id.tv_page);

        // The imageUrls extra is required here, since size() is called on it directly.
        for (int i = 0; i < imageUrls.size(); i++) {
            Fragment fragment = new PictureFragment();
            Bundle bundle = new Bundle();
            bundle.putString("path", imageUrls.get(i));
            bundle.putSerializable("uname", userName);
            bundle.putBoolean("water_mark", waterMark);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The adapter serves the fragments list built above, so the list must be complete before
        // the adapter is set.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Page numbers shown to the user are one-based: opening at position 2 of 5 images shows
        // "3/5".
        viewPager.setCurrentItem(position);
        imageCount = imageUrls.size();
        int showPosition = position + 1;
        pageText.setText(showPosition + "/" + imageCount);
        pageText.setVisibility(View.VISIBLE);
    }

    private void saveImage() {
        // Granted: load and save at once. Denied with a rationale due: only a toast, no request.
        // Otherwise: ask for the permission and continue in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                MyToast.show(this, getString(R.string.vailed_permission));
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
            }
        } else {
            // The loader calls back with a local file for the current URL, which is handed to
            // saveFile.
            XImageLoader.getInstance().a(imageUrls.get(position), com.calvito.bcywebview.utils.universalimageloader.b.b.c,
                    new d() {
                        public void a(final String url, File imgFile, String memoryKey) {
                            //保存图片
                            saveFile(imgFile);
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_STORAGE) {
            // Only a single granted result counts as success; any other outcome shows the failure
            // toast and nothing is saved.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                XImageLoader.getInstance().a(imageUrls.get(position), com.calvito.bcywebview.utils.universalimageloader.b.b.c,
                        new d() {
                            public void a(final String url, File imgFile, String memoryKey) {
                                //保存图片
                                saveFile(imgFile);
                            }
                        });
            } else {
                MyToast.show(this, getString(R.string.operation_fail));
            }
        } else {
            // Request codes other than the storage one are passed on to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void saveFile(File imgFile) {
        // The task is kept in a field so onDestroy can cancel it.
        saveTask = new ImageSaveTask(imageUrls.get(position), new ImageSaveTask.SaveCallback() {
            @Override
            public void onSaved(String filePath) {
                // The media scan broadcast makes the newly written file visible to gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(filePath));
                intent.setData(uri);
                sendBroadcast(intent);
                MyToast.show(MixWebImageViewActivity.this, getString(R.string.pic_saved));
            }

            @Override
            public void onFinished() {
                // Shows the same saved toast as onSaved.
                MyToast.show(MixWebImageViewActivity.this, getString(R.string.pic_saved));
            }
        });
        saveTask.execute(imgFile);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveTask != null) {
            // Cancels a save still running when the activity goes away, so its callbacks do not
            // show toasts afterwards.
            saveTask.cancel(true);
        }
    }

    //ViewPager的adatper
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instances created in initViews rather than building new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // 设置position，选中页
            position = index;
            // The index is zero-based, so index 0 of 4 images shows "1/4".
            pageText.setText((index + 1) + "" + "/" + imageCount);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Overridden without calling super, so the activity passes no saved view or fragment state to
     * the framework.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a fade.
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

}
