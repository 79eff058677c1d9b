/*
 * Defines numeric front/back image types and string side keys for ID images, plus a shared mutable
 * map of PhotoData keyed by string.
 */
package com.ss.android.bytedcert.d;

import com.ss.android.bytedcert.model.PhotoData;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于标识不同种图片的类
 */
public class ImageTypes {

    /**
     * Static, mutable and unsynchronised, so entries stay until some caller removes them.
     */
    public static Map<String,PhotoData> pendingCallbacks = new HashMap<>();

    public static final int TYPE_FRONT = 1;
    public static final int TYPE_BACK = 2;

    // side key
    public static final String SIDE_FRONT = "front";
    public static final String SIDE_BACK = "back";
    public static final String SIDE_HOLD = "hold";

}
