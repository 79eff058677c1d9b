/*
 * Records one timestamp per step on the way to a video's first frame. Each step has a public long
 * field with a matching setter, and a field never set reads 0.
 */
package com.ss.android.ugc.aweme.video.simplayer.stats;

/**
 * When each step to a video's first frame happened, in the engine's milliseconds.
 */
public class FirstFrameTimeline {
    public long formatOpenInput;
    public long tranConnect;
    public long httpResponse;
    public long receiveFirstVideoFrame;
    public long decodeFirstVideoFrame;
    public long renderFirstVideoFrame;
    public long prepared;

    /**
     * The setters only store the value; they do not check that the steps' times come in order.
     */
    public void setFormatOpenInput(long value) { formatOpenInput = value; }
    public void setTranConnect(long value) { tranConnect = value; }
    public void setHttpResponse(long value) { httpResponse = value; }
    public void setReceiveFirstVideoFrame(long value) { receiveFirstVideoFrame = value; }
    public void setDecodeFirstVideoFrame(long value) { decodeFirstVideoFrame = value; }
    public void setRenderFirstVideoFrame(long value) { renderFirstVideoFrame = value; }
    public void setPrepared(long value) { prepared = value; }
}
