// Stand-in for the player kit's global-config base (vendor code no registry serves): the host gives every value.
package com.ss.android.ugc.playerkit.config;

import com.ss.android.ugc.playerkit.model.PlayerGlobalConfig;

public abstract class PlayerGlobalConfigBase implements PlayerGlobalConfig {
}
