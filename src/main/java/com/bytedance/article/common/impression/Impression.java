/*
 * Accumulates how long something stays visible. A TimeCounter times the running span, and a lazily
 * created Recorder keeps the finished spans. start begins a fresh session, or resumes if one is
 * already started. pause and stop close the current span, and each closed span longer than the
 * minimum valid duration is appended to the Recorder, which also updates its running total and
 * maximum. getTotalDuration adds the live span to the recorded total. Viewability thresholds, the
 * monitor level and the listeners are only stored here, in package-private fields set through
 * Builder.
 */
package com.bytedance.article.common.impression;

import android.os.SystemClock;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

/**
 * Note that it's not thread safe
 */
public class Impression {
	/**
	 * Redirect target passed to the PatchProxy.proxy calls below. When the proxy reports
	 * isSupported, the method returns early, with the proxy's result if it has one, and its body
	 * never runs.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private boolean mIsStarted;
	private TimeCounter mTimeCounter;
	private Recorder mRecorder;

	/**
	 * When true, this makes isImpressionEnabled return false regardless of mIsImpressionEnabled.
	 */
	private boolean mInitiativePaused = false;
	private boolean mIsImpressionEnabled = true;
	/**
	 * A span must be strictly longer than this to be kept, and negative values act as 0.
	 */
	private long mMinValidDuration;
	int mMonitorLevel = 0;
	private boolean mRecordDuration = false;

	long mMinViewablityDuration;
	float mMinViewablityPercentage;
	OnImpressionListener mOnImpressionListener;
	OnVisibilityChangedListener mOnVisibilityChangedListener;

	boolean mHasFirstImpressionInvoked = false;

	/**
	 * Private, so instances come only from Builder.build.
	 */
	private Impression() {
		mTimeCounter = new TimeCounter();
	}

