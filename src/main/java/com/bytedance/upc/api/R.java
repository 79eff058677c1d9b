package com.bytedance.upc.api;

public final class R {
    private R() {
    }


    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 2131099858;
        public static final int mohist_utility_large_pad_min_width = 2131099859;

        private dimen() {
        }
    }


    public static final class string {
        public static final int app_name = 2131886320;
        public static final int hours_ago = 2131887262;
        public static final int just_now = 2131887370;
        public static final int minutes_ago = 2131887466;

        private string() {
        }
    }

}
