/*
 * Backs the older message list with one row per Message: getView inflates or recycles the message
 * row and fills sender, content and time, with the content read as HTML.
 */
package com.calvito.bcywebview.biz.message.messagedetail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.Message;

import java.util.List;

/**
 * The rows of the older message list: each message's sender, text and time, in the tree's message row. The caller's
 * list is kept, so later pages show after notifyDataSetChanged.
 */
public class MessageDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<Message> messages;

    public MessageDetailAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled field by field, so all three texts must be set on every call
        // or an earlier message shows through.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.message_detail_item, null);
        Message message = messages.get(position);
        ((TextView) view.findViewById(R.id.tv_message_uname)).setText(message.getUname());
        // Empty or null content shows a blank instead of reaching Html.fromHtml; other content has
        // its tags rendered as styled text, so "<b>hi</b>" shows a bold "hi".
        String content = message.getContent();
        ((TextView) view.findViewById(R.id.tv_message_content)).setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
        ((TextView) view.findViewById(R.id.tv_message_time)).setText(message.getCtime());
        return view;
    }
}
