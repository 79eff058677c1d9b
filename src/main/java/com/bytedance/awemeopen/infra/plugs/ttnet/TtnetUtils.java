/*
 * Holds no members; the private constructor blocks creating instances.
 */
package com.bytedance.awemeopen.infra.plugs.ttnet;

public final class TtnetUtils {

  private TtnetUtils() {}
}
