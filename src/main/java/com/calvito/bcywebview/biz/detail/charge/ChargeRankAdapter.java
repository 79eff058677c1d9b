/*
 * Adapter that shows a list of users as numbered single-line rows. It keeps the list it was given
 * and reads it on each call, so changes to that list appear after notifyDataSetChanged.
 */
package com.calvito.bcywebview.biz.detail.charge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.greenrobot.daoexample.model.UserDetail;

import java.util.List;

/**
 * The rank's rows: place and name of each user, in the order the server gives.
 */
public class ChargeRankAdapter extends BaseAdapter {
    private final List<UserDetail> users;
    private final Context context;

    public ChargeRankAdapter(List<UserDetail> users, Context context) {
        this.users = users;
        this.context = context;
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
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which is why the row itself is cast
            // and given its text; for position 0 the row reads "1. " followed by the name.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText((position + 1) + ". " + users.get(position).getUname());
        return convertView;
    }
}
