/*
 * Shows a horizontally scrolling strip of recommended users, followed by a footer card and a
 * separate more button, and rebuilds it whenever setData supplies a list. refreshViews inflates
 * the layout and attaches a fresh UserAdapter; the adapter shows one card per user plus a trailing
 * footer, and each UserViewHolder binds the user at its own adapter position. Card taps go three
 * ways: follow or unfollow through IUserService, a confirm dialog that sends a ban request and
 * removes the card on a valid response, or a report to the click listener. Attach and detach
 * callbacks keep attachedUsers in step with the visible cards, and attached holders listen on
 * EventBus so follow state stays in sync.
 */
package com.calvito.bcywebview.biz.userrecommend;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.utils.http.ResponseValidator;
import com.calvito.bcywebview.utils.http.RequestQueueFactory;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.dialog.confirm.ConfirmDialogBuilder;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.service.user.event.UserFollowEvent;
import com.garnomex.commonbiz.service.user.event.UserUnfollowEvent;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.text.FollowButton;
import com.garnomex.lib.base.track.TrackParams;
import com.garnomex.lib.base.track.entity.LogObject;
import com.garnomex.lib.base.track.TrackHandler;
import com.garnomex.lib.cmc.CMC;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vertical container holding one inflated root, and the tracking handler that user cards name as
 * their next handler.
 */
public class RecommendUserLayout extends LinearLayout implements TrackHandler{
    /**
     * Passed to PatchProxy.isSupport at the head of the guarded methods; it is static, so every
     * instance shares it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static int STATE_IDLE = 1;
    public static int STATE_LOADING = 2;
    public static int STATE_ERROR = 3;

    /**
     * Static, so one value is shared by every RecommendUserLayout in the process.
     */
    public static int state;

    /**
     * Replaced by each refreshViews call that has data, along with moreButton and adapter.
     */
    private RecyclerView recyclerView;

    /**
     * The adapter reads the outer users field directly, so removals done in removeItem are seen on
     * its next count or bind.
     */
    private UserAdapter adapter;

    /**
     * Holds the caller's list itself: removeItem calls users.remove, so the list passed to setData
     * must be mutable and shrinks for the caller too.
     */
    private List<RecommendUser> users;

    private TextView moreButton;
    private UserClickListener userClickListener;
    private MoreClickListener moreClickListener;
    private FollowListener followListener;
    private BanRecListener banRecListener;
    private ItemAttachListener itemAttachListener;
    private ViewVisibilityListener visibilityListener;
    private TrackHandler nextHandler;

    /**
     * Users whose cards are currently attached to the window, without duplicates;
     * getAttachedUserList hands out this same list.
     */
    private List<RecommendUser> attachedUsers = new ArrayList<>();

    /**
     * View type for user cards; the adapter gives TYPE_MORE only to the last position, which is
     * the footer.
     */
    private static int TYPE_USER = 100;
    private static int TYPE_MORE = 101;

    public RecommendUserLayout(Context context) {
        this(context, null);
    }

