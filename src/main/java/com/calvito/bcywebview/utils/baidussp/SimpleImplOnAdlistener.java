/*
 * No-op onAdverListener, so a subclass overrides only the callback it needs.
 */
package com.calvito.bcywebview.utils.baidussp;

public class SimpleImplOnAdlistener implements SspHelper.onAdverListener {
    @Override
    public void onSucc(String content) {

    }

    @Override
    public void onfail(String msg) {

    }
}
