package com.garnomex.commonbiz.model.internal;

/** Data that remembers whether its impression was already logged. */
public interface IImpressData {
    boolean isImpressed();

    void setImpressed(boolean impressed);
}
