/*
 * Opens the circle work screen from a web link and, after the parent's intent setup, overrides
 * circle fields from the link path, either an id with type "work" or a tag name, type "tag" and
 * filter.
 */
package com.calvito.bcywebview.biz.webdetail;

import com.calvito.bcywebview.biz.circles.smooth.CircleSmoothActivity;

public class CircleWorkActivity4WebSite extends CircleSmoothActivity {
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
            // split[0] is the empty string before the leading slash, so the first real segment is
            // split[1], as in "/tags/cos" giving ["", "tags", "cos"].
            if (split[1].equals("circle")) {
                circleId = split[split.length - 1];
                circleType = "work";
            } else if (split[1].equals("tags")) {
                circleType = "tag";
                this.circleName = split[split.length - 1];
                filterType = getIntent().getData().getQueryParameter("filter").equals("group") ? 1 : 0;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
