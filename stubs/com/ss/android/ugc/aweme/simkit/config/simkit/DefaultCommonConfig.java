// Stand-in for the kit's common-config base (vendor code no registry serves): the host's builder gives every value.
package com.ss.android.ugc.aweme.simkit.config.simkit;

import com.ss.android.ugc.aweme.simkit.api.ICommonConfig;

public abstract class DefaultCommonConfig implements ICommonConfig {
}
