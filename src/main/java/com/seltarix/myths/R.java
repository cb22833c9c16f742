package com.seltarix.myths;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int app_icon = 2131689472;
        public static int app_icon_round = 2131689473;
        public static int ic_launcher_background = 2131689476;
        public static int ic_launcher_foreground = 2131689477;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886116;
        public static int game_view_content_description = 2131886196;

        private string() {
        }
    }
}
