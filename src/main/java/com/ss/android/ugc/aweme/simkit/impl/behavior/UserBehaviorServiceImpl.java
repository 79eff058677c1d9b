/*
 * Forwards page-scroll, page-selection and new-page callbacks to a module event bus bound at
 * runtime. While no bus is bound, either before bindEventBus or after unBindEventBus, each
 * callback is silently dropped.
 */
package com.ss.android.ugc.aweme.simkit.impl.behavior;

import com.ss.android.ugc.aweme.simkit.impl.rules.eventbus.IModuleEventBus;

public class UserBehaviorServiceImpl implements IUserBehaviorService {


  /**
   * Null until bindEventBus is called and null again after unBindEventBus; every forwarding method
   * checks it first.
   */
  private IModuleEventBus moduleEventBus;


  @Override
  public void onPageScrolled(int position, float positionOffset) {
    if (moduleEventBus != null) {
      moduleEventBus.onPageScrolled(position, positionOffset);
    }
  }

  @Override
  public void onPageSelected(int position) {
    if (moduleEventBus != null) {
      moduleEventBus.onPageSelected(position);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (moduleEventBus != null) {
      moduleEventBus.onPageScrollStateChanged(state);
    }
  }

  @Override
  public void onPageNew() {
    if (moduleEventBus != null) {
      moduleEventBus.onPageNew();
    }
  }

  @Override
  public void bindEventBus(IModuleEventBus context) {
    moduleEventBus = context;
  }

  @Override
  public void unBindEventBus() {
    moduleEventBus = null;
  }

}
