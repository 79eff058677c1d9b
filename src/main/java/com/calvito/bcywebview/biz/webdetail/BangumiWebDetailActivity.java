/*
 * Opens the bangumi detail screen from a web link, replacing the bangumiId from the parent's
 * intent with the last segment of the link path.
 */
package com.calvito.bcywebview.biz.webdetail;

import com.calvito.bcywebview.biz.bangumi.BangumiDetailActivity;

public class BangumiWebDetailActivity extends BangumiDetailActivity {
    private String pagePath;

    @Override public void initIntent() {
        super.initIntent();
        try {
            // Without link data, the id set by super.initIntent is kept.
            if (getIntent().getData() != null) {
                pagePath = getIntent().getData().getPath();
                parseIdFromPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void parseIdFromPath() {
        try {
            String[] split = pagePath.split("/");
            // "/x/7" gives "7"; "/" splits to an empty array, and the caught index error keeps the
            // old id.
            bangumiId = split[split.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
