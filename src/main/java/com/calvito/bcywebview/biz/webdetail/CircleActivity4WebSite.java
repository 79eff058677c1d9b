/*
 * Opens the circle tag screen from a web link, overriding the parent's intent values from the link
 * path: "/circle/<id>" sets circleId and type "work", while "/tags/<name>" sets type "tag",
 * circleName and filterType.
 */
package com.calvito.bcywebview.biz.webdetail;

import com.calvito.bcywebview.biz.circles.smooth.CircleTagSmoothActivity;

public class CircleActivity4WebSite extends CircleTagSmoothActivity {
    private String path;

    @Override protected void initFromIntent() {
        super.initFromIntent();

        try {
            path = getIntent().getData().getPath();
            initFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFragments() {
        try {
            String[] split = path.split("/");
            if (split[1].equals("circle")) {
                circleId = split[split.length - 1];
                circleType = "work";
            } else if (split[1].equals("tags")) {
                circleType = "tag";
                this.circleName = split[split.length - 1];
                // filter=group gives 1 and any other value gives 0; a missing filter makes
                // getQueryParameter return null, and the throw comes after type and name are
                // already set.
                filterType = getIntent().getData().getQueryParameter("filter").equals("group") ? 1 : 0;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onEventHappen(int e, String tag, Object data) {
        super.onEventHappen(e, tag, data);
    }
}
