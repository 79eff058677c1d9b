/*
 * Opens the group question detail screen from a web link, setting groupId from the last path
 * segment after the parent's intent data.
 */
package com.calvito.bcywebview.biz.webdetail;

import android.os.Bundle;

import com.calvito.bcywebview.biz.groupdetail.GaskDetailActivity;

public class GquestionDetail4WebSite extends GaskDetailActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initIntentData() {
        super.initIntentData();
        try {
            String path = getIntent().getData().getPath();
            String[] split = path.split("/");
            // "/g/5" gives "5" and "/" gives "0"; missing link data is caught and leaves groupId
            // as the parent set it.
            if (split.length > 0) {
                groupId = split[split.length - 1];
            } else {
                groupId = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
