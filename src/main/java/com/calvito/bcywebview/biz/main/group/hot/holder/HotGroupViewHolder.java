/*
 * Fills one group card in a RecyclerView list from a Team model and wires a click on the title's
 * parent to open the group's question detail. bind first calls bindTags, because it picks the
 * format strings that the count texts use, switching to the _2 variants when the team has no tags.
 * handleTrackEvent later reads the same stored team to attach item, group, request id, rank and
 * extra logPb params to tracking events.
 */
package com.calvito.bcywebview.biz.main.group.hot.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.entity.LogGask;
import com.garnomex.lib.base.track.entity.LogItem;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.cmc.CMC;

import java.util.List;

import org.json.JSONObject;

public class HotGroupViewHolder extends LegacyTrackViewHolder {

    public TextView titleView;
    TextView postNumView;
    TextView introView;
    TextView tagView;
    String talkGroupUnit;
    String joinGroupFormat;
    protected String source;
    /**
     * Holds the team last bound; handleTrackEvent reads it, so an event fired before bind would
     * find it null.
     */
    protected Team team;
    private TextView answerCountView;
    private TextView postTimeView;
    private TextView newPostNumView;
    String waitJoinText;

    public HotGroupViewHolder(View itemView, ITrackHandler iTrackHandler) {
        super(itemView, iTrackHandler);
        titleView = itemView.findViewById(R.id.group_new_item_title_one);
        postNumView = itemView.findViewById(R.id.tv_postnum);
        introView = itemView.findViewById(R.id.talk_intro);
        tagView = itemView.findViewById(R.id.tv_from_tag);
        answerCountView = itemView.findViewById(R.id.answer_count);
        postTimeView = itemView.findViewById(R.id.post_time);
        newPostNumView = itemView.findViewById(R.id.group_new_postnum);
    }

    public void bind(final Context context, final Team team, String source) {
        this.source = source;
        this.team = team;
        // Must run before bindPostNum and the answer-count format below, since it sets
        // talkGroupUnit, joinGroupFormat and waitJoinText; while those strings are still null,
        // String.format would throw.
        bindTags(context, tagView, team);
        bindPostNum(team);
        bindCreateTime(context, team);
        bindNewCount(team);

        if (!TextUtils.isEmpty(team.getName())) {
            titleView.setText(Html.fromHtml(team.getName()));
        }
        // The intro shows the HTML-parsed plain text of the first post only; a null or empty post
        // list hides it with GONE.
        if (team.getPosts() != null && !team.getPosts().isEmpty()) {
            introView.setVisibility(View.VISIBLE);
            introView.setText(Html.fromHtml(team.getPosts().get(0).getPlain()));
        } else
            introView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(team.getPostNum())) {
            answerCountView.setVisibility(View.VISIBLE);
            answerCountView.setText(String.format(talkGroupUnit, team.getPostNum()));
        } else {
            answerCountView.setVisibility(View.GONE);
        }

