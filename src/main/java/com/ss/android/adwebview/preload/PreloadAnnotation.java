package com.ss.android.adwebview.preload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description: 用于注解枚举值使用
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PreloadAnnotation {
}
