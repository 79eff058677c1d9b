/*
 * Shows a bottom-sheet dialog that lists recommended users and lets the viewer open a profile,
 * follow, or unfollow after confirming. The constructor inflates the content view and wires its
 * buttons; the adapter and the dialog are only created on the first onRecommendLoaded, which then
 * fills the list and shows the sheet. Row clicks go through RecommendUserListener back to this
 * sheet, which calls the user service. Row follow states change only when the adapter receives
 * FollowRequest or UnfollowRequest events, and it listens for them on EventBus while the content
 * view is attached. The sheet also sits in a tracking-handler chain and tags passing events with
 * its position.
 */
package com.calvito.bcywebview.biz.recommend.usersheet;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.recommend.RecommendChannelSwitchObject;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.user.request.FollowRequest;
import com.garnomex.commonbiz.service.user.request.UnfollowRequest;
import com.garnomex.commonbiz.service.user.service.FollowResType;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.widget.text.FocusButton;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click handler for the fold and check-more buttons, as the callback that receives
 * loaded recommendations, and as one link in the tracking-handler chain.
 */
public class RecommendUserSheet implements View.OnClickListener, RecommendListener, ITrackHandler {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Next link in the tracking chain; set by the constructor or setNextHandler and returned by
     * getNextHandler.
     */
    private ITrackHandler nextHandler;
    private Activity activity;
    /**
     * Read by logChannelSwitch as the channel of the switch record.
     */
    String channelId;
    String entranceName;
    /**
     * Passed to the recommend-user page when "check more" is clicked.
     */
    String fromTag;

    /**
     * Inflated once in initViews and reused as the dialog content for every load; its attach state
     * decides when the adapter listens on EventBus.
     */
    private View contentView;
    private RecyclerView recyclerView;
    private RecommendUserAdapter adapter;
    /**
     * Stays null until the first onRecommendLoaded; isShowing, hasMore and onRefresh all treat
     * null as not shown.
     */
    private BottomSheetDialog bottomSheetDialog;
    private View foldButton;
    private View checkMoreButton;

    public RecommendUserSheet(Activity activity, String channelId, String entranceName, String fromTag, ITrackHandler nextHandler) {
        this.activity = activity;
        // initViews only needs the context, so it can run before the string fields are set. After
        // it returns, contentView, recyclerView and both buttons are non-null, and
        // onRecommendLoaded relies on that.
        initViews(activity);

        this.channelId = channelId;
        this.entranceName = entranceName;
        this.fromTag = fromTag;

        this.nextHandler = nextHandler;
    }

    public boolean isShowing() {
        return bottomSheetDialog != null && bottomSheetDialog.isShowing();
    }

    @Override
    public void onRecommendLoaded(List<RecommendUser> users) {
        // When PatchProxy reports the call as supported, the body is skipped and the method
        // returns at once. Every method here with this check works the same way, each with its own
        // id.
        if (PatchProxy.proxy(new Object[]{users}, this, quickRedirect, false, 1710).isSupported) {
            return;
        }
        // The adapter and its listener are built only on the first load; later loads reuse them
        // and only replace the list.
        if (adapter == null) {
            adapter = new RecommendUserAdapter(new RecommendUserListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onItemClick(RecommendUser user) {
                    if (PatchProxy.proxy(new Object[]{user}, this, quickRedirect, false, 1691).isSupported) {
                        return;
                    }
                    // The entrance is set before navigation so that the profile page's tracking
                    // records this sheet as the source.
                    EntranceManager.getInstance().setEntrance("recommend_user_sheet");
                    CMC.getService(IUserService.class).goPerson(activity, user.getUid());
                }

                @Override
                public void onFollowClick(RecommendUser user) {
                    if (PatchProxy.proxy(new Object[]{user}, this, quickRedirect, false, 1690).isSupported) {
                        return;
                    }
                    // Follow when not yet following, otherwise ask before unfollowing
                    if (TextUtils.equals(user.getFollowState(), "unfollow") || TextUtils.equals(user.getFollowState(), "followed")
                            || TextUtils.equals(user.getFollowState(), "stranger")) {
                        followUser(user);
                    } else {
                        confirmUnfollow(user);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // Keeps the adapter subscribed only while the sheet is on screen. The isRegistered
            // guard is needed because the adapter constructor already registered it, and EventBus
            // throws on a second registration of the same subscriber.
            contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!EventBus.getDefault().isRegistered(adapter)) {
                        EventBus.getDefault().register(adapter);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(adapter);
                }
            });
        }
        // The dialog wraps the single contentView, so it is created once and reused.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(contentView.getContext());
            bottomSheetDialog.setContentView(contentView);
        }

        // The adapter keeps the caller's list reference itself, and notifyDataSetChanged rebinds
        // every visible row.
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();

