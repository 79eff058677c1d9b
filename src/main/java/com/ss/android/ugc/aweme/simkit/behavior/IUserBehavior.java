package com.ss.android.ugc.aweme.simkit.behavior;

/**
 * User Behavior that involves in the life cycle of Player.
 * Like State Machine of ViewPager, etc.
 */
public interface IUserBehavior {
    /**
     * Player is going to jump to another card.
     */
    void onPageNew();

    /**
     * Mirrors the page-change callbacks of a ViewPager, so implementations follow the pager's own
     * values.
     */
    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
