/*
 * Strategy that predicts a speed from the queued samples and a sample array; Type names the
 * built-in choices.
 */
package com.ss.android.ugc.aweme.speedpredictor.api;

import java.util.Queue;

public interface SpeedAlgorithm {

    enum Type{
        DEFAULT,
        AVERAGE,
        INTELLIGENT
    }

    double predict(Queue<SpeedSample> queue, SpeedSample[] samples) throws Exception;

}
