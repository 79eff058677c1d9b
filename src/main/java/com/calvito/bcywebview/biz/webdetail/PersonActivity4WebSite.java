/*
 * Opens a user's page from a web link, setting userId from the last path segment after the parent
 * reads its arguments; the onCreate and event overrides only call the parent.
 */
package com.calvito.bcywebview.biz.webdetail;

import android.os.Bundle;

import com.calvito.bcywebview.biz.pc.zone.smooth.SmoothPersonActivity;

public class PersonActivity4WebSite extends SmoothPersonActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initArgs() {
        super.initArgs();
        try {
            String path = getIntent().getData().getPath();
            String[] split = path.split("/");
            // "/" splits to an empty array and gives "0"; missing link data is caught, keeping the
            // parent's userId.
            if (split.length > 0) {
                userId = split[split.length - 1];
            } else {
                userId = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventHappen(int e, String tag, Object data) {
        super.onEventHappen(e, tag, data);
    }
}
