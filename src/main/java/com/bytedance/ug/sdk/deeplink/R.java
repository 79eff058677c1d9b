package com.bytedance.ug.sdk.deeplink;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131886320;
        public static final int hours_ago = 2131887262;
        public static final int just_now = 2131887370;
        public static final int key_external_derectory_device_parameter = 2131887371;
        public static final int minutes_ago = 2131887466;

        private string() {}
    }
}
