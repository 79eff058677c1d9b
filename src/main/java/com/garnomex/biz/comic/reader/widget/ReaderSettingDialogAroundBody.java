/*
 * Lets the woven advice proceed into ReaderSettingDialog.requestAutoPurchase by unpacking the
 * dialog, the chapter detail, a third value and the JoinPoint from the closure state.
 */
package com.garnomex.biz.comic.reader.widget;

import com.garnomex.commonbiz.model.comic.ComicChapterDetail;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure that runs the original requestAutoPurchase body.
public class ReaderSettingDialogAroundBody extends AroundClosure {
    public static ChangeQuickRedirect changeQuickRedirect;
    public ReaderSettingDialogAroundBody(Object[] objArr) {
        super(objArr);
    }
    @Override
    public Object run(Object[] objArr) {
        // A supported PatchProxy result is returned and the auto-purchase request is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, changeQuickRedirect, false, 4425);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object[] state = this.state;
        // Order matters: dialog, ComicChapterDetail, the value passed through Conversions.h, then
        // the JoinPoint.
        ReaderSettingDialog.requestAutoPurchase((ReaderSettingDialog) state[0], (ComicChapterDetail) state[1], Conversions.h(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
