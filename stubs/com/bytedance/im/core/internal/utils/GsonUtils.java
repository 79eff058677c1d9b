/* Stand-in for the IM SDK's Gson helper (not served by any registry): the shared Gson instance the proto messages
   print themselves with. */
package com.bytedance.im.core.internal.utils;

import com.google.gson.Gson;

public class GsonUtils {
    public static final Gson GSON = new Gson();

    /** The same Gson, under the name the media-URL messages use. */
    public static final Gson adapter = GSON;
}
