/*
 * Keeps its own copy of a user list and rebuilds the row of avatar views from it after every
 * change. setAvatar replaces the list, onFollow puts the signed-in user at index 0, and onUnfollow
 * removes the entry with the session's uid; both match users by uid. expand and collapse only flip
 * a flag. Each change ends in render, which drops all child views and adds one fixed-size
 * AvatarView per shown user, pulling each one after the first to the left so they overlap.
 */
package com.garnomex.commonbiz.widget.viewgroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.UserSession;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.User;
import com.garnomex.lib.base.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of overlapping member avatars (the first few of a list). Following adds the signed-in
 * user's avatar in front, unfollowing takes it out; expand shows every avatar, collapse the first few.
 */
public class AvatarGroupView extends LinearLayout {
    /**
     * When collapsed, the row shows at most this many avatars: a list of 5 shows 3, and a list of
     * 2 shows both.
     */
    private static final int COLLAPSED_COUNT = 3;
    private static final int AVATAR_SIZE_DP = 24;
    /**
     * Each avatar after the first gets a negative left margin of this many dp, so it overlaps the
     * avatar before it by that much.
     */
    private static final int OVERLAP_DP = 6;

    /**
     * The caller's list is copied into this one and not kept, so later changes to the caller's
     * list don't show until setAvatar is called again.
     */
    private final List<User> avatars = new ArrayList<>();
    private boolean expanded;

    public AvatarGroupView(Context context) {
        this(context, null);
    }

    public AvatarGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * A null list empties the row.
     */
    public void setAvatar(List<User> users) {
        avatars.clear();
        if (users != null) {
            avatars.addAll(users);
        }
        render();
    }

    public void onFollow() {
        User self = currentUser();
        // If no one is signed in, the uid is empty, or the user is already listed, nothing
        // changes, so repeated follows never add duplicates.
        if (self == null || indexOf(self.getUid()) >= 0) {
            return;
        }
        // The user goes to the front so they show even when the row is collapsed.
        avatars.add(0, self);
        render();
    }

    public void onUnfollow() {
        UserSession session = SessionManager.getInstance().getUserSession();
        // Only the first entry with that uid is removed. With no session or no match, the row is
        // left as it is and not re-rendered.
        int index = session == null ? -1 : indexOf(session.getUid());
        if (index >= 0) {
            avatars.remove(index);
            render();
        }
    }

    public void expand() {
        expanded = true;
        render();
    }

    public void collapse() {
        expanded = false;
        render();
    }

    /**
     * Builds a new User holding only the session's uid and avatar url. Returns null when there is
     * no session or the uid is empty.
     */
    private User currentUser() {
        UserSession session = SessionManager.getInstance().getUserSession();
        if (session == null || TextUtils.isEmpty(session.getUid())) {
            return null;
        }
        User user = new User();
        user.setUid(session.getUid());
        user.setAvatar(session.getAvatar());
        return user;
    }

    /**
     * Matching uses TextUtils.equals, so a null uid matches the first user whose uid is also null.
     */
    private int indexOf(String uid) {
        for (int i = 0; i < avatars.size(); i++) {
            if (TextUtils.equals(avatars.get(i).getUid(), uid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every call rebuilds all views from scratch, with avatars in list order.
     */
    private void render() {
        removeAllViews();
        int count = expanded ? avatars.size() : Math.min(COLLAPSED_COUNT, avatars.size());
        int size = UIUtils.dip2px(AVATAR_SIZE_DP, getContext());
        for (int i = 0; i < count; i++) {
            AvatarView avatarView = new AvatarView(getContext());
            avatarView.setAvatarUrl(avatars.get(i).getAvatar());
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                // The margin is negative, so each avatar starts OVERLAP_DP inside the previous
                // one's right edge.
                params.leftMargin = -UIUtils.dip2px(OVERLAP_DP, getContext());
            }
            addView(avatarView, params);
        }
    }
}
