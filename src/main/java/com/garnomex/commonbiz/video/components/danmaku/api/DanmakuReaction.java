/*
 * Holds one danmaku's text with its digg and bury counts and a type string that records the user's
 * reaction, and renders a label for it. isDigg and isBury only compare the type with the
 * constants, setDigg moves the digg count and the type together, and setBury changes only the
 * type. createLabel builds a styled string of the text, a fire icon and the digg count.
 */
package com.garnomex.commonbiz.video.components.danmaku.api;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.garnomex.commonbiz.video.R;
import com.garnomex.commonbiz.widget.text.VerticallyCenteredImageSpan;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DanmakuReaction {
    public static ChangeQuickRedirect quickRedirect;
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_DIGG = "digg";
    public static final String TYPE_BURY = "bury";

    private CharSequence text;
    private int diggCount;
    private int buryCount;
    /**
     * Stays null with the first two constructors, and then isDigg and isBury both return false.
     */
    private String type;

    public DanmakuReaction(CharSequence text) {
        this.text = text;
    }

    public DanmakuReaction(CharSequence text, int diggCount, int buryCount) {
        this.text = text;
        this.diggCount = diggCount;
        this.buryCount = buryCount;
    }

    public DanmakuReaction(CharSequence text, int diggCount, int buryCount, String type) {
        this.text = text;
        this.diggCount = diggCount;
        this.buryCount = buryCount;
        this.type = type;
    }

    public int getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(int diggCount) {
        this.diggCount = diggCount;
    }

    public int getBuryCount() {
        return buryCount;
    }

    public void setBuryCount(int buryCount) {
        this.buryCount = buryCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDigg() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21087);
        // Comparing from the constant's side keeps a null type from throwing.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : TYPE_DIGG.equals(type);
    }

    public boolean isBury() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21086);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : TYPE_BURY.equals(type);
    }

    public void setDigg(boolean digg) {
        if (PatchProxy.proxy(new Object[]{new Byte(digg ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 21084).isSupported) {
            return;
        }
        // Adds or removes one digg and never goes below 0: a count of 0 with setDigg(false)
        // becomes -1 and is raised back to 0.
        if (digg) {
            diggCount += 1;
        } else {
            diggCount -= 1;
        }
        diggCount = Math.max(0, diggCount);
        // The type is overwritten either way, so clearing a digg also clears a bury.
        type = digg ? TYPE_DIGG : TYPE_DEFAULT;
    }

    /**
     * Changes local state only.
     */
    public void setBury(boolean bury) {
        // buryCount is not touched, and setBury(false) resets the type to default even when it was
        // digg.
        type = bury ? TYPE_BURY : TYPE_DEFAULT;
    }

    public CharSequence createLabel(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 21085);
        if (proxy.isSupported) {
            return (CharSequence) proxy.result;
        }
        // Empty or null text gives an empty label with no icon or count.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        CharSequence content = text;
        int count = diggCount;
        VerticallyCenteredImageSpan span = new VerticallyCenteredImageSpan(
                context,
                R.drawable.ic_fire
        );
        // the "|" placeholder is replaced by the fire icon, followed by the digg count
        final int s = (content.length());
        final int e = (content.length() + 1);
        final SpannableString t = new SpannableString(content + "|" + count);
        // For the text "hi" and a count of 12 the string is "hi|12": the icon covers index 2 to 3,
        // replacing the bar, and the white colour covers 3 to 5, which is the count.
        t.setSpan(span, s, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        t.setSpan(new ForegroundColorSpan(Color.WHITE), e, t.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return t;
    }
}
