package com.brarofen.kl;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int app_icon = 2131558400;
        public static int app_icon_round = 2131558401;
        public static int ic_launcher = 2131558404;
        public static int ic_launcher_background = 2131558405;
        public static int ic_launcher_foreground = 2131558406;
        public static int ic_launcher_round = 2131558407;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689508;
        public static int default_web_client_id = 2131689995;
        public static int game_view_content_description = 2131690013;
        public static int gcm_defaultSenderId = 2131690014;
        public static int google_api_key = 2131690018;
        public static int google_app_id = 2131690019;
        public static int google_crash_reporting_api_key = 2131690020;
        public static int google_storage_bucket = 2131690021;
        public static int project_id = 2131690023;

        private string() {
        }
    }

}