	public void start() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24851).isSupported) {
			return;
		}
		// A second start while started only resumes the counter and keeps the Recorder. A start
		// after stop clears the Recorder through reset first.
		if (mIsStarted) {
			resume();
		} else {
			reset();
			mTimeCounter.start();
			mIsStarted = true;
		}
	}

	public void stop() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24855).isSupported) {
			return;
		}
		// The started flag is cleared even when the span turns out too short to keep. The span is
		// then recorded exactly as pause records one.
		mIsStarted = false;
		long duration = mTimeCounter.stop();
		// Example: with mMinValidDuration 500, a 500 ms span is dropped, while a 501 ms span is
		// kept, adds 501 to totalDuration and becomes maxDuration if it is the largest so far.
		if (isValidDuration(duration)) {
			ensureRecorder();
			mRecorder.allDurations.add(duration);
			mRecorder.maxDuration = Math.max(duration, mRecorder.maxDuration);
			mRecorder.totalDuration += duration;
		}
	}

	public void resume() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24854).isSupported) {
			return;
		}
		mTimeCounter.resume();
	}

	public void pause() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24849).isSupported) {
			return;
		}
		long duration = mTimeCounter.pause();
		if (isValidDuration(duration)) {
			ensureRecorder();
			mRecorder.allDurations.add(duration);
			mRecorder.maxDuration = Math.max(duration, mRecorder.maxDuration);
			mRecorder.totalDuration += duration;
		}
	}

	/**
	 * Drops all recorded spans without touching the TimeCounter. The next kept span creates a new
	 * Recorder with a fresh time stamp.
	 */
	public void reset() {
		mRecorder = null;
	}

	public boolean isRecording() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24850);
		if (proxyResult.isSupported) {
			return (boolean) proxyResult.result;
		}
		// Reflects the counter's resumed state, not mIsStarted.
		return mTimeCounter.isResumed();
	}

	private boolean isValidDuration(long duration) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{duration}, this, changeQuickRedirect, false, 24852);
		if (proxyResult.isSupported) {
			return (boolean) proxyResult.result;
		}
		return duration > Math.max(0, mMinValidDuration);
	}

	public void setInitiativePaused(boolean initiativePaused) {
		mInitiativePaused = initiativePaused;
	}

	public void setMinValidDuration(long minValidDuration) {
		mMinValidDuration = minValidDuration;
	}

	public void setMinViewabilityDuration(long minViewablityDuration) {
		mMinViewablityDuration = minViewablityDuration;
	}

	public void setMinViewablityPercentage(float minViewablityPercentage) {
		mMinViewablityPercentage = minViewablityPercentage;
	}

	public void setMonitorLevel(int monitorLevel) {
		mMonitorLevel = monitorLevel;
	}

	public void setRecordDuration(boolean recordDuration) {
		mRecordDuration = recordDuration;
	}

	public void setOnImpressionListener(OnImpressionListener listener) {
		mOnImpressionListener = listener;
	}

	public void setOnVisibilityChangedListerer(OnVisibilityChangedListener listenerer) {
		mOnVisibilityChangedListener = listenerer;
	}

	public Recorder getRecorder() {
		return mRecorder;
	}

	public void setImpressionEnabled(boolean enabled) {
		this.mIsImpressionEnabled = enabled;
	}

	public boolean isImpressionEnabled() {
		return mIsImpressionEnabled && !mInitiativePaused;
	}

	public boolean needRecordDuration() {
		return mRecordDuration;
	}

	/**
	 * Creates the Recorder on the first kept span and stamps it with elapsedRealtime. Until then
	 * getRecorder returns null.
	 */
	private void ensureRecorder() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24853).isSupported) {
			return;
		}
		if (mRecorder == null) {
			mRecorder = new Recorder();
			mRecorder.time = SystemClock.elapsedRealtime();
		}
	}

	public long getTotalDuration() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24848);
		if (proxyResult.isSupported) {
			return (long) proxyResult.result;
		}
		// Example: a recorded total of 1200 and a live span of 300 gives 1500. With no Recorder
		// and a counter that is not resumed, the result is 0.
		long dur = 0;
		if (mRecorder != null) {
			dur += mRecorder.totalDuration;
		}
		if (mTimeCounter.isResumed()) {
			dur += mTimeCounter.getCurrentDuration();
		}

		return dur;
	}

	/**
	 * Per-session stats: time is the elapsedRealtime at creation, allDurations holds each kept
	 * span in order, totalDuration is their sum and maxDuration the largest.
	 */
	static class Recorder {
		long time;
		List<Long> allDurations = new ArrayList<>();
		long totalDuration;
		long maxDuration;
	}

	/**
	 * Collects configuration. Fields left unset stay 0, false or null in the built Impression.
	 */
	public static class Builder {
		public static ChangeQuickRedirect changeQuickRedirect;
		private long mMinValidDuration;
		private long mMinViewablityDuration;
		private float mMinViewablityPercentage;
		private int mMonitorLevel = 0;
		private boolean mRecordDuration;

		private OnImpressionListener mOnImpressionListener;
		private OnVisibilityChangedListener mOnVisibilityChangedListerer;

		public Builder setMinValidDuration(long duration) {
			mMinValidDuration = duration;
			return this;
		}

		public Builder setMinViewabilityDuration(long duration) {
			mMinViewablityDuration = duration;
			return this;
		}

		public Builder setMinViewablityPercentage(float percentage) {
			mMinViewablityPercentage = percentage;
			return this;
		}

		public Builder setMonitorLevel(int monitorLevel) {
			mMonitorLevel = monitorLevel;
			return this;
		}

		public Builder setRecordDuration(boolean recordDuration) {
			mRecordDuration = recordDuration;
			return this;
		}

		public Builder setOnImpressionListener(OnImpressionListener listener) {
			mOnImpressionListener = listener;
			return this;
		}

		public Builder setOnVisibilityChangedListener(OnVisibilityChangedListener lintener) {
			mOnVisibilityChangedListerer = lintener;
			return this;
		}

		/**
		 * Copies every setting onto a new Impression. Calling build again yields another instance
		 * with the same settings and the same listener objects.
		 */
		public Impression build() {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24847);
			if (proxyResult.isSupported) {
				return (Impression) proxyResult.result;
			}
			Impression impression = new Impression();
			impression.setMinValidDuration(mMinValidDuration);
			impression.setMinViewabilityDuration(mMinViewablityDuration);
			impression.setMinViewablityPercentage(mMinViewablityPercentage);
			impression.setMonitorLevel(mMonitorLevel);
			impression.setRecordDuration(mRecordDuration);

			impression.setOnImpressionListener(mOnImpressionListener);
			impression.setOnVisibilityChangedListerer(mOnVisibilityChangedListerer);
			return impression;
		}
	}
}
