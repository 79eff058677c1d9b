/*
 * Defines the two login source codes, default and other, and a marker annotation for them that is
 * kept only in source.
 */
package com.bytedance.awemeopen.export.api.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginConstants {
    public static final int SOURCE_DEFAULT = 1;
    public static final int SOURCE_OTHER = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginSourceType {
    }
}
