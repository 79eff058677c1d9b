/*
 * Shows the user's blocked users as list rows, each with an avatar, a pendant, a name, a line of
 * joined tags and a remove control, over a list the caller owns. Tapping the avatar's parent view
 * opens the profile. Remove first asks for confirmation, and confirming calls
 * IUserService.unblockUser. The row is not removed by that call: the adapter registers on the
 * default EventBus at construction, and each ProfileIdRequest it receives removes the first user
 * whose uid matches, refreshes, and calls the DataEmptyListener when the list is empty. Proxied
 * methods return PatchProxy's result instead of running their bodies when isSupported is true.
 */
package com.garnomex.biz.user.setting.block;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.model.Utags;
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BlockUserAdapter extends BaseAdapter {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    /**
     * Held by reference, so onUnblockEvent removes users from the caller's own list.
     */
    private List<UserDetail> users;
    private DataEmptyListener listener;

    public BlockUserAdapter(Context context, List<UserDetail> users) {
        this.context = context;
        this.users = users;
        // Registering here means every adapter instance receives ProfileIdRequest events from the
        // default bus from construction on.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16358);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 16357);
        if (result.isSupported) {
            return result.result;
        }
        return users.get(position);
    }

    public void setListener(DataEmptyListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 16359);
        if (result.isSupported) {
            return (View) result.result;
        }
        UserItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_block_user, null);
            holder = new UserItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UserItemHolder) convertView.getTag();
        }
        // A recycled view whose tag is not a holder is returned without being bound.
        if (holder == null) {
            return convertView;
        }
        final UserDetail user = users.get(position);

        holder.avatarView.setAvatarUrl(user.getAvatar());
        // The pendant is drawn from the user's rights on the same AvatarView whose URL was just
        // set.
        AvatarRightsHelper.showPendant(holder.avatarView, user.getRights());
        holder.nameView.setText(user.getUname());

        List<Utags> utags = user.getUtags();
        // Hidden first, so a recycled row for a user with no tags does not keep the previous
        // user's tag line.
        holder.utagsView.setVisibility(View.GONE);
        if (utags != null && !utags.isEmpty()) {
            holder.utagsView.setVisibility(View.VISIBLE);
            int i;
            StringBuilder builder = new StringBuilder();
            // Separators go between names only, so tags A, B and C give "A / B / C", and a single
            // tag A gives "A".
            for (i = 0; i < utags.size(); i++) {
                if (i < utags.size() - 1) {
                    builder.append(utags.get(i).getUt_name()).append(" / ");
                } else {
                    builder.append(utags.get(i).getUt_name());
                }
            }
            holder.utagsView.setText(builder.toString());
        }

        ((View)holder.avatarView.getParent()).setOnClickListener(v-> openProfile(user,v));
        holder.removeView.setOnClickListener(v -> confirmUnblock(user, v));
        return convertView;
    }

    private void openProfile(UserDetail user, View view){
        if (PatchProxy.proxy(new Object[]{user,view}, this, patchRedirect, false, 16363).isSupported) {
            return;
        }
        if (CMC.getService(IUserService.class) != null) {
            IUserService service = CMC.getService(IUserService.class);
            service.goPerson(context, user.getUid());
        }
    }

    private void confirmUnblock(UserDetail user, View v) {
        if (PatchProxy.proxy(new Object[]{user, v}, this, patchRedirect, false, 16360).isSupported) {
            return;
        }

        // Nothing is sent until the action button is pressed; cancelling leaves the block as it
        // is.
        new ConfirmDialog.Builder(context)
                .setDescString(context.getString(R.string.unblock_user_description))
                .setActionString(context.getString(R.string.move_out_block_list))
                .setCancelString(context.getString(R.string.cancel))
                .setActionClickListener(vv -> unblockUser(user, vv))
                .create()
                .safeShow();
    }

    /**
     * Static, so PatchProxy gets null as its target and true where instance methods pass false.
     */
    private static void unblockUser(UserDetail user, View vv) {
        if (PatchProxy.proxy(new Object[]{user, vv}, null, patchRedirect, true, 16361).isSupported) {
            return;

        }

        // The row is not removed here; the list changes only when onUnblockEvent gets a matching
        // ProfileIdRequest.
        CMC.getService(IUserService.class).unblockUser(user.getUid());
    }

    /**
     * Runs for every ProfileIdRequest posted on the default bus, matching it to a row by user id.
     */
    @Subscribe
    public void onUnblockEvent(ProfileIdRequest event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 16362).isSupported) {
            return;

        }

        // The iterator's remove avoids a ConcurrentModificationException, and break stops after
        // the first user whose uid matches, so a duplicate uid leaves later copies in place.
        for (Iterator<UserDetail> i = users.iterator(); i.hasNext(); ) {
            UserDetail detail = i.next();
            if (TextUtils.equals(event.getUserId(), detail.getUid())) {
                i.remove();
                notifyDataSetChanged();
                break;
            }
        }

        // Checked even when no user matched, so an event arriving while the list is already empty
        // still calls the listener.
        if (users != null && users.isEmpty()) {
            if (listener != null) {
                listener.onDataEmpty();
            }
        }

    }

    /**
     * Caches the row's views; created once per inflated view and reused through the view tag.
     */
    private class UserItemHolder {
        private AvatarView avatarView;
        public TextView nameView;
        public TextView utagsView;
        public TextView removeView;

        public UserItemHolder(View view) {
            avatarView = view.findViewById(R.id.avatar);
            nameView = view.findViewById(R.id.tv_guanzhu_name);
            utagsView = view.findViewById(R.id.tv_utags);
            removeView = view.findViewById(R.id.tv_remove);
        }
    }

}
