/*
 * Fills the topic screen's list from the recommendations of one TopicDetailItem. getCount and
 * getView read item.getRecommend() on each call, and each row's title and image come from the
 * first non-empty field that firstOf finds.
 */
package com.calvito.bcywebview.biz.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.Recommend;
import de.greenrobot.daoexample.model.TopicDetailItem;

/**
 * The recommendations of a topic, one row each: what is said about it, its title (or name, or text) and its
 * picture (or the author's avatar). It reads the topic it was given, so a refill shows after notifyDataSetChanged.
 */
public class DetailAdapter extends BaseAdapter {
    private final TopicDetailItem item;
    private final Context context;

    public DetailAdapter(TopicDetailItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public int getCount() {
        return item.getRecommend().size();
    }

    @Override
    public Object getItem(int position) {
        return item.getRecommend().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refills.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, because its about text, title and image are all set
        // again below, so nothing from an earlier row remains.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.topic_item, null);
        Recommend recommend = item.getRecommend().get(position);
        // The inner data is used without a null check, so each recommendation must carry it.
        Recommend.InnerData data = recommend.getData();
        ((TextView) view.findViewById(R.id.topic_item_about)).setText(recommend.getAbout());
        ((TextView) view.findViewById(R.id.topic_item_title)).setText(firstOf(data.getTitle(), data.getName(),
                data.getUname(), data.getPlain()));
        XImageLoader.getInstance().displayImage(firstOf(data.getImg_src(), data.getAvatar()),
                (ImageView) view.findViewById(R.id.topic_item_cover));
        return view;
    }

    /**
     * Returns the first value that is neither null nor empty, or "" if there is none. For example,
     * a title "" and a name "x" give "x".
     */
    private static String firstOf(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }
}
