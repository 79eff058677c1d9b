/*
 * Input to UrlResolver: a vid or URI plus an optional watermark value.
 */
package com.garnomex.lib.videocore.resolver.sign

class ResolveParams(val vid: String, val visibleWithoutWatermark: Int?)
