/*
 * Contract a backend fulfils: request a later install, load a native library, and report package
 * states.
 */
package com.bytedance.morpheus;

import com.bytedance.morpheus.core.MorpheusState;

import java.util.Map;

public interface MorpheusBackend {

    void deferredInstall(String pkg);

    boolean loadLibrary(String pkg, String library);

    MorpheusState getState(String pkg);

    Map<String, MorpheusState> getStates();
}
