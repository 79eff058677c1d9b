/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it). A plain stand-in: it holds what it is given and
 * draws nothing.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.model;

public class DanmakuSettings {
}
