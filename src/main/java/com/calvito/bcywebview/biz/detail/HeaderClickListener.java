package com.calvito.bcywebview.biz.detail;

import android.content.Intent;
import android.view.View;

/**
 * The search header opens the name search over the friends shown; its pick comes back to onActivityResult.
 */
public class HeaderClickListener implements View.OnClickListener {
    static final int REQUEST_CODE_PERSON = 102;

    private final AtPersonActivity activity;

    public HeaderClickListener(AtPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent search = new Intent(activity, SearchPersonActivity.class);
        search.putExtra("names", AtPersonAdapter.toUsers(activity.names));
        activity.startActivityForResult(search, REQUEST_CODE_PERSON);
    }
}
