/*
 * Shows the Weibo friends by reading the list it was given on each call, so changes to that list
 * appear after notifyDataSetChanged. Count, item and view all index that same list.
 */
package com.calvito.bcywebview.biz.main.mineinfo.sina;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.SinaUser;

import java.util.List;

/**
 * Rows of the user's Weibo friends who are on the site: the site name and, beside it, the Weibo name.
 */
class SinaFriendsAdapter extends BaseAdapter {
    private final Context context;
    private final List<SinaUser> friends;

    SinaFriendsAdapter(Context context, List<SinaUser> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public SinaUser getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across page loads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and both texts are overwritten, so no earlier friend's name
        // lingers; inflating with a null parent drops the layout root's layout params.
        View row = convertView != null ? convertView : View.inflate(context, R.layout.sina_friend_item, null);
        SinaUser friend = friends.get(position);
        ((TextView) row.findViewById(R.id.sina_friend_uname)).setText(friend.getUname());
        ((TextView) row.findViewById(R.id.sina_friend_weibo_name)).setText(friend.getSina_name());
        return row;
    }
}