    public RecommendUserLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; users is still null, so refreshViews only clears the
     * layout and the view stays empty until setData.
     */
    public RecommendUserLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        refreshViews();
    }

    /**
     * Replaces the list and rebuilds the whole hierarchy, discarding the old adapter and holders.
     * Null or empty leaves the layout with no children; a list of 3 gives an adapter with 4 items.
     */
    public void setData(List<RecommendUser> data) {
        // When PatchProxy.isSupport reports a redirect for this method, the call goes to
        // PatchProxy.accessDispatch and the body below is skipped; the other guarded methods
        // follow the same pattern.
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 4929, new Class[]{List.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 4929, new Class[]{List.class}, void.class);
            return;
        }
        this.users = data;
        refreshViews();
    }

    /**
     * The listener receives taps on a card's content area, with the card's current adapter
     * position.
     */
    public void setOnUserListener(UserClickListener listener) {
        this.userClickListener = listener;
    }

    /**
     * One listener serves two callbacks: onFooterClick for the last card in the list and
     * onMoreButtonClick for the separate more button.
     */
    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    private void refreshViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4930, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4930, new Class[0], void.class);
            return;
        }
        // Clearing first keeps repeated setData calls from stacking roots; with no users the
        // method stops here, leaving the layout empty.
        this.removeAllViews();
        if (users == null || users.size() == 0) return;

        // Inflated with a null parent, so layout_* attributes on the XML root are ignored and
        // addView applies default layout params.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.recommend_user_layout, null);
        recyclerView = (RecyclerView) root.findViewById(R.id.recommend_user_rv);
        moreButton = (TextView) root.findViewById(R.id.user_more_btn);
        this.addView(root);
        adapter = new UserAdapter();
        LinearLayoutManager manager = new SafeLinearLayoutManager(getContext());
        // Cards scroll sideways inside the vertical outer layout.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The button reports onMoreButtonClick, while the footer card reports onFooterClick
        // through the adapter.
        moreButton.setOnClickListener(this::onMoreClick);
    }

    /**
     * Does nothing when no MoreClickListener is set.
     */
    final void onMoreClick(View v) {
        if (moreClickListener != null) {
            moreClickListener.onMoreButtonClick();
        }
    }

    /**
     * Forwards after super, so the listener sees changes to this view or to any ancestor, with
     * changedView naming which one changed.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (PatchProxy.isSupport(new Object[]{changedView, new Integer(visibility)}, this, changeQuickRedirect, false, 4931, new Class[]{View.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{changedView, new Integer(visibility)}, this, changeQuickRedirect, false, 4931, new Class[]{View.class, int.class}, void.class);
            return;
        }
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) visibilityListener.onViewVisibilityChanged(changedView, visibility);
    }

    /**
     * Shared by onCreateViewHolder, onBindViewHolder and getItemViewType, so all three agree on
     * which type is a user card.
     */
    static int getUserViewType() {
        return TYPE_USER;
    }

    /**
     * Plain holder for the footer card; its click is wired in onBindViewHolder.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder{

        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner class, so it reads the outer users, adapter, attachedUsers and listeners directly.
     */
    class UserViewHolder extends com.garnomex.commonbiz.widget.recyclerview.holder.TrackViewHolder {

        public static ChangeQuickRedirect changeQuickRedirect;
        FrameLayout contentLayout;
        AvatarView avatarView;
        TextView userIdText;
        TextView reasonText;
        FollowButton followButton;
        ImageView noRecommendButton;

        /**
         * The user last bound to this card; null until a bind succeeds. Clicks and follow events
         * act on this value.
         */
        RecommendUser user;
        public UserViewHolder(View itemView, TrackHandler nextHandler) {
            super(itemView);
            contentLayout = (FrameLayout) itemView.findViewById(R.id.content_layout);
            avatarView = (AvatarView) itemView.findViewById(R.id.user_avatar);
            userIdText = (TextView) itemView.findViewById(R.id.user_id_tv);
            reasonText = (TextView) itemView.findViewById(R.id.recommend_reason_tv);
            followButton = (FollowButton) itemView.findViewById(R.id.user_focus_btn);
            noRecommendButton = (ImageView) itemView.findViewById(R.id.user_no_recommend_btn);
            // Registers while the card is attached to a window, so an attached holder receives
            // follow and unfollow events for whichever user it last bound.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!EventBus.getDefault().isRegistered(UserViewHolder.this)) EventBus.getDefault().register(UserViewHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(UserViewHolder.this);
                }
            });
            // Each card is created with the layout as its next tracking handler.
            setNextHandler(nextHandler);
        }

        /**
         * Looks up its user by getAdapterPosition instead of a passed position. Out-of-range
         * positions, including the footer's (equal to users.size()), return early and leave user
         * and the views unchanged.
         */
        void bind() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4941, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4941, new Class[0], void.class);
                return;
            }
            if (adapter == null || users == null) return;
            if (getAdapterPosition() < 0 || getAdapterPosition() >= users.size()) return;
            user = users.get(getAdapterPosition());
            if(user == null) return;

            userIdText.setText(user.getUname());
            String reason = StringUtils2.formatHtml(user.getReason());
            reasonText.setText(Html.fromHtml(reason));
            avatarView.setAvatarUrl(user.getAvatar());
            AvatarRightsHelper.setRights(avatarView, user.getRights());
            avatarView.setValueUser(user.isValueUser());
            // The button shows followed unless StringUtils2.isEqual matches followstate to
            // "unfollow"; "havefollow", for example, shows as followed.
            followButton.setFollowed(!StringUtils2.isEqual(user.getFollowstate(), "unfollow"));

            /**
             * 这里设置监听器
             */
            View.OnClickListener listener = this::onItemViewClick;
            // One listener goes on three views, and handleClick tells them apart by view id, so
            // these ids must stay the ones it checks.
            followButton.setOnClickListener(listener);
            contentLayout.setOnClickListener(listener);
            noRecommendButton.setOnClickListener(listener);
        }

        final void onItemViewClick(View view) {
            handleClick(view);
        }

        /**
         * Confirming runs onContentClick, which starts the ban request; cancelling does nothing
         * here.
         */
        private void showNoRecommendDialog() {

            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4942, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4942, new Class[0], void.class);
                return;
            }
            new ConfirmDialogBuilder(RecommendUserLayout.this.getContext())
                    .setContent(RecommendUserLayout.this.getContext().getString(R.string.no_recommend_user))
                    .setConfirmText(RecommendUserLayout.this.getContext().getString(R.string.confirm))
                    .setCancelText(RecommendUserLayout.this.getContext().getString(R.string.mydialog_cancel))
                    .setOnConfirmListener(this::onContentClick)
                    .create().show();
        }

        /**
         * Reads the position and bound user at confirm time, not when the dialog opened.
         */
        final void onContentClick(View v) {
            sendBanRequest(getAdapterPosition(), user);
        }

        /**
         * Sends the request asynchronously through Volley; both callbacks run later, with the
         * position and user captured here.
         */
        private void sendBanRequest(int position, RecommendUser user) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position), user}, this, changeQuickRedirect, false, 4943, new Class[]{int.class, RecommendUser.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(position), user}, this, changeQuickRedirect, false, 4943, new Class[]{int.class, RecommendUser.class}, void.class);
                return;
            }
            // The lambda captures position and user, so a later rebind of this holder does not
            // change what the response acts on.
            Response.Listener<String> successListener = response -> onBanSuccess(position, user, response);
            Response.ErrorListener errorListener = this::onBanError;
            com.calvito.bcywebview.utils.http.HttpRequests.banRecommendUser(RecommendUserLayout.this.getContext(),
                    RequestQueueFactory.getQueue(RecommendUserLayout.this.getContext()),
                    successListener,
                    errorListener,
                    user.getUid());

        }

        /**
         * Removes by the user's current index rather than the captured position, because earlier
         * removals may have shifted the list. Example: banned at index 2, then the card at 0 is
         * removed, so indexOf gives 1, while BanRecListener still receives 2. If the user is
         * already gone, indexOf gives -1 and removeItem ignores it.
         */
        final void onBanSuccess(int position, RecommendUser user, String response) {
            if (ResponseValidator.isValid(response, RecommendUserLayout.this.getContext())) {
                removeItem(users.indexOf(user));
                try {
                    // The toast text is the response's "data" string; a JSONException only skips
                    // the toast, and the ban listener is still called.
                    JSONObject jsonObject = new JSONObject(response);
                    MyToast.show(RecommendUserLayout.this.getContext(), jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (banRecListener != null) banRecListener.onUserBanned(position, user);
            }
        }

        /**
         * Any network failure shows one generic message and leaves the list unchanged.
         */
        final void onBanError(VolleyError error) {
            MyToast.show(RecommendUserLayout.this.getContext(), RecommendUserLayout.this.getResources().getString(R.string.bcy_net_error));
        }

        /**
         * The order matters: the listener is told first, while users.get(position) still returns
         * the removed user; then that user leaves attachedUsers and the list, and
         * notifyItemRemoved animates the gap.
         */
        private void removeItem(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4944, new Class[]{int.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4944, new Class[]{int.class}, void.class);
                return;
            }
            // Rejects -1 from indexOf and positions past the end, including the footer's.
            if (adapter == null || position < 0 || position >= users.size()) return;
            if (itemAttachListener != null) itemAttachListener.onItemDetached(position, users.get(position));
            attachedUsers.remove(users.get(position));
            users.remove(position);
            adapter.notifyItemRemoved(position);
        }

        /**
         * Adds the bound user's request id to the event; adds nothing before the first successful
         * bind.
         */
        @Override
        public void handleTrackEvent(TrackParams trackSession) {
            if (PatchProxy.isSupport(new Object[]{trackSession}, this, changeQuickRedirect, false, 4948, new Class[]{TrackParams.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{trackSession}, this, changeQuickRedirect, false, 4948, new Class[]{TrackParams.class}, void.class);
                return;
            }
            if(user != null){
                trackSession.addLogObject(LogObject.create().setRequestId(user.getRequestID()));
            }
        }

        /**
         * Branches on the id of the tapped view; ids other than the three wired in bind fall
         * through with no effect.
         */
        private void handleClick(View v) {
            if(PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4945, new Class[]{View.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[] {v}, this, changeQuickRedirect, false, 4945, new Class[]{View.class}, void.class);
                return;
            }

            final int id = v.getId();
            if (id == R.id.user_focus_btn) {
                // Follows when followstate is "unfollow" and unfollows otherwise. Neither branch
                // changes the button or followstate; the @Subscribe handlers below do that when a
                // matching event arrives.
                if (StringUtils2.isEqual(user.getFollowstate(), "unfollow")) {
                    CMC.getService(IUserService.class).followUser(user.getUid(), this);
                } else {
                    CMC.getService(IUserService.class).unfollowUser(user.getUid());
                }
            } else if (id == R.id.user_no_recommend_btn) {
                showNoRecommendDialog();
            } else if (id == R.id.content_layout && userClickListener != null) {
                userClickListener.onUserClick(getAdapterPosition(), user);
            }
        }

        /**
         * Runs only while this holder is registered, which the attach listener limits to attached
         * cards. Every attached card showing the same uid updates, and followstate is written to
         * the shared RecommendUser so a later bind shows the same state.
         */
        @Subscribe
        public void onUserFollowedEvent(UserFollowEvent event) {
            if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 4946, new Class[]{UserFollowEvent.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 4946, new Class[]{UserFollowEvent.class}, void.class);
                return;
            }
            if (user != null && TextUtils.equals(user.getUid(), event.getUid())) {
                followButton.setFollowed(true);
                user.setFollowstate("havefollow");
            }
        }

        /**
         * Mirror of the follow handler: clears the button and stores "unfollow", so the next tap
         * on the button follows again.
         */
        @Subscribe
        public void onUserUnfollowedEvent(UserUnfollowEvent event) {
            if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 4947, new Class[]{UserUnfollowEvent.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 4947, new Class[]{UserUnfollowEvent.class}, void.class);
                return;
            }
            if (user != null && TextUtils.equals(user.getUid(), event.getUid())) {
                followButton.setFollowed(false);
                user.setFollowstate("unfollow");
            }
        }

    }

    /**
     * Item count is users.size() + 1: positions 0 to size-1 are users and the last position is the
     * footer.
     */
    class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        public static ChangeQuickRedirect changeQuickRedirect;
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 4934, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class)) {
                return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 4934, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
            }
            RecyclerView.ViewHolder viewHolder;
            if (viewType == getUserViewType()) {
                // Passes the outer layout as the card's next tracking handler.
                viewHolder = new UserViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.recommend_user_item, null), RecommendUserLayout.this);
            } else {
                viewHolder = new MoreViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.recommend_user_more, null));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 4935, new Class[]{RecyclerView.ViewHolder.class, int.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 4935, new Class[]{RecyclerView.ViewHolder.class, int.class}, void.class);
                return;
            }
            if (getItemViewType(position) == getUserViewType()) {
                ((UserViewHolder)holder).bind();
            } else {
                ((MoreViewHolder) holder).itemView.setOnClickListener(this::onMoreClick);
            }
        }

        /**
         * Separate from the outer onMoreClick: this one reports onFooterClick.
         */
        final void onMoreClick(View v) {
            if (moreClickListener != null) {
                moreClickListener.onFooterClick();
            }
        }

        /**
         * Null users gives 0, with no footer. If removals empty the list, the count is 1 and only
         * the footer remains. Example: 2 users give 3 items.
         */
        @Override
        public int getItemCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4936, new Class[0], int.class)) {
                return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4936, new Class[0], int.class);
            }
            if (users == null) return 0;
            return users.size() + 1;
        }

        /**
         * The last position is the footer: with 2 users, position 2 gives TYPE_MORE and positions
         * 0 and 1 give the user type.
         */
        @Override
        public int getItemViewType(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4937, new Class[]{int.class}, int.class)) {
                return (int) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4937, new Class[]{int.class}, int.class);
            }
            if (position == getItemCount() - 1) return TYPE_MORE;
            return getUserViewType();
        }

        /**
         * The bounds check skips the footer (position == users.size()) and NO_POSITION (-1). The
         * user is added at most once, but the listener hears every attach.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 4938, new Class[]{RecyclerView.ViewHolder.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 4938, new Class[]{RecyclerView.ViewHolder.class}, void.class);
                return;
            }
            super.onViewAttachedToWindow(holder);
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < users.size()) {
                if (!attachedUsers.contains(users.get(position))) {
                    attachedUsers.add(users.get(position));
                }
                if (itemAttachListener != null)
                    itemAttachListener.onItemAttached(position, users.get(position));
            }
        }

        /**
         * Reverses the attach step for user cards; footer and unknown positions are ignored.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 4939, new Class[]{RecyclerView.ViewHolder.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 4939, new Class[]{RecyclerView.ViewHolder.class}, void.class);
                return;
            }
            super.onViewDetachedFromWindow(holder);
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < users.size()) {
                attachedUsers.remove(users.get(position));
                if (itemAttachListener != null)
                    itemAttachListener.onItemDetached(position, users.get(position));
            }
        }
    }

    public interface UserClickListener{
        void onUserClick(int position, RecommendUser user);
    }

    public interface MoreClickListener{
        void onFooterClick();
        void onMoreButtonClick();
    }

    public interface FollowListener {
        void onUserFollowed(RecommendUser user);
        void onUserUnfollowed(RecommendUser user);
    }

    /**
     * Called after a successful ban, with the position the card had when the request was sent.
     */
    public interface BanRecListener {
        void onUserBanned(int position, RecommendUser user);
    }

    /**
     * onItemDetached is called both when a card scrolls out and when removeItem drops its user.
     */
    public interface ItemAttachListener {
        void onItemAttached(int position, RecommendUser user);
        void onItemDetached(int position, RecommendUser user);
    }

    public void setFollowListener(FollowListener followListener) {
        this.followListener = followListener;
    }

    public void setBanRecListener(BanRecListener banRecListener) {
        this.banRecListener = banRecListener;
    }

    public void setItemAttachListener(ItemAttachListener itemAttachListener) {
        this.itemAttachListener = itemAttachListener;
    }

    /**
     * Returns the live internal list rather than a copy, so the caller sees later attach and
     * detach changes, and changes made by the caller affect the layout.
     */
    public List<RecommendUser> getAttachedUserList() {
        return attachedUsers;
    }

    public interface ViewVisibilityListener {
        void onViewVisibilityChanged(@NonNull View changedView, int visibility);
    }

    public void setVisibilityListener(ViewVisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Tags the event with position "recommend_user_lane"; each user card is created with this
     * layout as its next handler.
     */
    @Override
    public void handleTrackEvent(TrackParams trackSession) {
        if (PatchProxy.isSupport(new Object[]{trackSession}, this, changeQuickRedirect, false, 4932, new Class[]{TrackParams.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{trackSession}, this, changeQuickRedirect, false, 4932, new Class[]{TrackParams.class}, void.class);
            return;
        }
        trackSession.addParams("position", "recommend_user_lane");
    }

    /**
     * Stores the handler that getNextHandler returns, the layout's own next link in the tracking
     * chain.
     */
    @Override
    public void setNextHandler(TrackHandler handler) {
        nextHandler = handler;
    }

    @Override
    public TrackHandler getNextHandler() {
        return nextHandler;
    }
}
