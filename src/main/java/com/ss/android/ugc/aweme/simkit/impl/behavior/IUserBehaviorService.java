/*
 * Declares a user-behavior listener that can also be attached to and detached from a module event
 * bus.
 */
package com.ss.android.ugc.aweme.simkit.impl.behavior;

import com.ss.android.ugc.aweme.simkit.behavior.IUserBehavior;
import com.ss.android.ugc.aweme.simkit.impl.rules.eventbus.IModuleEventBus;

public interface IUserBehaviorService extends IUserBehavior {


  void bindEventBus(IModuleEventBus context);

  void unBindEventBus();

}
