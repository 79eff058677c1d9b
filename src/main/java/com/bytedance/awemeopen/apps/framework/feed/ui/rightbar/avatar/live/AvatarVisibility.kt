/*
 * Holds one immutable flag that says whether an avatar is visible.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.avatar.live

class AvatarVisibility(val visible: Boolean) {
}
