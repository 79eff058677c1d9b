/*
 * Mutable holder for one video: its identity, its streams with the chosen resolution and stream,
 * timing and cache data, playback settings, state flags and an open map of extras. Callers read
 * and write the public fields directly; the class itself only adds equality by video id and cache
 * key and a few flag getters. The nested StreamInfo holds per-stream addresses, dimensions, audio
 * and codec details.
 */
package com.ss.android.ugc.aweme.player.sdk.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class VideoModel2 {

	public static final int CODE_MINUS_THREE = -3;
	public static final int CODE_MINUS_FOUR = -4;
	public static final int CODE_MINUS_FIVE = -5;
	public static final int CODE_ZERO = 0;
	public static final int CODE_MINUS_ONE = -1;
	public static final int CODE_MINUS_TWO = -2;

	// Core metadata
	public String videoId;
	public String title;
	public String coverUrl;

	// Stream selection and mapping
	public List<StreamInfo> streams;
	public ResolutionCatalog resolutionCatalog;
	public IResolution resolution;    			// selected resolution
	public StreamInfo currentStream;
	public List<StreamInfo> backupStreams;

	// Duration, timeline and caching
	public String cacheKey;
	public long durationMs;
	public long startTimeMs;
	public boolean cached;

	// Media properties
	public boolean muted;
	public boolean looping;
	public float volume;
	public double playbackSpeed;
	public boolean hardwareDecode;
	public int bufferSizeKb;

	// Playback state and callbacks
	public boolean prepared;
	public boolean ifPredownload;
	public boolean useSuperResolution;
	/**
	 * Starts at zero for every new model.
	 */
	public int retryCount = 0;
	public Callable<Integer> progressCallback;

	// Extensible fields and tags
	public Map<String, Object> extras = new HashMap<>();
	public Object tag;

	// VideoModel2 Equality comparison
	@Override
	public boolean equals(Object obj) {
		if (this==obj) { return true; }
		if (obj==null || getClass()!=obj.getClass()) { return false;	}

		VideoModel2 VideoModel2Obj = (VideoModel2) obj;

		// Two models are equal only when both videoId and cacheKey match; TextUtils.equals counts
		// two nulls as equal, so two models with null ids and null keys compare equal.
		return ( TextUtils.equals(videoId,VideoModel2Obj.videoId) && TextUtils.equals(cacheKey,VideoModel2Obj.cacheKey) );
	}

	// VideoModel2 overrides hashCode method
  @Override
  public int hashCode() {
      // Hashes only videoId, which equal models always share, so the hash stays consistent with
      // equals; models differing only in cacheKey land in the same bucket.
      return videoId != null ? videoId.hashCode() : 0;
  }

	public boolean isDash() {
		return looping;
	}

	public boolean isLooping() {
		return looping;
	}

	public boolean isCached() {
		return cached;
	}

	/**
	 * Per-stream data; one instance describes one playable variant in the streams or backupStreams
	 * lists.
	 */
	public static class StreamInfo {
		// Playable information and metadata
		public String playAddr;		  			// Main play address
		public String mainUrl;
		public String backupUrl;
		public List<String> urlList;			// Full URL list
		public String fileHash;
		public String encryptKey;
		public boolean enabled;
		/**
		 * Defaults to true, while enabled defaults to false.
		 */
		public boolean available = true;

		// Dimensions and resolution
		public int width;
		public int height;
		public String displayName;	    	// Display label
		public IResolution resolution;

		// Audio
		public int sampleRate;
		public int channels;
		public boolean hasAudio;

		// Video
		public String codecName;
		public String containerFormat;
		public int fps;
		public float frameRate;
		public long fileSize;
		public int dataSize;
		public int qualityRank;
		public boolean supportsSeek;
		public long durationMs;
		public String profile;
		public String level;
		public boolean hdr;

		// Scaling
		public double scale;
	}
}
