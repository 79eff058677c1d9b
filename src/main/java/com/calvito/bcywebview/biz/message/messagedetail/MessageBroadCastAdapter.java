/*
 * Serves a BaseAdapter over the given broadcasts: count, item and view all index the same list,
 * which is read afresh on each call.
 */
package com.calvito.bcywebview.biz.message.messagedetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.MessageBroadCast;

import java.util.List;

/**
 * The rows of the broadcast list: each shows one broadcast's text. The caller's list is kept, so later pages show
 * after notifyDataSetChanged.
 */
public class MessageBroadCastAdapter extends BaseAdapter {
    private final Context context;
    private final List<MessageBroadCast> broadcasts;

    public MessageBroadCastAdapter(Context context, List<MessageBroadCast> broadcasts) {
        this.context = context;
        this.broadcasts = broadcasts;
    }

    @Override
    public int getCount() {
        return broadcasts.size();
    }

    @Override
    public Object getItem(int position) {
        return broadcasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are inserted above and are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be a TextView, since the row itself is cast; a recycled row only
        // has its text replaced.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.search_person_item, null);
        ((TextView) view).setText(broadcasts.get(position).getContent());
        return view;
    }
}
