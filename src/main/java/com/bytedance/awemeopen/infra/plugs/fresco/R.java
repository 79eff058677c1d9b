package com.bytedance.awemeopen.infra.plugs.fresco;

public final class R {
  private R() { }

  public static final class id {
    public static final int bdp_imagePager = 2131362097;

    private id() { }
  }

  public static final class layout {
    public static final int ao_activity_preview_image = 2131558586;

    private layout() { }
  }
}
