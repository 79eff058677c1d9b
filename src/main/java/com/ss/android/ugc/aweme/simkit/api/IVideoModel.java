/*
 * Read access to a video model: its play token auth, its thumbnail entries as raw JSON elements,
 * and the whole model as a string.
 */
package com.ss.android.ugc.aweme.simkit.api;

import com.google.gson.JsonElement;
import com.ss.android.ugc.playerkit.simapicommon.model.SimPlayTokenAuth;

import java.util.List;

public interface IVideoModel {

    SimPlayTokenAuth getPlayToken();

    List<JsonElement> getVideoThumbs();

    String getVideoModelString();
}
