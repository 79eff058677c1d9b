/*
 * Application lifecycle hook for the search module; its onCreate does nothing.
 */
package com.garnomex.biz.search.cmc;

import android.app.Application;

import com.garnomex.lib.cmc.lifecycle.AppLifeCycle;

public class SearchAppLifecycle implements AppLifeCycle {

    @Override
    public void onCreate(Application application) {
    }
}
