// Stand-in for the player kit's play-token model (vendor code no registry serves): the token and its auth string.
package com.ss.android.ugc.playerkit.simapicommon.model;

public class SimPlayTokenAuth {
    public String token;
    public String auth;
}
