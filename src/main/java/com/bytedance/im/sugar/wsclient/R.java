package com.bytedance.im.sugar.wsclient;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name=2131886320;
        public static final int app_version_name=2131886321;
        public static final int hours_ago=2131887262;
        public static final int just_now=2131887370;
        public static final int minutes_ago=2131887466;

    }

    public static final class integer {
        private integer() {
        }

        public static final int app_version_code=2131427331;

    }

}
