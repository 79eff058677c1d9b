/*
 * Single-method callback that receives a list of Member objects.
 */
package com.bytedance.im.core.model;

import java.util.List;

public interface MemberListListener {

    void onMembersLoaded(List<Member> members);
}
