/*
 * Backs a ListView with one Achievement's top records, each row showing the record's name and
 * rank. Rows reuse convertView, so each bind sets both texts and the click listener again. The
 * share button posts event 124 to the listeners registered under AchievementActivity's class name,
 * leaving the sharing itself to that screen.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.EventDispatcher;

import de.greenrobot.daoexample.model.Achievement;

/**
 * The achievement list's rows, one per top record: the ranking's name and the place; a row's share button asks the
 * screen (event 124) to share the achievements.
 */
class AchievementAdapter extends BaseAdapter {
    private final Achievement achievement;
    private final Context context;

    AchievementAdapter(Achievement achievement, Context context) {
        this.achievement = achievement;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the list on every call, so the count follows the Achievement object as it is now.
        return achievement.getTop_record().size();
    }

    @Override
    public Achievement.Record getItem(int position) {
        return achievement.getTop_record().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_achievement, parent, false);
        ((TextView) row.findViewById(R.id.achievement_name)).setText(getItem(position).getName());
        ((TextView) row.findViewById(R.id.achievement_rank)).setText(getItem(position).getRank());
        // The listener ignores the position, so every row's button sends the same event.
        row.findViewById(R.id.achievement_share).setOnClickListener(v -> EventDispatcher.getInstance()
                .notifyListeners(AchievementActivity.class.getName(), 124));
        return row;
    }
}
