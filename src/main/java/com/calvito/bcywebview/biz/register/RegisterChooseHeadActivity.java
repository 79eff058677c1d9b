/*
 * Lets a newly registered user set an avatar. Tapping the image opens the photo picker in single
 * mode, and the chosen file goes to the crop library as a square crop. The cropped file is decoded
 * and previewed, which also swaps the not-finished label for the finished one. Tapping finished
 * saves four sized copies of the bitmap and starts AvatarUploader, which was given HeadImageHelper
 * as its callback. Skipping goes straight to the next screen, which is chosen by a stored
 * preference.
 */
package com.calvito.bcywebview.biz.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.biz.post.upload.UploadCallback;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.biz.apprecommend.RecommendAcgActivity;
import com.garnomex.biz.stage.main.MainActivity;
import com.calvito.bcywebview.biz.pc.AvatarUploader;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.garnomex.lib.base.sp.SPHelper;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class RegisterChooseHeadActivity extends BaseActivity implements View.OnClickListener
{
    private TextView skipView;
    private TextView finishedView;
    private TextView unfinishedView;
    private ImageView selectImage;
    AvatarUploader headUploader;
    private UploadCallback imageLoader;
    private ImageView headImage;
    /**
     * Holds the last decoded crop; it stays null until a crop is shown with network available, and
     * submitHead reads it.
     */
    private Bitmap bitmap;
    /**
     * Request code for the photo picker; crop results come back with 6709 instead.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_headimage_layout);
        this.initData();
        this.initPresenter();
        this.initViews();
        this.bindListeners();
    }

    @Override
    protected void initData()
    {
        this.imageLoader = new HeadImageHelper(this);
        this.headUploader = new AvatarUploader(this, this.imageLoader);
    }

    private boolean hasShownRecommend()
    {
        // A missing preference reads as false, so a first run goes to the recommendation screen.
        return SPHelper.getBoolean(this, "bcy_showrecommend", false);
    }

    final void goNext()
    {
        if(this.hasShownRecommend())
        {
            IntentUtils.startActivity(this, MainActivity.class);
        }
        else
        {
            IntentUtils.startActivity(this, RecommendAcgActivity.class);
        }

    }

    /**
     * Empty hook called between initData and initViews.
     */
    protected void initPresenter()
    {
    }

    protected void initViews()
    {
        this.skipView = (TextView)this.findViewById(R.id.register_headimage_skip_tv);
        this.finishedView = (TextView)this.findViewById(R.id.register_headimage_finished_tv);
        this.unfinishedView = (TextView)this.findViewById(R.id.register_headimage_nofinish_tv);
        this.selectImage = (ImageView)this.findViewById(R.id.register_headimage_select_img);
        this.headImage = (ImageView)this.findViewById(R.id.register_headimage_head_img);
        // Finished starts hidden, so its click cannot reach submitHead before a bitmap exists.
        this.unfinishedView.setVisibility(View.VISIBLE);
        this.finishedView.setVisibility(View.GONE);
        PickAlbumListener albumListener = new PickAlbumListener(this);
        PickCameraListener cameraListener = new PickCameraListener(this);
        // The loading dialog is built once here and shown by submitHead; its positive and negative
        // buttons get the album and camera listeners.
        this.progressDialog = (new LoadingDialog.LoadingDialogBuilder(this)).setPositiveListener(albumListener).setNegativeListener(cameraListener).setCancelText("取消上传").build();
    }

    protected void bindListeners()
    {
        this.skipView.setOnClickListener(this);
        this.finishedView.setOnClickListener(this);
        this.selectImage.setOnClickListener(this);
        this.headImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.register_headimage_skip_tv:
            this.goNext();
            break;
        case R.id.register_headimage_head_img:
        case R.id.register_headimage_select_img:
            this.pickImage();
            break;
        case R.id.register_headimage_finished_tv:
            this.submitHead();
        }

    }

    public void submitHead()
    {
        this.progressDialog.show();
        // Each copy is written under its own name with a falling float argument, all before
        // upload() is called.
        BitmapUtil.saveBitmap(this, this.bitmap, "fat", Boolean.valueOf(true), 500.0F, 100);
        BitmapUtil.saveBitmap(this, this.bitmap, "big", Boolean.valueOf(true), 150.0F, 90);
        BitmapUtil.saveBitmap(this, this.bitmap, "middle", Boolean.valueOf(true), 50.0F, 90);
        BitmapUtil.saveBitmap(this, this.bitmap, "small", Boolean.valueOf(true), 30.0F, 90);
        this.headUploader.upload();
    }

    public void pickImage()
    {
        Intent intent = new Intent(this, PhotoActivity.class);
        // Single mode is requested; the result is read back as one path extra.
        intent.putExtra(PhotoActivity.KEY_IS_SINGLE_MODE, true);
        this.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Crop results pass even when not OK, so a crop error with code 404 still reaches
        // handleCropResult; a picker result needs RESULT_OK.
        if(resultCode == RESULT_OK || requestCode == 6709)
        {
            if(requestCode == REQUEST_PICK_IMAGE)
            {
                try
                {
                    String path = data.getExtras().getString("path");
                    // The crop output always goes to the same file name in the temp directory; a
                    // missing data intent or path throws here and is only printed.
                    File tempFile = new File(BitmapUtil.getTempDirectory(this).toString(), "bcy_header_temp.jpg");
                    File sourceFile = new File(path);
                    Uri outputUri = Uri.fromFile(tempFile);
                    Crop.of(Uri.fromFile(sourceFile), outputUri).asSquare().start(this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(requestCode == 6709)
            {
                this.handleCropResult(resultCode, data);
            }
        }

    }

    private void handleCropResult(int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK)
        {
            Uri output = Crop.getOutput(data);
            this.showHead(output);
            // Tests the field, so after a blocked decode an earlier crop's bitmap still shows
            // finished.
            if(this.bitmap != null)
            {
                this.unfinishedView.setVisibility(View.GONE);
                this.finishedView.setVisibility(View.VISIBLE);
            }
        }
        else if(resultCode == 404)
        {
            // A 404 result code is treated as a crop error, and its message is toasted.
            MyToast.show(this, Crop.getError(data).getMessage());
        }

    }

    private void showHead(Uri uri)
    {
        if(uri != null)
        {
            // Without network the crop is not decoded and the preview stays unchanged.
            if(!NetworkUtils.isNetworkAvailable(this))
            {
                MyToast.show(this, this.getString(R.string.net_check_first));
            }
            else
            {
                this.bitmap = BitmapFactory.decodeFile(uri.getPath());
                this.headImage.setImageBitmap(this.bitmap);
            }
        }

    }
}
