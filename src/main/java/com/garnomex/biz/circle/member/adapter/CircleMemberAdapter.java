/*
 * Turns a list of CircleMember objects into rows of UserInfoCard views. The list is the same
 * instance the owning screen mutates, and the adapter never copies it, so row changes rely on that
 * owner's notify calls. Each bound row gets a name, avatar and tags, an admin title when the uid
 * matches the admin id, and a click that opens the member's profile.
 */
package com.garnomex.biz.circle.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.member.model.CircleMember;
import com.garnomex.commonbiz.model.Utags;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.infocard.UserInfoCard;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private List<CircleMember> members;
    /**
     * Fixed at construction; a member whose uid equals it gets the admin title.
     */
    private long circleAdminId;

    public CircleMemberAdapter(long circleAdminId, List<CircleMember> members, Context context) {
        this.members = members;
        this.context = context;
        this.circleAdminId = circleAdminId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object[] objArr = {parent, new Integer(viewType)};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 3076);
        if (proxy.isSupported) {
            return (RecyclerView.ViewHolder) proxy.result;
        }
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.circle_member_item, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only MemberViewHolder, so the cast holds; isLast is true just
        // for the final position, e.g. position 19 when there are 20 rows.
        Object[] objArr = {holder, new Integer(position)};
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 3075).isSupported) {
            return;
        }
        ((MemberViewHolder) holder).bind(members.get(position), position == members.size() - 1);
    }

    @Override
    public int getItemCount() {
        Object[] objArr = new Object[0];
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 3077);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // The count reads the live shared list, so it changes as soon as the owner edits members,
        // even before a notify call.
        return CollectionUtils.notEmpty(members) ? members.size() : 0;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        UserInfoCard infoCard;

        MemberViewHolder(View itemView) {
            super(itemView);
            infoCard = itemView.findViewById(R.id.circle_member_info_card);
        }

        void bind(CircleMember member, boolean isLast) {
            if (PatchProxy.proxy(new Object[]{member, new Byte(isLast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3073).isSupported) {
                return;
            }
            // A null entry leaves the recycled card showing whatever it displayed last.
            if (member == null) {
                return;
            }
            // Both branches set the title because holders are reused; without the else, an admin's
            // label would stay on a recycled row.
            if (circleAdminId == member.getUid()) {
                infoCard.setUserTitle(context.getString(R.string.circle_admin));
            } else {
                infoCard.setUserTitle(null);
            }
            infoCard.setAvatar(member.getAvatar(), false, member.getRights());
            infoCard.setUserName(member.getUname());
            infoCard.setBtnSelected(null);
            infoCard.setLastItem(isLast);
            // Tag names are gathered afresh on each bind from the member's Utags through
            // getUt_name.
            List<String> utags = new ArrayList<>();
            for (Utags utag : member.getUtags()) {
                utags.add(utag.getUt_name());
            }
            infoCard.setUserTag(utags);
            // The listener captures this member and is replaced on each bind, so it opens the
            // profile of the row's current member.
            infoCard.setOnClickListener(v -> openUserPage(member, v));
        }

        private void openUserPage(CircleMember member, View v) {
            if (PatchProxy.proxy(new Object[]{member, v}, this, changeQuickRedirect, false, 3074).isSupported) {
                return;
            }
            // Profile navigation goes through the IUserService obtained from CMC, passing the uid
            // as a decimal string.
            CMC.getService(IUserService.class).goPerson(context, String.valueOf(member.getUid()));
        }
    }
}
