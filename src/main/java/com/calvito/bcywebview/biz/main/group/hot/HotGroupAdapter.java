/*
 * Adapts a caller-supplied list of Team entries into up to three row kinds: a count header, team
 * rows and an optional trailing empty-state row. getItemViewType picks the kind from each Team's
 * type string. getItemCount adds extraCount rows past the end of the list, and positions past the
 * list map to the empty row. addTeams and clearTeams change the caller's list in place. Team rows
 * register with an optional SimpleImpressionManager, so a row that becomes visible logs an
 * impression event through EventLogger with this adapter, whose next track handler is
 * parentTrackHandler.
 */
package com.calvito.bcywebview.biz.main.group.hot;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.group.hot.holder.HotGroupViewHolder;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.widget.recyclerview.track.TrackAdapter;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.list.EmptyViewHolder;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

import org.json.JSONObject;

public class HotGroupAdapter extends TrackAdapter<RecyclerView.ViewHolder> {

    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    private LayoutInflater inflater;
    private List<Team> teams;
    /**
     * Number of rows after the teams: 0 by default, set to 1 by showFooter.
     */
    private int extraCount = 0;
    /**
     * Layout resource for the empty row, supplied through showFooter.
     */
    private int emptyStateRes = 0;
    private String sourceTag;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_COUNT = 0;
    private static final int TYPE_TEAM = 1;
    private static final int TYPE_EMPTY = 2;
    private SimpleImpressionManager impressionManager;

    public HotGroupAdapter(Context context, List<Team> teams, String sourceTag, ITrackHandler parentTrackHandler, SimpleImpressionManager manager) {
        this.setNextHandler(parentTrackHandler);
        this.sourceTag = sourceTag;
        // A null context falls back to the application context, so the inflater below can always
        // be created.
        if (context == null) {
            context = App.context();
        }
        this.context = context;
        // The list is kept by reference, so the caller's list and this adapter share the same
        // contents.
        this.teams = teams;
        inflater = LayoutInflater.from(context);
        impressionManager = manager;
        if(impressionManager != null) {
            impressionManager.bindAdapter(this);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult __result = PatchProxy.proxy(new Object[]{parent, Integer.valueOf(viewType)}, this, patchRedirect, false, 635);
        if(__result.isSupported) return (RecyclerView.ViewHolder) __result.result;

        RecyclerView.ViewHolder res;
        switch (viewType){
            case TYPE_COUNT:
                res = new ResultCountViewHolder(inflater.inflate(R.layout.search_result_num, parent, false));
                break;
            case TYPE_TEAM:
                res = new HotGroupViewHolder(inflater.inflate(R.layout.group_main_item_without_pic, parent, false), this);
                break;
            case TYPE_EMPTY:
                // The empty row is built from whatever resource showFooter last stored.
                res = EmptyViewHolder.create(parent, emptyStateRes);
                break;
            default:
                res = new HotGroupViewHolder(inflater.inflate(R.layout.group_main_item_without_pic, parent, false), this);
                break;
        }
        return res;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(PatchProxy.proxy(new Object[]{holder, Integer.valueOf(position)}, this, patchRedirect, false, 632).isSupported) return;

        // The footer position (equal to teams.size()) and null entries return here, so the empty
        // row gets no binding.
        if(position >= teams.size() || position < 0) return;
        final Team team = teams.get(position);
        if(team == null) return;

        if (getItemViewType(position) == TYPE_EMPTY){
            return;
        }

        if (getItemViewType(position) == TYPE_COUNT){
            bindCountHolder((ResultCountViewHolder) holder, team, position);
        }else {
            HotGroupViewHolder viewHolder = (HotGroupViewHolder) holder;
            viewHolder.bind(context, team, sourceTag);

            // Impressions are tracked only when a manager was given and the row view implements
            // ImpressionView; the listener captures the team and position from this bind.
            if(impressionManager != null && viewHolder.itemView instanceof ImpressionView) {
                impressionManager.bindEventImpression(new SimpleImpressionItem(), (ImpressionView) viewHolder.itemView,
                        (OnVisibilityChangedListener) visible -> {
                            logImpression(team, position, visible);
                        });
            }
        }
    }

    private void logImpression(Team team, int index, boolean visible) {
        if(PatchProxy.proxy(new Object[]{team, Integer.valueOf(index), new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 638).isSupported) return;
        // Only the change to visible is logged; becoming hidden logs nothing.
        if (!visible) {
            return;
        }
        try {
            Event event = Event.create("impression");
            event.addParams("author_id", team.getUid());
            event.addParams("card_type", "gask");
            event.addParams("group_ask_id", team.getGid());
            event.addParams("item_type", "gask");
            event.addParams("author_id", team.getUid());
            event.addParams("request_id", team.getRequestID());
            // logPb holds JSON text that is merged into the event's parameters; a parse failure
            // throws before EventLogger.log, and the catch below drops the event.
            if (!TextUtils.isEmpty(team.logPb)) {
                event.addParams(new JSONObject(team.logPb));
            }
            // rank is the adapter position, so with a count header at position 0 the first team
            // row has rank 1.
            event.addParams("rank", index);
            EventLogger.log(this, event);
        } catch (Exception ignored) {
        }
    }

    /**
     * Track events that reach this adapter are ignored.
     */
    @Override
    public void handleTrackEvent(Event event) {
        //do nothing
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult __result = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, patchRedirect, false, 634);
        if(__result.isSupported) return (int) __result.result;

        // Example: with 10 teams and the footer shown, the count is 11 and position 10 returns
        // TYPE_EMPTY.
        if(position >= teams.size() || position < 0){
            return TYPE_EMPTY;
        }

        Team team = teams.get(position);

        // A null or empty type, or "team", gives a team row; any other non-empty type gives a
        // count header row.
        if(TextUtils.isEmpty(team.getType())){
            return TYPE_TEAM;
        }else if(team.getType().equals("team")){
           return TYPE_TEAM;
        }else {
            return TYPE_COUNT;
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult __result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 637);
        if(__result.isSupported) return (int) __result.result;
        // For example, 10 teams plus one footer row gives 11.
        return teams.size() + extraCount;
    }

    /**
     * There is no notify call here, so the footer appears only once RecyclerView queries the
     * adapter again.
     */
    public void showFooter(int resId) {
        extraCount = 1;
        emptyStateRes = resId;
    }

    /**
     * Appends to the shared list without notifying observers.
     */
    public void addTeams(List<Team> teams) {
        if(PatchProxy.proxy(new Object[]{teams}, this, patchRedirect, false, 639).isSupported) return;
        this.teams.addAll(teams);
    }

    public void clearTeams() {
        if(PatchProxy.proxy(new Object[0], this, patchRedirect, false, 636).isSupported) return;
        this.teams.clear();
    }

    private void bindCountHolder(ResultCountViewHolder holder, Team team, int position){
        if(PatchProxy.proxy(new Object[]{holder, team, Integer.valueOf(position)}, this, patchRedirect, false, 633).isSupported) return;
        // The count is rendered as HTML; an empty count clears the text so a recycled holder does
        // not keep an old value.
        if(!TextUtils.isEmpty(team.getCount())){
            holder.countText.setText(Html.fromHtml(team.getCount()));
        }else {
            holder.countText.setText("");
        }
        // The divider is hidden on the first row, so a header at the top has no separator above
        // it.
        if(position == 0){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    private class ResultCountViewHolder extends RecyclerView.ViewHolder {
        private TextView countText;
        private View divider;

        public ResultCountViewHolder(@NonNull View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.ground_zan_type_tv);
            divider = itemView.findViewById(R.id.split);
        }
    }
}
