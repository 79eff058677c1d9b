/*
 * Declares three calls that each take an okio Sink and return a boolean.
 */
package com.bytedance.news.preload.cache;

import okio.Sink;

interface SinkHandler{

    boolean handleSink(Sink sink);

    boolean writeSink(Sink sink);


    boolean finishSink(Sink sink);
}
