/*
 * Click listener that forwards a click to onSafeClick only when more than criticalTime
 * milliseconds have passed since this instance's previous click.
 */
package com.garnomex.lib.base.listener.click;

import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 带保护时间的OnClickListener
 */
public abstract class DefCriticalClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private long lastClickTime = 0;
    private int criticalTime = 500;

    /**
     * @param criticalTime 保护时间，单位毫秒
     * @return
     */
    public DefCriticalClickListener setCriticalTime (int criticalTime) {
        this.criticalTime = criticalTime;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 23003).isSupported) {
            return;
        }
        if (System.currentTimeMillis() - lastClickTime > criticalTime) {
            onSafeClick(v);
        }
        // Stamped on every click, even ignored ones, so with the default 500, taps every 300 ms
        // pass only the first and block the rest.
        lastClickTime =  System.currentTimeMillis();
    }

    public abstract void onSafeClick(View v);
}
