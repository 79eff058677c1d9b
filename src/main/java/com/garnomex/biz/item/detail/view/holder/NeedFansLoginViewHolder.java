/*
 * Shows a gate for an item, chosen by the item's status code: status 4000 shows a login prompt and
 * 4010 a follow prompt. Any other status with a profile shows an audit-reject notice, and only to
 * the item's own author. bind picks the views and sets this holder as the click listener. onClick
 * either follows the profile's uid, sending a Bundle flag and a track handler that tags the
 * event's position, or opens the login page.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class NeedFansLoginViewHolder extends LegacyTrackViewHolder implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    private TextView setFansView;
    private LinearLayout needFansLayout;
    private TextView loginView;
    private LinearLayout needLoginLayout;
    private Context context;
    /**
     * Put into the follow request's Bundle as true when the tv_setfans view is tapped.
     */
    public static final String KEY_FOLLOW_FOR_ONLY_FANS = "key_follow_user_for_only_fans_can_browse_in_note";

    /**
     * Stored by bind; onClick reads its profile uid, so bind must run before any click.
     */
    private Complex complex;
    private View rejectContainer;

    public NeedFansLoginViewHolder(View itemView, ITrackHandler handler) {
        super(itemView, handler);
        setFansView = itemView.findViewById(R.id.tv_setfans);
        needFansLayout = itemView.findViewById(R.id.ll_needfans);
        loginView = itemView.findViewById(R.id.tv_login);
        needLoginLayout = itemView.findViewById(R.id.ll_needlogin);
        rejectContainer = itemView.findViewById(R.id.item_reject_container);
    }


    public void bind(Complex complex, Context context) {
        if (PatchProxy.proxy(new Object[]{complex, context}, this, quickRedirect, false, 7997).isSupported) {
            return;
        }
        this.context = context;
        this.complex = complex;
        // Requires a non-null complex, since its status is read before any null check; both gated
        // states hide the reject container.
        if (complex.getStatus() == 4000) {
            needLoginLayout.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.VISIBLE);
            setFansView.setVisibility(View.GONE);
            needFansLayout.setVisibility(View.GONE);
            rejectContainer.setVisibility(View.GONE);
            loginView.setOnClickListener(this);
        } else if (complex.getStatus() == 4010) {
            setFansView.setVisibility(View.VISIBLE);
            needFansLayout.setVisibility(View.VISIBLE);
            needLoginLayout.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);
            rejectContainer.setVisibility(View.GONE);
            setFansView.setOnClickListener(this);
        } else if (this.complex != null && this.complex.getProfile() != null) {
            setFansView.setOnClickListener(this);

            boolean isAuditReject = !CMC.getService(IItemService.class).isItemAuditApproved(this.complex.getVisibleLevel());
            // Shown only when IItemService does not approve the item's visible level and the
            // session user owns the item's uid.
            rejectContainer.setVisibility(isAuditReject && SessionManager.getInstance().isSelf(this.complex.getUid()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 7998).isSupported) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_setfans) {
            // Adds position=follower_only_guide to each event it handles, then chains to this
            // holder through setNextHandler.
            TrackHandlerWrapper trackHandlerWrapper = new TrackHandlerWrapper() {
                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 7996).isSupported) {
                        return;
                    }
                    event.addParams("position", "follower_only_guide");
                }
            };

            trackHandlerWrapper.setNextHandler(this);

            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_FOLLOW_FOR_ONLY_FANS, true);
            // Follows the profile's uid, not complex.getUid(), and sends the flag Bundle so the
            // follow call can tell this entry point apart.
            CMC.getService(IUserService.class).followUser(complex.getProfile().getUid(), trackHandlerWrapper, bundle);
        } else if (id == R.id.tv_login) {
            // Uses the context saved by the last bind and passes no extra arguments.
            CMC.getService(IAccountService.class).goLoginPage(context ,null);
        }
    }

    /**
     * Empty, so events chained here from the wrapper get no further parameters.
     */
    @Override
    public void handleTrackEvent(Event event) {

    }
}
