package com.pritatro.modulebase;

/**
 * CommonSdk的资源类
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static int ly_ic_close                   = 2131230912;
        private drawable() {}
    }

    public static final class id {
        public static int ll_content                    = 2131296493;
        public static int rl_content_root               = 2131296579;
        public static int rl_web_back                   = 2131296588;
        public static int rl_web_header                 = 2131296589;
        public static int root_keyboard                 = 2131296590;
        public static int tv_accept                     = 2131296672;
        public static int tv_account_logout             = 2131296673;
        public static int tv_privacy_clause             = 2131296676;
        public static int tv_refuse                     = 2131296677;
        public static int tv_user_privacy               = 2131296681;
        public static int tv_web_title                  = 2131296686;
        private id() {}
    }

    public static final class layout {
        public static int ly_activity_webview           = 2131492941;
        public static int ly_privacy_fix_land           = 2131492942;
        private layout() {}
    }

}
