/*
 * Each test builds a CaptchaDialog through its Builder inside a short-lived activity, shows it,
 * and works its views by id. One-element arrays capture what the success and close listeners
 * receive. The image data is a Base64 PNG made by image(), or a string that is not an image.
 */
package com.garnomex.commonbiz.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.commonbiz.auth.account.AccountService;
import com.garnomex.commbizwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/**
 * The image captcha dialog as the verification-code page builds it: it shows the server's image 80 dp wide at
 * its aspect ratio, hands the typed code on when confirmed, asks for another image on retry (a failed request
 * keeps the image and frees the retry button), and reports a close by the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptchaDialogTest {

    /**
     * Makes a blank width-by-height PNG and returns it as single-line Base64 (NO_WRAP), which is
     * the image data form the Builder takes. PNG is lossless, so the quality of 100 does not
     * change the output.
     */
    private static String image(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void showsTheImageAndHandsOnTheTypedCode() {
        // The activity controller is closed when the try block ends.
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            Activity activity = controller.get();
            // Lambdas can only capture effectively final locals, so they write into these arrays.
            String[] typed = new String[1];
            boolean[] closed = new boolean[1];
            // Only this dialog gets an account API, which the retry request goes through.
            CaptchaDialog dialog = new CaptchaDialog.Builder(activity)
                    .setAccountApi(AccountService.Factory.createAccountService(activity))
                    .setImageData(image(120, 45))
                    .setSuccessListener(code -> typed[0] = code)
                    .setCloseListener(userClose -> closed[0] = userClose)
                    .build();
            dialog.show();

            ImageView captcha = dialog.findViewById(R.id.login_captcha_iv);
            // 80 dp rounded to pixels: at density 1 that is 80 px, so a 120×45 image gets a height
            // of 80 * 45 / 120 = 30.
            int width = (int) (80 * activity.getResources().getDisplayMetrics().density + 0.5f);
            assertEquals(width * 45 / 120, captcha.getLayoutParams().height);

            TextView retry = dialog.findViewById(R.id.login_captcha_retry);
            // The retry button stays selected while its request is pending.
            retry.performClick();
            assertTrue(retry.isSelected());
            // Running the main looper delivers the request's outcome, which unselects the button
            // without changing the image height.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(retry.isSelected());
            assertEquals(width * 45 / 120, captcha.getLayoutParams().height);

            ((EditText) dialog.findViewById(R.id.login_captcha_et)).setText("x7k2");
            // Confirming passes the typed text to the success listener and dismisses the dialog;
            // closed staying false shows no user close was reported.
            dialog.findViewById(R.id.login_captcha_confirm).performClick();
            assertEquals("x7k2", typed[0]);
            assertFalse(dialog.isShowing());
            assertFalse(closed[0]);
        }
    }

    @Test
    public void undecodableImageCollapsesAndCloseIsReported() {
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            boolean[] closed = new boolean[1];
            CaptchaDialog dialog = new CaptchaDialog.Builder(controller.get())
                    .setImageData("not an image")
                    .setSuccessListener(code -> { })
                    .setCloseListener(userClose -> closed[0] = userClose)
                    .build();
            dialog.show();
            // Image data that cannot be decoded leaves the image view with a height of 0.
            assertEquals(0, ((ImageView) dialog.findViewById(R.id.login_captcha_iv)).getLayoutParams().height);
            // The close button reports true to the close listener and dismisses the dialog.
            dialog.findViewById(R.id.captcha_close).performClick();
            assertTrue(closed[0]);
            assertFalse(dialog.isShowing());
        }
    }
}
