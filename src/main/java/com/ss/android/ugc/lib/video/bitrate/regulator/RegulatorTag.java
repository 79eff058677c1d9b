/*
 * Marker annotation with source retention, so the compiler drops it and it is absent at runtime.
 */
package com.ss.android.ugc.lib.video.bitrate.regulator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RegulatorTag {
}
