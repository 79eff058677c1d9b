/*
 * Turns the monthly counts into MainWorkActivity state: the years in "data" join yearMap, and
 * every month's total_posts across them is summed into the header's total. Only the first accepted
 * count sets isCountLoaded, groups the works that arrived before it and shows the list; later
 * counts update only yearMap and the header.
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
 * The monthly counts, by year: the header shows the total of works, and the list shows what came
 * before the counts.
 */
class WorkCountSuccessListener implements Response.Listener<String> {
    /**
     * Month keys "01" to "12" in order. For example, a year with 3 posts in "01" and 2 in "12"
     * adds 5 to the total.
     */
    private static final String[] MONTHS = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private final MainWorkActivity owner;

    WorkCountSuccessListener(MainWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.isSuccess(response, owner)) {
            owner.isLoading = false;
            owner.loadingHelper.showError();
            return;
        }
        Map<String, WorkYear> years = null;
        try {
            years = new Gson().fromJson(new JSONObject(response).optString("data"), new TypeToken<Map<String, WorkYear>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (years == null) {
            owner.loadingHelper.showError();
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
        owner.headerTotalCount.setText(owner.totalChapterLabel + " " + total);
        // Read before the flag is set, so the works fetched earlier are grouped exactly once here;
        // after that, MainWorkSuccessListener groups each new page itself.
        boolean wasLoaded = owner.isCountLoaded;
        owner.isCountLoaded = true;
        if (!wasLoaded) {
            if (!owner.works.isEmpty()) {
                owner.groupByMonth(owner.works);
            }
            owner.showWorks();
        }
    }
}
