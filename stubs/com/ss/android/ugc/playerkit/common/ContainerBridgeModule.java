// Stand-in for the player kit's common value-mapping callback type (vendor player SDK, not served by any
// registry): player options keep one for the audio address; none of their callers calls a member of it.
package com.ss.android.ugc.playerkit.common;

public interface ContainerBridgeModule<T, R> {
}
