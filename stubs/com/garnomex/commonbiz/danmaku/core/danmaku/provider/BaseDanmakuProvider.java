/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it), written from the app's calls.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.provider;

import com.garnomex.commonbiz.danmaku.core.danmaku.parser.DanmakuParser;

/** A source of danmakus that loads them itself (from a server, in pieces). */
public abstract class BaseDanmakuProvider extends DanmakuParser {
}
