/*
 * Opens a team detail from a web link: after the base initData, the last segment of the link's
 * path becomes teamId, so "/team/123" gives "123". A path made only of slashes splits to an empty
 * array and gives "0". If the intent has no data URI, the exception is caught and teamId keeps its
 * base value.
 */
package com.calvito.bcywebview.biz.webdetail;

import android.os.Bundle;

import com.calvito.bcywebview.biz.groupdetail.NewTeamDetailActivity;

public class NewTeamDetail4WebSite extends NewTeamDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        String path = "";

        try {
            path = getIntent().getData().getPath();
            String[] split = path.split("/");
            if(split.length>0){
                teamId = split[split.length-1];
            }else{
                teamId = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
