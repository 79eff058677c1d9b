/*
 * Stand-in for the vendor video engine's data loader (not rebuilt): a CDN log entry. This loader
 * fetches nothing, so none is ever made.
 */
package com.ss.ttvideoengine.utils;

public class DataLoaderCDNLog {
}
