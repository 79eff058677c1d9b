/*
 * Contract for fetching one page of members for a mode, circle and user.
 */
package com.garnomex.biz.circle.member.loader;

public interface MemberLoader {
    void loadMembers(int mode, String circle, String user, int page);
}
