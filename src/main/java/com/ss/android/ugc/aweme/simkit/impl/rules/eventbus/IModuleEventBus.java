package com.ss.android.ugc.aweme.simkit.impl.rules.eventbus;

/**
 * The kit's rules hear the feed pager's moves through it.
 */
public interface IModuleEventBus {
    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPageNew();
}
