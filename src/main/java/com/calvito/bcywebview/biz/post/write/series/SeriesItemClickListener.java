package com.calvito.bcywebview.biz.post.write.series;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calvito.bcywebview.biz.post.write.WriteArticleActivity;

import de.greenrobot.daoexample.model.MySeriesItem;

import java.io.Serializable;

/**
 * A picked series gets its next chapter: the chapter writer opens with the series' title, chapter count, type,
 * work, id, cover and tags (as the series index opens it), and the tag the list was opened with.
 */
public class SeriesItemClickListener implements AdapterView.OnItemClickListener {
    private final SelectSeriesActivity activity;

    public SeriesItemClickListener(SelectSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof MySeriesItem)) {
            return;
        }
        MySeriesItem series = (MySeriesItem) item;
        Intent intent = new Intent(activity, WriteArticleActivity.class);
        intent.putExtra("valueone", series.getTitle());
        intent.putExtra("valuetwo", String.valueOf(series.getCount()));
        intent.putExtra("valuethree", series.getType());
        intent.putExtra("valuefour", series.getWork());
        intent.putExtra("valuefive", series.getWns_id());
        intent.putExtra("valuesix", series.getCover());
        intent.putExtra("tag_array", (Serializable) series.getTags());
        intent.putExtra("tags", activity.initialTags);
        activity.startActivityForResult(intent, 101);
    }
}
