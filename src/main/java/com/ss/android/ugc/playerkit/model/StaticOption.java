package com.ss.android.ugc.playerkit.model;

/**
 * An engine option set once for the preloader; the kit's default experiments give none.
 */
public class StaticOption {
}
