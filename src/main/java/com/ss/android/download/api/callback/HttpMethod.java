/*
 * String typedef annotation that limits a method argument to GET or POST.
 */
package com.ss.android.download.api.callback;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps the annotation out of the bytecode, so only lint tooling checks it and
 * nothing is enforced at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({
        HttpMethod.METHOD_GET,
        HttpMethod.METHOD_POST
})
public @interface HttpMethod {
    String METHOD_GET = "GET";
    String METHOD_POST = "POST";
}
