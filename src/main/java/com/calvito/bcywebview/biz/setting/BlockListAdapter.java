/*
 * Backs a ListView with the given users. The list is held, not copied, so changes the caller makes
 * show after the adapter is notified. Each row's id is simply its position.
 */
package com.calvito.bcywebview.biz.Setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.model.UserDetail;

import java.util.List;

/**
 * The rows of the older block list: each shows a blocked user's name.
 */
public class BlockListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UserDetail> users;

    public BlockListAdapter(Context context, List<UserDetail> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is reset. The layout's root must be
        // a TextView, or the cast below throws.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.search_person_item, null);
        ((TextView) view).setText(users.get(position).getUname());
        return view;
    }
}
