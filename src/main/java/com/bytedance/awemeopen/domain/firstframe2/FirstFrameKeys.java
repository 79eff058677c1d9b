/*
 * Holds the string key under which first-frame data is stored or read.
 */
package com.bytedance.awemeopen.domain.firstframe2;

public interface FirstFrameKeys {

    String FIRST_FRAME = "first_frame";
}
