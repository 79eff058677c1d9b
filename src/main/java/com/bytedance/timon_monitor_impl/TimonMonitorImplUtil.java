/*
 * Has no members, and its private constructor prevents any instance from being created.
 */
package com.bytedance.timon_monitor_impl;

public final class TimonMonitorImplUtil {
  private TimonMonitorImplUtil() {}
}
