package com.teltavex.libalchemy;

public final class R {
    private R() {}

    public static final class style {
        public static final int AppTheme = 2131492865;
        public static final int AppBaseTheme = 2131492864;

        private style() {}
    }

    public static final class string {
        public static final int gamehelper_sign_in_failed = 2131427366;
        public static final int app_name = 2131427341;
        public static final int gamehelper_app_misconfigured = 2131427364;
        public static final int libAlchemy_DeviceDPI = 2131427370;
        public static final int libAlchemy_DeviceScreenSize = 2131427371;
        public static final int gamehelper_unknown_error = 2131427367;
        public static final int gamehelper_license_failed = 2131427365;

        private string() {}
    }

    public static final class color {
        public static final int libAlchemy_valcourGreen = 2130968605;

        private color() {}
    }
}
