// Stand-in for the player kit's injected-config marker (vendor code no registry serves): configs the host injects
// extend it.
package com.ss.android.ugc.playerkit.injector;

public interface InjectedConfig {
}
