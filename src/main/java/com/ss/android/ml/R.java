package com.ss.android.ml;

public final class R {
    private R() {}

    public static final class string {
        public static final int ml_config_iv  = 2131887467;
        public static final int ml_config_key = 2131887468;

        private string() {}
    }
}
