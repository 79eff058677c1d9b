/*
 * Bottom dialog offering take photo, pick from album or cancel for one ID side. showDialog stores
 * the side, result listener, permission callback and cancel listener, then shows the dialog on the
 * UI thread, and the views are built in onCreate. Take photo records the source and starts
 * OCRTakePhotoActivity. Pick either returns an auto-test image path directly or opens the image
 * picker and forwards its result. Each of the three buttons logs a click event before acting.
 */
package com.ss.android.bytedcert.e;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.activities.OCRTakePhotoActivity;
import com.ss.android.bytedcert.b.ImagePickCallbacks;
import com.ss.android.bytedcert.helper.ImageHelper;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.manager.CertConfigManager;
import com.ss.android.cert.manager.common.log.EventLogger2;
import com.ss.android.cert.manager.permission.PermissionHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 选取照片的弹窗
 */
public class PickPhotoDialog extends BaseDialog {

    private static final String LOG_TAG = "PickPhotoDialog";

    /**
     * Set by showDialog and passed to both the camera start and the image picker. It is null until
     * showDialog runs.
     */
    private PermissionHelper.PermissionCallback permissionCallback;
    private ImagePickCallbacks.PickResultCallback pickListener;
    private TextView takePhotoView;
    private TextView pickPictureView;
    private TextView cancelView;
    private String imageSide;

    /**
     * setOwnerActivity makes getOwnerActivity return this activity, which showDialog and the click
     * handlers depend on.
     */
    public PickPhotoDialog(Activity activity) {
        super(activity, R.style.byted_common_dialog_style);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built in onCreate, which runs on first show rather than in the constructor, so
        // the view fields are null until then.
        initViews();
        applyWindowStyle();
    }

    private void initViews() {
        setContentView(R.layout.byted_button_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        takePhotoView = (TextView) findViewById(R.id.btn_take_photo);
        pickPictureView = (TextView) findViewById(R.id.btn_pick_picture);
        cancelView = (TextView) findViewById(R.id.btn_cancel);

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(LOG_TAG, "onClick: take");
                // Records the chosen source on the shared CertConfigManager before acting.
                CertConfigManager.getInstance().photoSource = "take_photo";
                trackClick("take_photo");
                // Uses request code 1 for the camera, while the album path below uses 2. The side
                // is parsed from the stored imageSide.
                OCRTakePhotoActivity.start(PickPhotoDialog.this.getOwnerActivity(), 1, OCRTakePhotoActivity.parseSide(imageSide), permissionCallback);
                dismiss();
            }
        });
        pickPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(LOG_TAG, "onClick: pick");
                CertConfigManager.getInstance().photoSource = "from_album";
                trackClick("from_album");
                // The auto-test shortcut applies only when both the front and back paths are
                // non-empty, and in that case no picker opens.
                if (AutoTestManager.getInstance().isAutoTest()
                        && !TextUtils.isEmpty(AutoTestManager.getInstance().getFrontImagePath())
                        && !TextUtils.isEmpty(AutoTestManager.getInstance().getBackImagePath())) {
                    // Any side other than exactly "front" gets the back image path, so "hold" or
                    // null both give the back path.
                    String imagePath = "front".equals(imageSide) ?
                            AutoTestManager.getInstance().getFrontImagePath() :
                            AutoTestManager.getInstance().getBackImagePath();
                    if (pickListener != null) {
                        // Delivered synchronously with type 0 and a null side, before the dialog
                        // is dismissed.
                        pickListener.onPicked(new String[]{imagePath}, 0, null);
                    }
                } else {
                    // The wrapper reads pickListener when the result arrives, not when picking
                    // starts, so a listener replaced by a later showDialog receives the result.
                    ImageHelper.pickImage(getOwnerActivity(), 2, CertConfigManager.getInstance().albumPickParam, new ImagePickCallbacks.PickResultCallback() {
                        @Override
                        public void onPicked(String[] images, int type, String side) {
                            if (pickListener != null) {
                                pickListener.onPicked(images, type, side);
                            }
                        }
                    }, permissionCallback);
                }
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(LOG_TAG, "onClick: cancel");
                trackClick("upload_cancel");
                // cancel() rather than dismiss(), so the OnCancelListener given to showDialog
                // fires.
                cancel();
            }
        });
    }

    /**
     * Full-width window, anchored to the bottom, with a fade animation.
     */
    protected void applyWindowStyle() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.byted_btn_fade);
        }
    }

    /**
     * getOwnerActivity must be non-null here. Passing a null onCancelListener clears any earlier
     * one, and runOnUiThread runs at once if already on the UI thread, otherwise it posts.
     */
    public void showDialog(String imageSide, ImagePickCallbacks.PickResultCallback pickListener, PermissionHelper.PermissionCallback permissionCallback, DialogInterface.OnCancelListener onCancelListener) {
        this.imageSide = imageSide;
        this.pickListener = pickListener;
        this.permissionCallback = permissionCallback;
        this.setOnCancelListener(onCancelListener);

        getOwnerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PickPhotoDialog.this.show();
            }
        });
    }

    // 上报按钮点击事件
    private void trackClick(String button) {
        // Logs id_card_photo_upload_alert_click with "button" set to take_photo, from_album or
        // upload_cancel.
        Map<String, String> params = new HashMap<>();
        params.put("button", button);
        EventLogger2.logEvent("id_card_photo_upload_alert_click", params);
    }
}
