/*
 * Holds the fixed menu entries for a user's detail page, each pairing an action code with a label
 * string and an icon from the base module's resources.
 */
package com.garnomex.biz.user.detail;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.menu.item.MenuEntry;

public class UserDetailMenuItems {

    /**
     * Codes 104 to 108, one per action; handlers match an entry through these constants.
     */
    public static final int CODE_BLOCK = 104;
    public static final int CODE_HANG_UP = 105;
    public static final int CODE_PRIVATE_MESSAGE = 106;
    public static final int CODE_REPORT = 107;
    public static final int CODE_SHARE = 108;

    public static final MenuEntry blockMenuItem = new MenuEntry(CODE_BLOCK, R.string.putinto_blocklist, R.drawable.d_ic_activities_block);
    /**
     * Block and unblock share CODE_BLOCK and differ only in label and icon, so the code alone does
     * not tell which of the two was chosen.
     */
    public static final MenuEntry unblockMenuItem = new MenuEntry(CODE_BLOCK, R.string.move_out_block_list, R.drawable.d_ic_activities_unblock);
    public static final MenuEntry hangUpMenuItem = new MenuEntry(CODE_HANG_UP, R.string.hang_up, R.drawable.d_ic_action_ask);
    public static final MenuEntry privateMessageMenuItem = new MenuEntry(CODE_PRIVATE_MESSAGE, R.string.private_message, R.drawable.d_ic_activities_mail);
    public static final MenuEntry reportMenuItem = new MenuEntry(CODE_REPORT, R.string.report, R.drawable.d_ic_activities_report);
    public static final MenuEntry shareMenuItem = new MenuEntry(CODE_SHARE, R.string.share_user_page, R.drawable.d_ic_activities_qrcode);
}
