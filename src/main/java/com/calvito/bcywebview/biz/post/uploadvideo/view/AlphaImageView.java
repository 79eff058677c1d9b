/*
 * Image view that, while pressed, lays a half-transparent white filter over its image and removes
 * it again on release.
 */
package com.calvito.bcywebview.biz.post.uploadvideo.view;

import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AlphaImageView extends AppCompatImageView {

    public static ChangeQuickRedirect changeQuickRedirect;

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context) {
        super(context);
    }

    /**
     * Share of full opacity for the white filter; 0.5 times 255 is 127.5, which the int cast
     * truncates to an alpha of 127.
     */
    private float pressedAlpha = 0.5f;

    @Override
    public void setPressed(boolean pressed) {
        if (PatchProxy.isSupport(new Object[]{new Byte(pressed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4098, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(pressed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4098, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.setPressed(pressed);
        if (pressed) {
            int alpha = ((int) (pressedAlpha * 255));
            // setColorFilter with a plain color uses SRC_ATOP, so the white only tints pixels the
            // image draws and leaves transparent areas clear.
            setColorFilter(Color.argb(alpha, 255, 255, 255));
        } else {
            // Release removes any color filter, including one set from outside this class.
            clearColorFilter();
        }
    }
}
