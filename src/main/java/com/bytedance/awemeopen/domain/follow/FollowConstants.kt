/*
 * Keys and thresholds that FollowManager.getFollowerText uses to choose between an exact follower
 * count and a capped text.
 */
package com.bytedance.awemeopen.domain.follow

import org.json.JSONArray

object FollowConstants {

  const val COUNT_DISPLAY_KEY: String = "ao_count_display"
  const val FANS_LIMIT_KEY: String = "fans_limit"

  /**
   * formatFollowerCount caps only counts strictly above this value, so a count equal to it is
   * still shown exactly.
   */
  const val FOLLOW_COUNT_LIMIT: Int = 99_990_000

  /**
   * Built-in list, used when the settings lack a fans_limit object; entries are compared to a
   * user's sec uid by exact string equality.
   */
  val secUidWhitelist: JSONArray = JSONArray().apply {
    put("MS4wLjABAAAAzzmS2TgIEvxGftMpWD13Ty8k5HmsjlGsLJ1yBUEm2Ew")
    put("MS4wLjABAAAAU7ibxriLF-GSBF5QKa1Op9hxcMAPVmzmXwXqqvMfrhs")
    put("MS4wLjABAAAASwhiL0bRi1X_zs7UhAIO2udbD1F_XKrsJMOaukl1Io4")
    put("MS4wLjABAAAAAEtO1dCIZvj4VWbLU4Xce7DgVgsKNMNu88eNR2c2LtY")
    put("MS4wLjABAAAA_py8TGmFe6t8KDY04LU0JH9Yr9ml54dCjRFi0mc1lwI")
    put("MS4wLjABAAAA4N4OrZzTSmCPp8vVAqCeyU215Kav2JgFv2Lfy4DNWRs")
    put("MS4wLjABAAAAfLsItSD2WiJrsji1g_iZv-it6W2CcvBFkdUwMjTeSD4")
    put("MS4wLjABAAAAyj9GWtEMNtvyynBb2MaVe_nWeq0fkomuURHCHelaSAA")
    put("MS4wLjABAAAAGA9bHrExvrQmowuVfRZxjG4s07M7EUjf1PlaHRHqdls")
    put("MS4wLjABAAAAPCnTQLqza4Xqu-uO7KZHcKuILkO7RRz2oapyOC04AQ0")
    put("MS4wLjABAAAANmXWMh6PNrkQH0UAi-5w1PnRuU5UBDPCikxLAVuH9H8")
  }
}
