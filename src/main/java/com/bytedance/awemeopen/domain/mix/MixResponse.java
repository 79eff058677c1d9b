/*
 * Gson-mapped response that carries mix details under data.mix_info and a log id, along with the
 * inherited base error fields.
 */
package com.bytedance.awemeopen.domain.mix;

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2;
import com.bytedance.awemeopen.bizmodels.feed.mix.MixStruct;
import com.google.gson.annotations.SerializedName;

/**
 * 存储mix数据的信息
 */
public class MixResponse extends BaseResponse2 {

  @SerializedName("data")
  public MixData data;

  @SerializedName("log_id")
  public String logId;

  public static class MixData {

    @SerializedName("mix_info")
    public MixStruct mixInfo;
  }
}
