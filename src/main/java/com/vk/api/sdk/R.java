package com.vk.api.sdk;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int progress = 2131296764;
        public static int webView = 2131297040;

    }

    public static final class layout {
        private layout() {
        }

        public static int vk_webview_auth_dialog = 2131493096;

    }

    public static final class string {
        private string() {
        }

        public static int vk_captcha_hint = 2131886461;
        public static int vk_confirm = 2131886462;
        public static int vk_retry = 2131886463;

    }

    public static final class style {
        private style() {
        }

        public static int VK_Transparent = 2131952396;
    }
}
