/*
 * Empty LogObject implementation that declares no fields, constructors or methods of its own.
 */
package com.calvito.bcywebview.base.applog.logobject.follow;

import com.garnomex.lib.base.track.LogObject;

public class FollowCircleObject implements LogObject {
}
