/*
 * Loads one page of circle members through CircleFetcher and keeps a CircleMemberView's busy flags
 * in step with the request. MODE_PRIMARY sets the refreshing flag and MODE_SECONDARY sets the
 * loading flag before the fetch. If either flag is already set, a new call returns without
 * fetching. The anonymous MemberFetchCallback shows the members or the error on the view, then
 * clears the flag that was set. excludeMembers is separate and filters one member list against
 * another by uid.
 */
package com.garnomex.biz.circle.member.loader;

import android.content.Context;

import com.garnomex.biz.circle.member.CircleMemberView;
import com.garnomex.biz.circle.member.model.CircleMember;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.BCYNetError;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberLoader implements MemberLoader {

    /**
     * Mode codes for loadMembers; any other value still fetches but neither sets nor clears a busy
     * flag.
     */
    public static final int MODE_PRIMARY = 101;
    public static final int MODE_SECONDARY = 102;

    private Context context;
    private CircleMemberView view;

    public CircleMemberLoader(CircleMemberView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadMembers(final int mode, String tagId, String uid, int page) {
        if (view == null) {
            return;
        }

        // Only one request runs at a time, and a call made while an earlier one is pending is
        // dropped, not queued.
        if (view.isLoading() || view.isRefreshing()) {
            return;
        }

        if (mode == MODE_PRIMARY) {
            view.setRefreshing(true);
        }

        if (mode == MODE_SECONDARY) {
            view.setLoading(true);
        }

        CircleFetcher.loadCircleMembers(tagId, uid, page, new MemberFetchCallback() {
            @Override
            public void onSuccess(List<CircleMember> member) {
                if (view != null && member != null) {
                    view.showMembers(member);
                }
                if (mode == MODE_PRIMARY) {
                    view.setRefreshing(false);
                }

                if (mode == MODE_SECONDARY) {
                    view.setLoading(false);
                }
            }

            @Override
            public void onError(BCYNetError error) {
                if (view != null) {
                    view.showError(error);
                }

                if (mode == MODE_PRIMARY) {
                    view.setRefreshing(false);
                }

                if (mode == MODE_SECONDARY) {
                    view.setLoading(false);
                }

            }
        });
    }

    /**
     * Keeps target's order and drops members whose uid appears in exclude; a null or empty exclude
     * returns target itself, not a copy. Each target member is scanned against every exclude
     * entry, so 20 targets and 10 excluded take up to 200 comparisons.
     */
    public List<CircleMember> excludeMembers(List<CircleMember> exclude, List<CircleMember> target) {
        if (CollectionUtils.nullOrEmpty(exclude)) {
            return target;
        }
        List<CircleMember> ret = new ArrayList<>();
        for (CircleMember member : target) {
            boolean contains = containsMember(exclude, member);
            if (!contains) {
                ret.add(member);
            }
        }

        return ret;
    }

    private boolean containsMember(List<CircleMember> colletion, CircleMember member) {
        for (CircleMember colletionItem : colletion) {
            if (colletionItem.getUid() == member.getUid()) {
                return true;
            }
        }
        return false;
    }

    public interface MemberFetchCallback {
        void onSuccess(List<CircleMember> member);
        void onError(BCYNetError error);
    }
}
