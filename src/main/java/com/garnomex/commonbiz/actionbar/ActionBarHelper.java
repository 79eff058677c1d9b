package com.garnomex.commonbiz.actionbar;

import android.content.Context;
import android.view.View;

/**
 * The name the older screens give the shared action bar: the same bar as {@link ActionBar}, bound to the views
 * inside contentView. The three-argument form is the one most older screens call; every caller passes false,
 * and no caller shows what true would change, so it binds the same bar.
 */
public class ActionBarHelper extends ActionBar {

    public ActionBarHelper(Context context, View contentView) {
        super(context, contentView);
    }

    public ActionBarHelper(Context context, View contentView, boolean unusedFlag) {
        super(context, contentView);
    }

    /** The one-argument form older screens call: shows the right icon, as showRightIcon does. */
    public ActionBar setRightIcon(int resId) {
        return showRightIcon(resId);
    }
}
