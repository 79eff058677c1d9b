/*
 * Contract between the member screen and its loader: delivery of results and errors, plus the
 * loading and refreshing flags that gate new requests.
 */
package com.garnomex.biz.circle.member;

import com.garnomex.biz.circle.member.model.CircleMember;
import com.garnomex.lib.net.BCYNetError;

import java.util.List;

public interface CircleMemberView {

    void showMembers(List<CircleMember> members);

    void showError(BCYNetError error);

    void setLoading(boolean loading);

    boolean isLoading();

    void setRefreshing(boolean refreshing);

    boolean isRefreshing();

}
