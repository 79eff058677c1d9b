/*
 * Integer codes for a preload item's content type and priority level, with source-only marker
 * annotations for tagging int values with these sets.
 */
package com.ss.android.adpreload.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PreloadConstants {

    public static final int TYPE_TEXT = 1000;
    public static final int TYPE_IMAGE = 2000;

    @Retention(RetentionPolicy.SOURCE)
    @interface TypeMarker {
    }

    public static final int LEVEL_LOW = 100;
    public static final int LEVEL_HIGH = 200;

    @Retention(RetentionPolicy.SOURCE)
    @interface LevelMarker {
    }
}
