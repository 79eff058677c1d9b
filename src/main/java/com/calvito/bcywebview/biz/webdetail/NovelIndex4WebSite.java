/*
 * Opens the novel index screen from a web link, setting wnsId from the last path segment after the
 * parent's initData.
 */
package com.calvito.bcywebview.biz.webdetail;

import android.os.Bundle;

import com.calvito.bcywebview.biz.detail.noveldetail.NovelIndexActivity;

public class NovelIndex4WebSite extends NovelIndexActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initData() {
        super.initData();
        try {
            // Missing link data makes this throw; the catch keeps the wnsId the parent set.
            String path = getIntent().getData().getPath();
            String[] split = path.split("/");
            // "/novel/42" gives wnsId "42"; "/" splits to an empty array and gives "0".
            if (split.length > 0) {
                wnsId = split[split.length - 1];
            } else {
                wnsId = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
