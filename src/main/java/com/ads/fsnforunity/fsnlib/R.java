package com.ads.fsnforunity.fsnlib;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int fsn_ad_choice_size = 2131165487;

        public static int fsn_ad_media_video_max_height = 2131165488;

        public static int fsn_close_btn_size = 2131165489;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int fsn_ad_close_bg = 2131231296;

        public static int fsn_ad_close_ic = 2131231297;

        public static int fsn_ad_label_bg = 2131231298;

        public static int fsn_cta_background = 2131231299;

        private drawable() {
        }
    }

    public static final class id {
        public static int ad_label = 2131361881;

        public static int btnClose = 2131362062;

        public static int cta = 2131362170;

        public static int headline = 2131362331;

        public static int icon = 2131362387;

        public static int iv_close = 2131362653;

        public static int media_view = 2131362914;

        public static int native_ad_view = 2131363031;

        public static int safeRootView = 2131363149;

        public static int tv_countdown = 2131363330;

        private id() {
        }
    }

    public static final class layout {
        public static int layout_fsn_dialog = 2131558732;

        private layout() {
        }
    }
}
