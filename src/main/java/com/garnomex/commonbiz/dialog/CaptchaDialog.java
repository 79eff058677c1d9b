/*
 * Shows an image captcha with an input field and retry, confirm and close actions, built and wired
 * entirely by Builder. build inflates the layout, creates a dialog that back presses and outside
 * touches cannot cancel, shows the initial image, then binds the click handlers. Retry sends the
 * captcha type and a callback to the account service, and the callback redraws the image and
 * re-enables retry. Confirm hands the typed text to the success listener and dismisses the dialog,
 * while close dismisses it and reports onClose(true).
 */
package com.garnomex.commonbiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.auth.account.AccountService;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.i.a.t;
import com.bytedance.sdk.account.i.b.a.s;

public class CaptchaDialog extends Dialog {
    /**
     * In this code, onClose is called only from the close button, always with true.
     */
    public interface CloseListener {
        void onClose(boolean userClose);
    }

    public interface SuccessListener {
        /**
         * Receives the raw input text, which may be empty, because it is not validated.
         */
        void succ(String code);
    }

    public CaptchaDialog(Context context) {
        super(context);
    }

    public CaptchaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CaptchaDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds the configuration and the bound views; the views and dialog are assigned only in
     * build, so the private helpers depend on build having run.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String imageData;
        private int captchaType;
        private SuccessListener successListener;
        private CloseListener closeListener;
        private AccountService accountApi;
        private EditText captchaInput;
        private TextView retryView, confirmView;
        private ImageView captchaImageView, closeView;
        private CaptchaDialog dialog;
        private Context context;
        /**
         * Holds the most recent request callback.
         */
        private s captchaCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImageData(String val) {
            this.imageData = val;
            return this;
        }

        public Builder setCaptchaType(int val) {
            this.captchaType = val;
            return this;
        }

        public Builder setAccountApi(AccountService val) {
            this.accountApi = val;
            return this;
        }

        public Builder setSuccessListener(SuccessListener val) {
            this.successListener = val;
            return this;
        }

        public Builder setCloseListener(CloseListener val) {
            this.closeListener = val;
            return this;
        }

        private void bindViews(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 18226).isSupported) {
                return;
            }
            captchaImageView = view.findViewById(R.id.login_captcha_iv);
            captchaInput = view.findViewById(R.id.login_captcha_et);
            retryView = view.findViewById(R.id.login_captcha_retry);
            confirmView = view.findViewById(R.id.login_captcha_confirm);
            closeView = view.findViewById(R.id.captcha_close);

            // The initial image comes from setImageData; the empty message means no error.
            showCaptchaImage(imageData, "");
        }

        private void bindClickListeners() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18223).isSupported) {
                return;
            }
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18214).isSupported) {
                        return;
                    }
                    requestCaptcha();
                }
            });

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18215).isSupported) {
                        return;
                    }
                    String captchaCode = captchaInput.getText().toString();
                    // The success listener is called without a null check, so setSuccessListener
                    // must be called before confirm is tapped.
                    successListener.succ(captchaCode);
                    dialog.dismiss();
                }
            });

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18216).isSupported) {
                        return;
                    }
                    // The dialog is dismissed first, then the close listener is told that the user
                    // closed it.
                    dialog.dismiss();
                    if (closeListener != null) {
                        closeListener.onClose(true);
                    }
                }
            });
        }

        private void showCaptchaImage(String val, String msg) {
            if (PatchProxy.proxy(new Object[]{val, msg}, this, changeQuickRedirect, false, 18224).isSupported) {
                return;
            }
            // A non-empty message is shown as a toast, and the current image is kept.
            if (!TextUtils.isEmpty(msg)) { // err
                MyToast.show(context, msg);
                return;
            }

            // The image view is null until bindViews has run.
            if (captchaImageView != null) {
                ViewGroup.LayoutParams vp = captchaImageView.getLayoutParams();
                try {
                    // Invalid Base64 throws, and undecodable bytes give a null bitmap whose
                    // getWidth throws; both are caught and collapse the image height to 0.
                    byte[] decodedString = Base64.decode(val, Base64.NO_PADDING);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    captchaImageView.setImageBitmap(decodedByte);
                    if (decodedByte.getWidth() > 0 && decodedByte.getHeight() > 0) {
                        vp.width = UIUtils.dip2px(80, context);
                        // The width is fixed at 80dp and the height follows the bitmap's ratio in
                        // integer arithmetic: with 80dp at 160 px and a 200x80 bitmap, the height
                        // is 160 * 80 / 200 = 64.
                        vp.height = vp.width * decodedByte.getHeight() / decodedByte.getWidth();
                    } else {
                        vp.height = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    vp.height = 0;
                }
            }
        }

        private void requestCaptcha() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18222).isSupported) {
                return;
            }
            // The retry view's selected state marks a request in flight, so repeat taps are
            // ignored until a callback clears it.
            if (retryView.isSelected()) {
                return;
            }

            retryView.setSelected(true);
            captchaCallback = new s() {
                @Override
                public void a_(com.bytedance.sdk.account.a.a.b error) {
                    a((com.bytedance.sdk.account.a.a.f) error);
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.f<t> response, String message) {
                    if (PatchProxy.proxy(new Object[]{response, message}, this, changeQuickRedirect, false, 18219).isSupported) {
                        return;
                    }
                    retryView.setSelected(false);
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.f<t> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18218).isSupported) {
                        return;
                    }
                    // Passes response.aX.a to showCaptchaImage as Base64 image data, with no
                    // message.
                    showCaptchaImage(response.aX.a, "");
                    retryView.setSelected(false);
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.f<t> response, int code) {
                    if (PatchProxy.proxy(new Object[]{response, new Integer(code)}, this, changeQuickRedirect, false, 18217).isSupported) {
                        return;
                    }
                    // Redraws only when response.aX.b() is true, passing response.aX.k as the
                    // message; when that message is non-empty, a toast is shown instead. The retry
                    // flag is cleared either way.
                    if (response.aX.b()) {
                        showCaptchaImage(response.aX.a, response.aX.k);
                    }
                    retryView.setSelected(false);
                }
            };


            // accountApi must have been set; the captcha type is passed through unchanged.
            accountApi.notifyStatus(captchaType, captchaCallback);
        }

        public CaptchaDialog build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18220);
            if (proxy.isSupported) {
                return (CaptchaDialog) proxy.result;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.login_captcha_dialog, null);
            dialog = new CaptchaDialog(context, R.style.PcHeadDialog);
            dialog.setContentView(view);
            // With both cancel paths off, only the close and confirm buttons dismiss the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            // bindViews must run first, because bindClickListeners uses the views it assigns.
            bindViews(view);
            bindClickListeners();

            return dialog;
        }
    }


}
