/*
 * Deprecated helpers that start an Activity class from a Context, optionally attaching one
 * Serializable extra. Both methods do nothing when PatchProxy reports a supported result or when
 * the context is null. Apart from valueOne, the key constants are not read by these methods.
 */
package com.garnomex.commonbiz.service;

import android.content.Context;
import android.content.Intent;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

@Deprecated
public class ServiceNavigator {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String valueOne = "valueone";
    public static final String valueTwo = "valuetwo";
    public static final String valueThree = "valuethree";
    public static final String valueFour = "valuefour";
    public static final String relativeWid = "relative_wid";
    /**
     * 用于记录场景值，作埋点用
     */
    public static final String sourcePage = "source_page";

    public static void start(Context thisObj, Class<?> clz) {
        if (PatchProxy.proxy(new Object[]{thisObj, clz}, null, changeQuickRedirect, true, 20434).isSupported) {
            return;
        }
        // A null context is ignored silently instead of throwing.
        if (thisObj == null) return;
        Intent intent = new Intent(thisObj, clz);
        thisObj.startActivity(intent);
    }

    public static void startWithExtra(Context thisObj, Class<?> clz, Serializable value) {
        if (PatchProxy.proxy(new Object[]{thisObj, clz, value}, null, changeQuickRedirect, true, 20433).isSupported) {
            return;
        }
        if (thisObj == null) return;
        Intent intent = new Intent(thisObj, clz);
        // The extra always goes under the key "valueone", so the started screen must read it with
        // valueOne; a null value is still put.
        intent.putExtra(valueOne, value);
        thisObj.startActivity(intent);
    }
}
