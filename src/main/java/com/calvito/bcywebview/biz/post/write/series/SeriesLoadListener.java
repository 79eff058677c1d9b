package com.calvito.bcywebview.biz.post.write.series;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.CreateSeriesItem;
import de.greenrobot.daoexample.model.MySeriesItem;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of the user's series (listed, with more asked for while a page comes back full; an empty first page
 * shows the empty state), or the series being edited (its form filled).
 */
public class SeriesLoadListener implements Response.Listener<String> {
    private SelectSeriesActivity select;
    private SeriesEditActivity edit;

    public SeriesLoadListener(SelectSeriesActivity activity) {
        select = activity;
    }

    public SeriesLoadListener(SeriesEditActivity activity) {
        edit = activity;
    }

    @Override
    public void onResponse(String response) {
        if (edit != null) {
            try {
                if (ResponseChecker.isSuccess(response, edit)) {
                    edit.seriesItem = new Gson().fromJson(new JSONObject(response).getString("data"),
                            CreateSeriesItem.class);
                }
            } catch (Exception e) {
                // The form stays as it is.
            }
            edit.fetchWriteCovers();
            return;
        }
        select.loading = false;
        try {
            if (ResponseChecker.isSuccess(response, select)) {
                List<MySeriesItem> items = new Gson().fromJson(new JSONObject(response).getString("data"),
                        new TypeToken<List<MySeriesItem>>() {
                        }.getType());
                select.hasMore = !items.isEmpty();
                select.appendSeries(items);
            }
        } catch (Exception e) {
            select.hasMore = false;
        }
        if (select.series.isEmpty()) {
            select.loadMoreHelper.showEmpty();
        } else {
            select.loadMoreHelper.finishLoading();
        }
    }
}