        // Skips showing when the activity is finishing, so no dialog is attached to a dying
        // window.
        if (!activity.isFinishing()) {
            DialogUtils.safeShow(bottomSheetDialog);
        }
    }

    @Override
    public void onRefresh() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1707).isSupported) {
            return;
        }
        // Before the first load there is no dialog, so this does nothing and logs nothing.
        // Otherwise it dismisses the dialog and logs a manual "off" switch even if the sheet was
        // already hidden.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
            logChannelSwitch();
        }
    }

    @Override
    public boolean hasMore() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1705);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Reports true exactly while the sheet is visible.
        return bottomSheetDialog != null && bottomSheetDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 1708).isSupported) {
            return;
        }
        // Fold works through onRefresh, so it also logs the channel switch; check-more opens the
        // recommend-user page with "down" and fromTag.
        if (v == foldButton) {
            onRefresh();
        } else if (v == checkMoreButton) {
            CMC.getService(IUserService.class).goRecommendUserPage(v.getContext(), "down", fromTag);
        }
    }

    private void initViews(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 1701).isSupported) {
            return;
        }
        // Inflated with no parent; the layout params are settled later when the dialog takes this
        // view as its content.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_recommended_user, null, false);
        foldButton = contentView.findViewById(R.id.tv_fold);
        checkMoreButton = contentView.findViewById(R.id.tv_check_more);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recommended_user_content);

        foldButton.setOnClickListener(this);
        checkMoreButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.shape_recycler_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void followUser(RecommendUser user) {
        if (PatchProxy.proxy(new Object[]{user}, this, quickRedirect, false, 1702).isSupported) {
            return;
        }
        // The row is not changed here; its selected state updates only when the adapter receives a
        // matching FollowRequest event.
        CMC.getService(IUserService.class).followUser(user.getUid(), this, null);
    }

    private void confirmUnfollow(RecommendUser user) {
        if (PatchProxy.proxy(new Object[]{user}, this, quickRedirect, false, 1704).isSupported) {
            return;
        }
        // This is the activity passed to the constructor, since contentView was inflated from it.
        Context context = contentView.getContext();
        new ConfirmDialog.Builder(context)
                .setDescString(context.getString(R.string.confirm_unfollow_people))
                .setActionString(context.getString(R.string.mydialog_confirm))
                .setCancelString(context.getString(R.string.cancel))
                .setActionClickListener(v -> unfollowUser(user, v)).create().safeShow();
    }

    /**
     * Static, so it holds no reference to the sheet; like followUser it only calls the service and
     * leaves row updates to the UnfollowRequest event.
     */
    private static void unfollowUser(RecommendUser user, View v) {
        if (PatchProxy.proxy(new Object[]{user, v}, null, quickRedirect, true, 1711).isSupported) {
            return;
        }
        CMC.getService(IUserService.class).unfollowUser(user.getUid());
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 1709).isSupported) {
            return;
        }
        // Every event that passes through this handler gets position "recommend_user_sheet",
        // including the channel-switch event that logChannelSwitch logs with this as its handler.
        event.addParams("position", "recommend_user_sheet");
    }

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }

    private void logChannelSwitch() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1703).isSupported) {
            return;
        }
        // The record carries this sheet's channelId, with "down", "off" and "manual" fixed, and
        // null as its first argument.
        RecommendChannelSwitchObject recommendChannelSwitchObject = new RecommendChannelSwitchObject(
                null,
                channelId,
                "down",
                "off",
                "manual"
        );

        // Logging with this as the handler lets handleTrackEvent add the position parameter.
        EventLogger.log(this,
                Event.create("recommend_channel_switch")
                        .addParams(AppLogger.convertToJson(recommendChannelSwitchObject)));
    }


    /**
     * Carries row clicks from view holders, which have no sheet reference, back to the sheet's
     * anonymous implementation.
     */
    private static interface RecommendUserListener {
        void onItemClick(RecommendUser user);

        void onFollowClick(RecommendUser user);
    }

    private static class RecommendUserViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect quickRedirect;
        private AvatarView avatarView;
        private TextView nameView;
        private TextView introView;
        private TagView tagView;
        private FocusButton followButton;

        RecommendUserViewHolder(View itemView) {
            super(itemView);
            followButton = itemView.findViewById(R.id.focus_btn_one);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.recommend_user_name_one);
            introView = (TextView) itemView.findViewById(R.id.intro_one);
            tagView = (TagView) itemView.findViewById(R.id.roles_line_one);
        }

        /**
         * Called on every rebind of a recycled holder, so each view and listener is set again for
         * the current user.
         */
        void bind(RecommendUser user, RecommendUserListener listener) {
            if (PatchProxy.proxy(new Object[]{user, listener}, this, quickRedirect, false, 1699).isSupported) {
                return;
            }
            avatarView.setAvatarUrl(user.getAvatar());
            AvatarRightsHelper.showPendant(avatarView, user.getRights());
            Context context = avatarView.getContext();
            // Caps the tags shown at two. With five utags tagCount is 2, with one it is 1, and
            // with none it is 0.
            int tagCount = user.getUtags().size() <= 2 ? user.getUtags().size() : 2;
            // Leaves room for fixed margins and the shown tags. For example, if the screen is 1080
            // wide, dip2px(155) is 465 and dip2px(72) is 216, then two tags give 1080 - 465 - 432
            // = 183.
            int maxWidth = UIUtils.getScreenWidth(context) - UIUtils.dip2px(155, context) - tagCount * UIUtils.dip2px(72, context);
            // On narrow screens the difference can be negative; it is clamped to 0 before being
            // used as a max width.
            nameView.setMaxWidth(maxWidth > 0 ? maxWidth : 0);
            nameView.setText(user.getUname());
            // The reason text is parsed as HTML, so markup in it is rendered as styled text rather
            // than shown literally.
            introView.setText(Html.fromHtml(user.getReason()));

            // Builds fresh TagDetail objects holding only the tag name for the first tagCount
            // utags.
            List<TagDetail> tlist = new ArrayList<>();
            for (int i = 0; i < tagCount; i++) {
                TagDetail detail = new TagDetail();
                detail.setTag_name(user.getUtags().get(i).getUt_name());
                tlist.add(detail);
            }
            tagView.setTlist(tlist);

            // The button is drawn selected only for the states "havefollow" and "eachfollow".
            followButton.setSelected("havefollow".equals(user.getFollowState()) || "eachfollow".equals(user.getFollowState()));

            // New listeners capture the user bound now, so a recycled holder never acts on the
            // user it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 1697).isSupported) {
                        return;
                    }
                    // The adapter always passes the listener it was built with, but a null one
                    // turns clicks into no-ops.
                    if (listener != null) {
                        listener.onItemClick(user);
                    }
                }
            });

            followButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 1698).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onFollowClick(user);
                    }
                }
            });
        }
    }

    public static class RecommendUserAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect quickRedirect;
        private List<RecommendUser> users;
        private RecommendUserListener listener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The cast holds because createItemViewHolder is the only source of holders for this
            // adapter.
            bindViewHolder((RecommendUserViewHolder) holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemViewHolder(viewGroup, i);
        }

        public RecommendUserAdapter(RecommendUserListener listener) {
            this.listener = listener;

            // Registers as soon as the adapter exists, before the view is attached; the sheet's
            // attach listener later checks isRegistered to avoid a second registration.
            EventBus.getDefault().register(this);
        }

        public void setUsers(List<RecommendUser> users) {
            this.users = users;
        }

        public RecommendUserViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, quickRedirect, false, 1692);
            if (proxy.isSupported) {
                return (RecommendUserViewHolder) proxy.result;
            }
            // Inflated against the RecyclerView parent without attaching, so the item gets the
            // parent's layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommended_user_item, parent, false);
            return new RecommendUserViewHolder(view);
        }

        public void bindViewHolder(RecommendUserViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, 1693).isSupported) {
                return;
            }
            // A null list or an out-of-range position leaves the holder showing whatever it was
            // last bound to.
            if (users != null && position >= 0 && position < users.size()) {
                holder.bind(users.get(position), listener);
            }
        }

        @Override
        public int getItemCount() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1695);
            if (proxy.isSupported) {
                return (int) proxy.result;
            }
            // Before setUsers runs, or after it is given null, the list shows no rows.
            return users != null ? users.size() : 0;
        }

        @Subscribe
        public void onFollowStateChanged(FollowRequest event) {
            if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 1696).isSupported) {
                return;
            }
            // Scans every listed user for the event's uid. FOLLOW_SUCC turns "stranger" into
            // "havefollow", which bind then shows as selected. Other result types leave the state
            // unchanged but still trigger a redraw.
            for (RecommendUser user : users) {
                if (TextUtils.equals(user.getUid(), event.getUserId())) {
                    if (event.getFollowState() == FollowResType.FOLLOW_SUCC) {
                        user.setFollowState("havefollow");
                    } else if (event.getFollowState() == FollowResType.FOLLOW_EACH_OTHER) {
                        user.setFollowState("eachfollow");
                    }
                    // Called once per matching user, so a uid listed twice redraws twice.
                    notifyDataSetChanged();
                }
            }
        }

        @Subscribe
        public void onUnfollowEvent(UnfollowRequest event) {
            if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 1694).isSupported) {
                return;
            }
            for (RecommendUser user : users) {
                if (TextUtils.equals(user.getUid(), event.getUserId())) {
                    // A matching uid is set to "unfollow", which bind shows as unselected and
                    // which onFollowClick routes to followUser on the next tap.
                    user.setFollowState("unfollow");
                    notifyDataSetChanged();
                }
            }
        }
    }
}
