/*
 * Opens the event detail screen from a web link, setting eventId from the last path segment after
 * the parent's initData.
 */
package com.calvito.bcywebview.biz.webdetail;

import android.os.Bundle;

import com.calvito.bcywebview.biz.event.EventDetailActivity;

public class EventDetail4WebSite extends EventDetailActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initData() {
        super.initData();
        try {
            String path = getIntent().getData().getPath();
            String[] split = path.split("/");
            // "/" splits to an empty array and gives "0"; missing link data throws and is caught,
            // keeping the parent's id.
            if (split.length > 0) {
                eventId = split[split.length - 1];
            } else {
                eventId = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
