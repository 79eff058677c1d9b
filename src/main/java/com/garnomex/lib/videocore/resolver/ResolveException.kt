package com.garnomex.lib.videocore.resolver

/**
 * Why a video could not be resolved into something the player can play.
 */
class ResolveException(message: String) : Exception(message)
