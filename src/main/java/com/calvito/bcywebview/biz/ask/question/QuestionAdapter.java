package com.calvito.bcywebview.biz.ask.question;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.text.TextUtils2;

import java.util.List;

/**
 * Rows of the questions waiting for an answer: the asker (or "anonymous"), the time and the question, with
 * answer, ignore, block and report actions that go to the question screen. The adapter shows the screen's own
 * list, so refreshData only redraws it.
 */
class QuestionAdapter extends BaseAdapter {
    private final QuestionActivity activity;
    private final List<Ask> asks;

    QuestionAdapter(QuestionActivity activity, List<Ask> asks) {
        this.activity = activity;
        this.asks = asks;
    }

    @Override
    public int getCount() {
        return asks.size();
    }

    @Override
    public Object getItem(int position) {
        return asks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.greet_back_item, parent, false);
        }
        Ask ask = asks.get(position);
        AvatarView avatar = (AvatarView) convertView.findViewById(R.id.avatar);
        TextView name = (TextView) convertView.findViewById(R.id.question_item_name_tv);
        TextView block = (TextView) convertView.findViewById(R.id.block_question);
        View report = convertView.findViewById(R.id.report_question);
        ((TextView) convertView.findViewById(R.id.question_item_time_tv)).setText(TextUtils2.getRelativeTime(ask.getCtime()));
        TextView intro = (TextView) convertView.findViewById(R.id.question_item_intro_tv);
        intro.setText(TextUtils.isEmpty(ask.getContent()) ? "" : Html.fromHtml(ask.getContent()));
        // One's own questions can be neither blocked nor reported; an anonymous asker is not named.
        boolean self = SessionManager.getInstance().isSelf(ask.getCuid());
        block.setVisibility(self ? View.GONE : View.VISIBLE);
        report.setVisibility(self ? View.GONE : View.VISIBLE);
        if (!self && ask.getAnonymous() == 1) {
            name.setText(activity.getString(R.string.anonymous_user));
            avatar.setAvatarResource(R.drawable.placeholder_user_pic_anonymous);
            block.setText(activity.getString(R.string.block_noname_gouda));
        } else {
            name.setText(ask.getCuname());
            avatar.setAvatarUrl(ask.getCavatar());
            block.setText(activity.getString(R.string.putinto_blocklist));
        }
        convertView.findViewById(R.id.question_item_accept_view).setOnClickListener(v -> activity.openAnswer(ask));
        convertView.findViewById(R.id.ask_action).setOnClickListener(v -> activity.showIgnoreDialog(position));
        report.setOnClickListener(v -> activity.reportUser(position, ask.getUa_id()));
        // An anonymous asker cannot be blocked by id: the button opens the question settings instead.
        block.setOnClickListener(v -> {
            if (ask.getAnonymous() == 0) {
                activity.showBlockDialog(position);
            } else {
                activity.openSettings();
            }
        });
        return convertView;
    }

    void refreshData() {
        notifyDataSetChanged();
    }
}
