/*
 * Binds a list of Ask records to list rows where the viewer can accept, ignore, report or block
 * each greeting. getView inflates a row or reuses one, with a ViewHolder cached in the row's tag.
 * It fills in the time, name, avatar and HTML content, and hides the block and report buttons when
 * the sender is the signed-in user. Each bind attaches a new ItemClickListener that keeps the row
 * position and its Ask. That listener picks an action by view id and calls it on the context cast
 * to ToBeGreetBackActivity, so the adapter must be built with that activity as its context. The
 * list is kept by reference, so callers change that same list and then call refresh().
 */
package com.garnomex.biz.user.greeting;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class GreetBackAdapter extends BaseAdapter {
    // Hotfix hook: a loaded patch may take over the methods of this class
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    private LayoutInflater inflater;
    private List<Ask> asks;

    public GreetBackAdapter(Context context, List<Ask> asks) {
        this.context = context;
        this.asks = asks;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The same patch check opens most methods here: if a loaded patch handles the call, its
        // result is returned and the body below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14811);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return asks.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 14810);
        if (result.isSupported) {
            return (Object) result.result;
        }
        return asks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Has no patch check, and the id is just the position, so ids do not stay fixed when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 14813);
        if (result.isSupported) {
            return (View) result.result;
        }
        ViewHolder viewHolder;
        Ask item = asks.get(position);

        // A null convertView means no recycled row, so one is inflated and its holder is stored in
        // the tag; otherwise the stored holder is reused and every field below must be set again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.greet_back_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.timeView.setText(TextUtils2.getRelativeTime(item.getCtime()));

        // Block and report are only offered for greetings sent by someone other than the signed-in
        // user.
        if (!SessionManager.getInstance().isSelf(item.getCuid())) {
            viewHolder.blockView.setVisibility(View.VISIBLE);
            viewHolder.reportView.setVisibility(View.VISIBLE);

            // An anonymous flag of 1 hides the sender's identity: the row shows a placeholder name
            // and avatar, with a block label that matches the settings action the click handler
            // runs for anonymous senders.
            if (item.getAnonymous() == 1) {
                viewHolder.nameView.setText(context.getString(R.string.anonymous_user));
                viewHolder.avatarView.setAvatarResource(R.drawable.placeholder_user_pic_anonymous);
                viewHolder.blockView.setText(context.getString(R.string.block_noname_gouda));
            } else {
                viewHolder.nameView.setText(item.getCuname());
                viewHolder.blockView.setText(context.getString(R.string.putinto_blocklist));
                viewHolder.avatarView.setAvatarUrl(item.getCavatar());
                AvatarRightsHelper.showPendant(viewHolder.avatarView, item.getRights());
            }
        } else {
            // The user's own greetings always show the real name and avatar, whatever the
            // anonymous flag.
            viewHolder.avatarView.setAvatarUrl(item.getCavatar());
            AvatarRightsHelper.showPendant(viewHolder.avatarView, item.getRights());
            viewHolder.nameView.setText(item.getCuname());

            viewHolder.blockView.setVisibility(View.GONE);
            viewHolder.reportView.setVisibility(View.GONE);
        }

        // Content is parsed as HTML; the empty case clears the text, or a recycled row would still
        // show the previous item's content.
        if (!TextUtils.isEmpty(item.getContent())) {
            viewHolder.introView.setText(Html.fromHtml(item.getContent()));
        } else {
            viewHolder.introView.setText("");
        }

        // A single listener serves all six clickable views, and it is made again on every bind so
        // that it carries the current position.
        ItemClickListener listener = new ItemClickListener(position);
        viewHolder.actionView.setOnClickListener(listener);
        viewHolder.acceptView.setOnClickListener(listener);
        viewHolder.nameView.setOnClickListener(listener);
        viewHolder.avatarView.setOnClickListener(listener);
        viewHolder.blockView.setOnClickListener(listener);
        viewHolder.reportView.setOnClickListener(listener);
        return convertView;
    }

    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14812).isSupported) {
            return;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Handles clicks for one row, choosing the action from the clicked view's id.
     */
    class ItemClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect patchRedirect;
        int position;
        Ask ask;

        public ItemClickListener(int position) {
            this.position = position;
            // The Ask is taken through getItem once, when the listener is built, so later changes
            // to the list at this position are not seen by this listener.
            this.ask = (Ask) getItem(position);
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 14809).isSupported) {
                return;
            }
            int id = v.getId();
            if (id == R.id.ask_action) {
                ((ToBeGreetBackActivity) context).ignoreAsk(position);
            } else if (id == R.id.question_item_accept_view) {
                ((ToBeGreetBackActivity) context).openGreetBack(ask);
            } else if (id == R.id.question_item_name_tv || id == R.id.avatar) {
                // Only non-anonymous senders open a profile, and only when the user service can be
                // found.
                if (ask.getAnonymous() == 0) {
                    if (CMC.getService(IUserService.class) != null) {
                        CMC.getService(IUserService.class).goPerson(context, ask.getCuid());
                    }
                }
            } else if (id == R.id.report_question) {
                ((ToBeGreetBackActivity) context).reportUser(position, ask.getUa_id());
            } else if (id == R.id.block_question) {
                // For a named sender the user is blocked; for an anonymous one, the greeting
                // settings screen opens instead.
                if (ask.getAnonymous() == 0) {
                    ((ToBeGreetBackActivity) context).blockUser4(position);

                } else {
                    ((ToBeGreetBackActivity) context).openGreetSetting();
                }
            }
        }
    }

    /**
     * Holds the row's child views, found once per inflated row, so rebinding needs no view
     * lookups.
     */
    private class ViewHolder {
        AvatarView avatarView;
        TextView timeView;
        TextView nameView;
        TextView reportView;
        TextView blockView;
        TextView introView;
        View actionView;
        View acceptView;

        public ViewHolder(View v) {
            avatarView = (AvatarView) v.findViewById(R.id.avatar);
            timeView = (TextView) v.findViewById(R.id.question_item_time_tv);
            nameView = (TextView) v.findViewById(R.id.question_item_name_tv);
            reportView = (TextView) v.findViewById(R.id.report_question);
            blockView = (TextView) v.findViewById(R.id.block_question);

            introView = (TextView) v.findViewById(R.id.question_item_intro_tv);

            actionView = v.findViewById(R.id.ask_action);
            acceptView = v.findViewById(R.id.question_item_accept_view);
        }
    }
}
