package com.zenrilix;

public final class R {
    private R() { }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 2131230880;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131755015;
    }
}
