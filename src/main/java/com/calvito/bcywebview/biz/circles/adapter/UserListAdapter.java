/*
 * Shows one row per active user, each a search_person_item view whose text is the user's name;
 * rows are recycled through convertView.
 */
package com.calvito.bcywebview.biz.circles.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnomex.biz.base.R;

import de.greenrobot.daoexample.model.ActiveUser;

import java.util.List;

/**
 * The rows of a circle's active users: each shows the user's name. The caller's list is kept, so its changes show
 * after notifyDataSetChanged.
 */
public class UserListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ActiveUser> users;

    public UserListAdapter(Context context, List<ActiveUser> users) {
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
        // Ids are positions, so they shift when users are added or removed ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root is cast to TextView below, so it must be one. A recycled view is
        // reused as it is, and only its text is replaced.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.search_person_item, null);
        ((TextView) view).setText(users.get(position).getUname());
        return view;
    }
}
