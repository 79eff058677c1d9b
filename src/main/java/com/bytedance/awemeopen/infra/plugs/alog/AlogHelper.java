/*
 * Non-instantiable holder with no members; the private constructor blocks creating instances.
 */
package com.bytedance.awemeopen.infra.plugs.alog;

public final class AlogHelper {

  private AlogHelper() {
  }
}
