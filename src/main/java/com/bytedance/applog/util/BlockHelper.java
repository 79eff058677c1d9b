/*
 * Lets threads wait on a shared volatile flag: beginBlock sets it and tryBlock sleeps in 100 ms
 * steps until endBlock clears it, the caller is interrupted, or 100 steps pass, after which the
 * next step clears the flag for all waiters.
 */
package com.bytedance.applog.util;

public class BlockHelper {

	private static final long WAIT_STEP_MS = 100L;
	private static volatile boolean blocking = false;
	private static volatile int waitCount = 0;

	public static void beginBlock() {
		blocking = true;
		waitCount = 0;
	}

	public static void endBlock() {
		blocking = false;
		waitCount = 0;
	}

	public static void tryBlock() {
		while (blocking && !Thread.currentThread().isInterrupted()) {
			waitStep();
		}
	}

	private static void waitStep() {
		if (blocking) {
			try {
				if (waitCount < 100) {
					Thread.sleep(WAIT_STEP_MS);
				} else {
					blocking = false;
				}
				waitCount++;
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		} else {
			waitCount = 0;
		}
	}
}
