/*
 * Non-instantiable holder with no members; the private constructor blocks creating instances.
 */
package com.bytedance.awemeopen.infra.plugs.dyauth;

public final class DyauthHelper {

  private DyauthHelper() {
  }
}
