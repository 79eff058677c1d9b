package com.ss.android.ugc.playerkit.model;

/**
 * What a player knows of a DASH play; a direct-URL play has none.
 */
public class DashPlayInfo {
}
