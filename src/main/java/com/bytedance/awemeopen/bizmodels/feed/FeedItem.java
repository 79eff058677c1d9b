/*
 * Gson model of one feed entry, where each field maps to the JSON key in its annotation and extra
 * holds a nested object that carries one more id.
 */
package com.bytedance.awemeopen.bizmodels.feed;

import com.google.gson.annotations.SerializedName;

public class FeedItem {

  @SerializedName("id")
  public long feedId;

  @SerializedName("owner_open_id")
  public String ownerOpenId;

  @SerializedName("app_id")
  public long appId;

  @SerializedName("extra")
  public FeedItemExtra extra;

  public class FeedItemExtra {
    @SerializedName("xigua_uid")
    public long xiguaUid;
  }

}
