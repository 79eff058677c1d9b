/*
 * An AppCompatEditText that tells one registered listener whenever the delete key goes down, then
 * hands the event to the normal key handling so the usual deletion still happens. FlowTagEditText
 * uses this callback to drop the last tag when backspace is pressed in an empty field.
 */
package com.garnomex.commonbiz.tag.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BackSpaceListenEditText extends AppCompatEditText {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only one listener is held: setting a new one replaces the old, and null turns the callback
     * off.
     */
    private OnBackspacePressListener keyListener;

    public interface OnBackspacePressListener {
        void onBackspacePressed();
    }

    public BackSpaceListenEditText(Context context) {
        super(context);
    }

    public BackSpaceListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackSpaceListenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackspacePressListener(OnBackspacePressListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * The listener fires before super.onKeyDown and cannot consume the event. The return value
     * always comes from the superclass unless the patch proxy supplies one.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 20733);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (keyCode == KeyEvent.KEYCODE_DEL && this.keyListener != null) {
            this.keyListener.onBackspacePressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
