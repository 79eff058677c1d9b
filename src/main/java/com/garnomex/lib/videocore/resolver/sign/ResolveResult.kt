/*
 * Wraps the PlayerEntity a resolver builds for the player.
 */
package com.garnomex.lib.videocore.resolver.sign

import com.garnomex.lib.videocore.player.entity.PlayerEntity

class ResolveResult(val playerEntity: PlayerEntity)
