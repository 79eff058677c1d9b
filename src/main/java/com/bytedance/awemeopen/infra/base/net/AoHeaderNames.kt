/*
 * Holds constant HTTP header name strings shared within the net package.
 */
package com.bytedance.awemeopen.infra.base.net

object AoHeaderNames {
  const val ACCESS_TOKEN = "access-token"
  const val OPEN_ID = "ao-open-id"

  const val TICKET_GUARD_TARGET = "bd-ticket-guard-target"
}
