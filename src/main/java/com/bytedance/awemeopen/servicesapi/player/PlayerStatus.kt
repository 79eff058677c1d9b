/*
 * Holds a player status code and an active flag.
 */
package com.bytedance.awemeopen.servicesapi.player

class PlayerStatus {
    var code: Int = 0
    var active: Boolean = false
}
