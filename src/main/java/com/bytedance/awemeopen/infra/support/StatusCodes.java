/*
 * Shared integer constants: two status codes and a timeout in milliseconds.
 */
package com.bytedance.awemeopen.infra.support;

public class StatusCodes {

  public static final int SUCCESS = 0;
  public static final int PENDING = 1;

  /**
   * 超时时间 10s
   */
  public static final int TIMEOUT_MS = 10 * 1000;
}
