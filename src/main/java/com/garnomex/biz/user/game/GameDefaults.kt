/*
 * Declares a class with no members or behavior.
 */
package com.garnomex.biz.user.game

class GameDefaults {
}
