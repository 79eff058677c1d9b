/*
 * Source-retained annotation defining the int switch values OFF as 0 and ON as 1.
 */
package com.ss.android.ugc.quota.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OnOffConstants {

    int OFF = 0;
    int ON = 1;
}
