/*
 * Draws rows straight from the loader's messages list rather than a copy. The constructor attaches
 * this adapter to the loader, so the loader's notifyDataSetChanged calls refresh the list.
 */
package com.calvito.bcywebview.biz.main.message.messagedetail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.Message;

/**
 * The loader's messages, each with its sender's name, its text and its time; the adapter follows
 * the loader's changes.
 */
class MessageDetailAdapter extends BaseAdapter {
    private final Context context;
    private final MessageLoader loader;

    MessageDetailAdapter(Context context, MessageLoader loader) {
        this.context = context;
        this.loader = loader;
        // Registers itself so the loader can notify it after each page and each clear.
        loader.attach(this);
    }

    /** Back to no rows, as before the first page. */
    void reset() {
        // The loader empties its list and notifies this adapter.
        loader.clear();
    }

    @Override
    public int getCount() {
        return loader.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return loader.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; no holder is kept, so the views are looked up
        // on each bind.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.message_detail_item, null);
        Message message = loader.messages.get(position);
        ((TextView) view.findViewById(R.id.tv_message_uname)).setText(message.getUname());
        String content = message.getContent();
        ((TextView) view.findViewById(R.id.tv_message_content)).setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
        ((TextView) view.findViewById(R.id.tv_message_time)).setText(message.getCtime());
        return view;
    }
}
