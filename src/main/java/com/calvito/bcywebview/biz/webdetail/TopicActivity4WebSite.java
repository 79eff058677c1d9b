/*
 * Opens a topic from a web link once the base request queue is set up. A path whose first segment
 * is "special" sets specialId from its last segment, so "/special/42" gives 42. Other paths, or a
 * non-numeric last segment, leave specialId unchanged because the exception is caught.
 */
package com.calvito.bcywebview.biz.webdetail;

import com.calvito.bcywebview.biz.topic.TopicDetailActivity;

public class TopicActivity4WebSite extends TopicDetailActivity {

    private String path;
    @Override
    protected void initRequestQueue() {
        super.initRequestQueue();
        try {
            path = getIntent().getData().getPath();
            loadRecommend();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecommend() {
        String[] split = path.split("/");
        try {
            if (split[1].equals("special")) {
                specialId = Integer.parseInt(split[split.length - 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
