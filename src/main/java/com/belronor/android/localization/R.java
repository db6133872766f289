package com.belronor.android.localization;

/**
 * Resource ids used by the localization module.
 */
public final class R {

    public final static class string {
        public static final int app_name = 0x7f080023;
    }

    public final static class drawable {
        public final static int ic_launcher = 0x7f0200a9;
    }

    public final static class style {
        public static final int AppBaseTheme = 0x7f070005;

        public static final int AppTheme = 0x7f070006;
    }
}
