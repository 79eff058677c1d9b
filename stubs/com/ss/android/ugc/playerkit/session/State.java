// Stand-in for the player kit (vendor code no registry serves): a play session's state, handed to factories.
package com.ss.android.ugc.playerkit.session;

public class State {
}
