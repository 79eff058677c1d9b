/*
 * Converts between player stream descriptions and the bitrate regulator's HitBitrate view by
 * wrapping each StreamInfo in a BitrateAdapter and unwrapping it again. toBitrate turns a stream
 * list into adapters, and toBitrateModel maps adapters back to their original StreamInfo objects,
 * keeping list order both ways.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;

import java.util.ArrayList;
import java.util.List;

public class BitrateAdapterHelper {

  public List<BitrateAdapter> toBitrate(List<VideoModel2.StreamInfo> infoList) {
    List<BitrateAdapter> streamInfoList = new ArrayList<>();
    // Null or empty input yields a fresh empty list rather than null; a null element is still
    // wrapped, and its adapter's getters return defaults.
    if (infoList == null || infoList.size() == 0) {
      return streamInfoList;
    }
    for (VideoModel2.StreamInfo info : infoList) {
      streamInfoList.add(wrap(info));
    }
    return streamInfoList;
  }


  public List<VideoModel2.StreamInfo> toBitrateModel(List<BitrateAdapter> bitrateList) {
    List<VideoModel2.StreamInfo> resultList = new ArrayList<>();
    if (bitrateList == null || bitrateList.size() == 0) {
      return resultList;
    }
    for (BitrateAdapter bitrate : bitrateList) {
      // A null adapter in the list throws NullPointerException here, while an adapter built over a
      // null model adds a null entry.
      resultList.add(bitrate.getBitrateModel());
    }
    return resultList;
  }


  private BitrateAdapter wrap(VideoModel2.StreamInfo streamInfo) {
    return new BitrateAdapter(streamInfo);
  }

  private VideoModel2.StreamInfo unWrap(BitrateAdapter bitrate) {
    return bitrate.getBitrateModel();
  }

  /**
   * Each getter reads one field of the wrapped StreamInfo and falls back to 0, an empty string or
   * a new empty list when the model is null.
   */
  public static class BitrateAdapter implements HitBitrate {

    private final VideoModel2.StreamInfo bitrateModel;

    public BitrateAdapter(VideoModel2.StreamInfo bitrateModel) {
      this.bitrateModel = bitrateModel;
    }

    public VideoModel2.StreamInfo getBitrateModel() {
      return bitrateModel;
    }

    @Override
    public int getBitRate() {
      return bitrateModel == null ? 0 : bitrateModel.width;
    }

    @Override
    public String getGearName() {
      return bitrateModel == null ? "" : bitrateModel.codecName;
    }

    @Override
    public int getQualityType() {
      return bitrateModel == null ? 0 : bitrateModel.height;
    }

    @Override
    public int isBytevc1() {
      return bitrateModel == null ? 0 : bitrateModel.fps;
    }

    @Override
    public String getUrlKey() {
      return bitrateModel == null ? "" : bitrateModel.fileHash;
    }

    @Override
    public List<String> urlList() {
      // Returns the model's own list instance, so a caller's changes to it show up in the
      // StreamInfo.
      return bitrateModel == null ? new ArrayList<String>() : bitrateModel.urlList;
    }

    @Override
    public String getChecksum() {
      return bitrateModel == null ? "" : bitrateModel.playAddr;
    }

    @Override
    public int getSize() {
      return bitrateModel == null ? 0 : bitrateModel.dataSize;
    }

  }

}
