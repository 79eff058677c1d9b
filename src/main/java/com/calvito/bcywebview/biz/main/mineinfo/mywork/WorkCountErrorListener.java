/*
 * Turns the written works' monthly counts into WriteWorkActivity state: the years in "data" join
 * yearMap, and the total_posts of all months are summed into totalCount for the header, after
 * which the adapter refreshes. Novels that arrived before the first count are grouped at this
 * point; a rejected or unparsable answer shows the error view.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.WorkMonth;
import de.greenrobot.daoexample.model.WorkYear;

import org.json.JSONObject;

import java.util.Map;

/**
 * The answer to the written works' count (the caller hands this in as the request's listener): the
 * monthly counts by year; the header shows the total, and a page that came before is listed now.
 */
class WorkCountErrorListener implements Response.Listener<String> {
    /**
     * Fixed two-digit keys "01" to "12"; a month a year lacks is skipped by the null check and
     * adds nothing.
     */
    private static final String[] MONTHS = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private final WriteWorkActivity owner;

    WorkCountErrorListener(WriteWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        Map<String, WorkYear> years = null;
        if (ResponseChecker.isSuccess(response, owner)) {
            try {
                years = new Gson().fromJson(new JSONObject(response).optString("data"), new TypeToken<Map<String, WorkYear>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (years == null) {
            owner.progressHelper.showError();
            return;
        }
        owner.yearMap.putAll(years);
        int total = 0;
        for (WorkYear year : years.values()) {
            for (String month : MONTHS) {
                WorkMonth workMonth = year.getWorkMonth(month);
                if (workMonth != null) {
                    total += workMonth.getTotal_posts();
                }
            }
        }
        // Computed before totalCount is set, because afterwards it would be non-null. It is true
        // only for the first count when a page of novels is already stored, i.e. when the page
        // answer came first.
        boolean pending = owner.totalCount == null && owner.novels != null;
        owner.totalCount = String.valueOf(total);
        owner.totalCountView.setText(owner.chapterCountLabel + " " + owner.totalCount);
        if (pending) {
            owner.groupNovels(owner.novels);
        }
        owner.refreshAdapter();
    }
}
