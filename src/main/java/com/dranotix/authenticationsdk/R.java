package com.dranotix.authenticationsdk;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131099757;
        public static final int tm_blue = 2131100678;
        public static final int white = 2131100687;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_baseline_arrow_back_24 = 2131231746;
        public static final int ic_baseline_signal_wifi_off_24 = 2131231749;
        public static final int ic_info = 2131231794;
        public static final int ic_tm_logo = 2131231828;
        public static final int quick_login_background = 2131231996;
        public static final int verified_logo_horizontal_black = 2131232262;

        private drawable() {}
    }

    public static final class id {
        public static final int mfa_progress_bar = 2131363597;
        public static final int mfa_webview = 2131363598;

        private id() {}
    }

    public static final class layout {
        public static final int mfa_layout = 2131558829;
        public static final int mfa_layout_error = 2131558830;

        private layout() {}
    }

    public static final class string {
        public static final int create_new_account = 2131952640;
        public static final int email = 2131952679;
        public static final int error_non_chrome_browser = 2131952687;
        public static final int forgot_password = 2131952828;
        public static final int generic_error_message = 2131952992;
        public static final int get_your_x_tickets = 2131952993;
        public static final int hide_password = 2131953007;
        public static final int important_account_update = 2131953020;
        public static final int link_accounts = 2131953041;
        public static final int offline_error_message = 2131953362;
        public static final int ok = 2131953363;
        public static final int password = 2131953367;
        public static final int powered_by_ticketmaster = 2131953388;
        public static final int quick_login_body_text_1 = 2131953462;
        public static final int quick_login_body_text_2 = 2131953463;
        public static final int quick_login_body_text_3 = 2131953464;
        public static final int quick_login_body_text_4 = 2131953465;
        public static final int quick_login_body_text_5 = 2131953466;
        public static final int quick_login_body_text_6 = 2131953467;
        public static final int quick_login_body_url = 2131953468;
        public static final int show_password = 2131953525;
        public static final int sign_in = 2131953531;
        public static final int sign_in_host_modern_accounts = 2131953536;
        public static final int sign_in_team_modern_accounts = 2131953547;
        public static final int sign_in_to_x = 2131953548;
        public static final int sign_in_with_your_x_account = 2131953552;
        public static final int terms_and_conditions = 2131953656;
        public static final int version_x = 2131954394;

        private string() {}
    }

    public static final class style {
        public static final int MyDialogTheme = 2132017594;

        private style() {}
    }
}
