/*
 * Compile-time constants for Sina login: a redirect URL and the requested scopes.
 */
package com.garnomex.commonbiz.auth.thirdplatform.sina

object SinaAuthConfig {
  const val redirectUrl = "http://comic.example/public/sinalogin"
  /**
   * Joins eight scope names into one comma-separated string with no spaces.
   */
  const val scopes = ("email,direct_messages_read,direct_messages_write," +
                     "friendships_groups_read,friendships_groups_write," +
                     "statuses_to_me_read,follow_app_official_microblog," +
                     "invitation_write")
}
