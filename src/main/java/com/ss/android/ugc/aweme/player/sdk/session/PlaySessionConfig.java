package com.ss.android.ugc.aweme.player.sdk.session;

/**
 * How the player's play sessions are kept; the defaults keep one.
 */
public class PlaySessionConfig {
}