        ((View) titleView.getParent()).setOnClickListener(view -> onItemClicked(context, team, view));
    }

    private void onItemClicked(Context context, Team team, View view) {
        goGaskDetail2(context, team);
    }

    private void bindNewCount(Team team) {
        // Badge rules: 0 hides with INVISIBLE, keeping its space; below 10 pads with spaces, so 7
        // shows " 7 "; 10 to 998 shows the number as is; 999 or more, e.g. 1500, shows "999+".
        int newPostNum = team.newCount;
        String newPostNumStr = newPostNum >= 999 ? "999+" : String.valueOf(newPostNum);
        if (newPostNum == 0) {
            newPostNumView.setVisibility(View.INVISIBLE);
        } else if (newPostNum < 10) {
            newPostNumView.setVisibility(View.VISIBLE);
            newPostNumView.setText(String.format(" %s ", newPostNumStr));

        } else {
            newPostNumView.setVisibility(View.VISIBLE);
            newPostNumView.setText(newPostNumStr);
        }
    }

    private void bindCreateTime(Context context, Team team) {
        // Prefers ctime and falls back to ptime, each shown as relative time inside
        // group_create_time_point; when both are empty the view is GONE.
        if (!TextUtils.isEmpty(team.ctime)) {
            postTimeView.setVisibility(View.VISIBLE);
            postTimeView.setText(context.getString(R.string.group_create_time_point, TextUtils2.getRelativeTime(team.ctime)));
        } else if (!TextUtils.isEmpty(team.getPtime())) {
            postTimeView.setVisibility(View.VISIBLE);
            postTimeView.setText(context.getString(R.string.group_create_time_point, TextUtils2.getRelativeTime(team.getPtime())));
        } else {
            postTimeView.setVisibility(View.GONE);
        }
    }

    private void bindPostNum(Team team) {
        // Shows the member count through joinGroupFormat when the post count parses above zero,
        // otherwise waitJoinText; a non-empty post count that is not a decimal integer makes
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(team.getPostNum()) && Integer.parseInt(team.getPostNum()) > 0) {
            postNumView.setText(String.format(joinGroupFormat, team.getMemberNum()));
        } else {
            postNumView.setText(waitJoinText);
        }
    }

    public void bindTags(Context context, TextView tagView, Team team) {
        this.team = team;
        // getTags must not be null. With a tag, the first tag's name fills from_tag and the plain
        // format strings are used; without one, the tag view is GONE and the _2 strings apply.
        if (!team.getTags().isEmpty()) {
            tagView.setVisibility(View.VISIBLE);
            final TagDetail tagDetail = team.getTags().get(0);
            tagView.setText(String.format(context.getString(R.string.from_tag), tagDetail.getTag_name()));
            talkGroupUnit = context.getString(R.string.person_talk_group_unit);
            joinGroupFormat = context.getString(R.string.person_join_group_unit);
            waitJoinText = context.getString(R.string.wait_for_you_join_n);
        } else {
            tagView.setVisibility(View.GONE);
            talkGroupUnit = context.getString(R.string.person_talk_group_unit_2);
            joinGroupFormat = context.getString(R.string.person_join_group_unit_2);
            waitJoinText = context.getString(R.string.wait_for_you_join);
        }
    }

    void goGaskDetail2(Context context, Team listData) {
        List<Team.AnswerInfo> posts = listData.getPosts();
        // Post id and author default to empty strings when there is no non-null first post; the
        // detail call is still made with the group id.
        String post_id = "";
        String uid = "";
        if (posts != null && !posts.isEmpty() && posts.get(0) != null) {
            post_id = posts.get(0).getItemId();
            uid = posts.get(0).getUid();
        }
        EntranceManager.getInstance().setEntrance(null, this);
        CMC.getService(IItemService.class).goGaskDetail(context, listData.getGid(), "1", post_id, uid)
       ;
    }

    @Override
    public void handleTrackEvent(Event event) {
        List<Team.AnswerInfo> posts = team.getPosts();
        String post_id = "";
        String uid = "";
        if (posts != null && !posts.isEmpty() && posts.get(0) != null) {
            post_id = posts.get(0).getItemId();
            uid = posts.get(0).getUid();
        }
        event.addLogObj(LogItem.create().setItemID(post_id).setItemAuthorID(uid).setItemType("gask"));
        event.addLogObj(LogGask.create().setGaskID(team.getGid()).setGaskAuthorID(team.getUid()));
        event.addParams("card_type", "gask");
        event.addLogObj(LogPb.create().setRequestId(team.getRequestID()));
        // Rank is the adapter position when the event fires, which RecyclerView reports as -1
        // (NO_POSITION) when the holder has no position.
        event.addParams("rank", getAdapterPosition());
        // A non-empty logPb is parsed as a JSON object and its keys are merged into the event
        // params; a parse error is swallowed, and the parameters already added stay in place.
        try {
            if (!TextUtils.isEmpty(team.logPb)) {
                JSONObject params = new JSONObject(team.logPb);
                event.addParams(params);
            }
        } catch (Exception e) {

        }
    }
}
