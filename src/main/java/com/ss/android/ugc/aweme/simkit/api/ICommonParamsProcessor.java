/*
 * A single hook that turns a URL into a processed URL string.
 */
package com.ss.android.ugc.aweme.simkit.api;

public interface ICommonParamsProcessor {

  String processUrl(String url);
}
