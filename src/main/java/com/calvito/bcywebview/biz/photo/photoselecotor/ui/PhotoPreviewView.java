package com.calvito.bcywebview.biz.photo.photoselecotor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.utils.file.FileTypeDetector;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.photo.image.MediaImageUtils;
import com.garnomex.commonbiz.photo.polites.GestureImageView;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.imageloader.XImageBitmapListener;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.image.ImageResize;
import com.garnomex.lib.base.image.ResizeCallback;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhotoPreviewView extends LinearLayout implements View.OnClickListener{

    /**
     * Target for bitmaps from the resize, fallback and network paths.
     */
    private GestureImageView contentImage;
    /**
     * Made visible only for local files that pass the type check in showPhoto, and hidden for
     * every other photo.
     */
    private BcyImageView gifImage;
    private ProgressBar loadingBar;
    /**
     * Read once from settings at construction and passed to ImageResize.resizeImage for every
     * local photo.
     */
    private long compressSize;
    /**
     * Held here instead of being set on the layout, so onClick can pass on the child view that was
     * tapped.
     */
    private OnClickListener onClickListener;

    public PhotoPreviewView(Context context) {
        super(context);
        // Inflates with attachToRoot true, so the three children looked up next must exist in
        // view_photopreview or the setOnClickListener calls below fail.
        LayoutInflater.from(context).inflate(R.layout.view_photopreview, this, true);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading_vpp);
        contentImage = (GestureImageView) findViewById(R.id.iv_content_vpp);
        gifImage = (BcyImageView)findViewById(R.id.gif_content_vpp);
        contentImage.setOnClickListener(this);
        gifImage.setOnClickListener(this);
        compressSize = BcySettings.get(SettingsInterface.class)
                .getCompressBitmapSize();
    }

    /**
     * The attribute set is ignored, so XML inflation gets the same setup as the one-argument
     * constructor.
     */
    public PhotoPreviewView(Context context, AttributeSet attribute) {
        this(context);
    }

    /**
     * defStyle and the attributes are ignored in the same way.
     */
    public PhotoPreviewView(Context context, AttributeSet attribute, int defStyle) {
        this(context);
    }

    public void showPhoto(final PhotoModel photo) {
        // A photo without an original path returns at once, leaving the current image and loading
        // bar unchanged.
        if (TextUtils2.isNullOrEmpty(photo.getOriginalPath())) {
            return;
        }
        String path ;
        if(photo.isHttp()){
            path = photo.getOriginalPath();
        }else {
            path = "file://" + photo.getOriginalPath();
        }

        File file = new File(photo.getOriginalPath());
        if (!photo.isHttp() &&
                TextUtils2.isNonEmptyEqual(new FileTypeDetector().detectFileType(file),"")) {
            // The progress bar is hidden before loading starts and no listener is passed, so the
            // outcome of this load is not observed.
            gifImage.setVisibility(VISIBLE);
            loadingBar.setVisibility(GONE);
            XImageLoader.getInstance().displayImage(file, gifImage, null);

        } else {
            gifImage.setVisibility(GONE);
            if(!photo.isHttp()) {
                // Copied into a final local so the anonymous callback can capture it.
                final String actualPath = path;
                ImageResize.resizeImage(
                        photo.getOriginalPath(), new ResizeCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // A null bitmap returns early and leaves loadingBar visible.
                                if (bitmap == null) return;
                                // Rotates by the EXIF angle read from the original file so the
                                // image shows in its recorded orientation.
                                Bitmap mapTemp =MediaImageUtils.rotateBitmap(bitmap,
                                        MediaImageUtils.getExifRotation(photo.getOriginalPath()));
                                contentImage.setImageBitmap(mapTemp);
                                loadingBar.setVisibility(GONE);
                            }

                            @Override
                            public void onFailure() {
                                setImageView(actualPath);
                            }
                        }, compressSize, photo.getImageType());

            }else{
                setImageViewOnline(path);
            }
        }
    }

    /**
     * On success shows the bitmap and hides the bar, except that a null bitmap changes nothing. On
     * failure shows the acg_checked drawable.
     */
    private void setImageView(String path) {
        XImageLoader.getInstance().
                getBitmap(path, null, new XImageBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        contentImage.setImageBitmap(bitmap);
                        loadingBar.setVisibility(GONE);
                    }

                    @Override
                    public void onFailed() {
                        contentImage.setImageResource(R.drawable.acg_checked);
                        loadingBar.setVisibility(GONE);
                    }
                });
    }

    /**
     * Fetches actualPath with a GET and decodes the body in two passes. A bounds-only pass picks
     * inSampleSize, then a full decode runs on Schedulers.io() and its result is shown on the main
     * thread.
     */
    private void setImageViewOnline(String actualPath) {
        BCYNetworkUtils.enqueueGet(actualPath, false, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, SsResponse<String> response) {
                try {
                    final InputStream in = response.raw().getBody().in();
                    final BufferedInputStream bufIn = new BufferedInputStream(in);
                    BitmapFactory.Options options =
                            new BitmapFactory.Options();
                    // The bounds-only decode fills outWidth and outHeight without allocating
                    // pixels, and caculateBitmapSize reads them to choose the sample size.
                    options.inJustDecodeBounds = true;
                    // The reset below returns to this mark, and an IOException from it lands in
                    // the catch.
                    bufIn.mark(0);
                    BitmapFactory.decodeStream(bufIn, null,
                            options);
                    bufIn.reset();


                    options.inSampleSize = ImageResize.caculateBitmapSize(options,
                            4, 4194304);
                    // Turned off so the next decode returns pixels at the chosen sample size.
                    options.inJustDecodeBounds = false;

                    // A null decode is turned into an error by decodeBitmap, so it reaches
                    // showError instead of showBitmap.
                    Observable.<Bitmap>create(emitter -> {
                        decodeBitmap(bufIn, options, emitter);
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
                        showBitmap(bitmap);
                    }, throwable -> {
                        showError(throwable);
                    });

                } catch (IOException e) {
                    // An IOException from reading or rewinding the body shows the same fallback
                    // drawable.
                    contentImage.setImageResource(R.drawable.acg_checked);
                    loadingBar.setVisibility(GONE);

                }
            }

            // Closes the stream once decoding ends, then emits the bitmap or an error.
            private void decodeBitmap(BufferedInputStream bufIn, BitmapFactory.Options options, ObservableEmitter emitter) throws Exception {
                Bitmap bmp = BitmapFactory.decodeStream(bufIn, null,
                        options);
                bufIn.close();
                if (bmp != null) {
                    emitter.onNext(bmp);
                } else {
                    emitter.onError(new Throwable("decode failed!"));
                }
            }
            private void showBitmap(Bitmap o) throws Exception {
                if (o == null) {
                    return;
                }
                contentImage.setImageBitmap(o);
                loadingBar.setVisibility(GONE);
            }

            private void showError(Throwable o) throws Exception {
                contentImage.setImageResource(R.drawable.acg_checked);
                loadingBar.setVisibility(GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A network failure shows the same fallback drawable as a decode error.
                contentImage.setImageResource(R.drawable.acg_checked);
                loadingBar.setVisibility(GONE);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overrides View's method. The listener is stored, not attached to this layout, so only
        // taps on the two child images reach it.
        onClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Passes the child view itself, not this layout, to the outer listener.
        if (v.getId() == R.id.iv_content_vpp) {
            if(onClickListener!=null)
            onClickListener.onClick(contentImage);
        }

        if(v.getId() == R.id.gif_content_vpp){
            if(onClickListener!=null)
            onClickListener.onClick(gifImage);
        }
    }
}
