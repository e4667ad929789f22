package com.zenveno.app;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background = 0x7f05000c;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f070059;
        public static int ic_launcher_foreground = 0x7f07005a;
        public static int ic_launcher_tv = 0x7f07005b;
        public static int ic_tv_banner = 0x7f07005c;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0e0001;
        public static int download_channel_desc = 0x7f0e000f;
        public static int download_channel_name = 0x7f0e0010;

        private string() {}
    }

    public static final class style {
        public static int Theme_ZenveNo = 0x7f0f002f;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f110000;

        private xml() {}
    }
}
