package com.android.framework;

public final class R {
    public static final class string {
        public static final int app_name = 2131099723;
        public static final int app_not_available = 2131099724;
        public static final int cancel_button = 2131099741;
        public static final int local_api_file_name = 2131099816;
        public static final int new_version_launched = 2131099840;
        public static final int update_button = 2131099909;
    }
}
