package com.lorrono.android;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int about=0x7f010000;
        public static final int button_rounded_corner=0x7f010001;
        public static final int clear=0x7f010002;
        public static final int copy=0x7f010003;
        public static final int down=0x7f010004;
        public static final int heading_rounded_corner=0x7f010005;
        public static final int icon=0x7f010006;
        public static final int icon_small=0x7f010007;
        public static final int lock=0x7f010008;
        public static final int password=0x7f010009;
        public static final int paste=0x7f01000a;
        public static final int settings=0x7f01000b;
        public static final int share=0x7f01000c;
        public static final int up=0x7f01000d;

        private drawable() {}
    }

    public static final class id {
        public static final int btnCipherCopy=0x7f020000;
        public static final int btnCipherPaste=0x7f020001;
        public static final int btnClearAll=0x7f020002;
        public static final int btnPassword=0x7f020003;
        public static final int btnPlainCopy=0x7f020004;
        public static final int btnPlainPaste=0x7f020005;
        public static final int btnSendTo=0x7f020006;
        public static final int btndecrypt=0x7f020007;
        public static final int btnencrypt=0x7f020008;
        public static final int encrypt=0x7f020009;
        public static final int hex=0x7f02000a;
        public static final int hex_edit=0x7f02000b;
        public static final int menuitem_about=0x7f02000c;
        public static final int menuitem_configuration=0x7f02000d;
        public static final int menuitem_quit=0x7f02000e;
        public static final int password_edit=0x7f02000f;
        public static final int password_text=0x7f020010;
        public static final int radioButton1=0x7f020011;
        public static final int radioButton2=0x7f020012;
        public static final int radioButton3=0x7f020013;
        public static final int radioButton4=0x7f020014;
        public static final int show_password=0x7f020015;
        public static final int textPassword=0x7f020016;
        public static final int tvdecoded=0x7f020017;
        public static final int tvencoded=0x7f020018;

        private id() {}
    }

    public static final class layout {
        public static final int configuration=0x7f030000;
        public static final int main=0x7f030001;
        public static final int password=0x7f030002;

        private layout() {}
    }

    public static final class menu {
        public static final int main=0x7f040000;

        private menu() {}
    }

    public static final class raw {
        public static final int click=0x7f050000;

        private raw() {}
    }

    public static final class string {
        public static final int ApplicationName=0x7f060000;
        public static final int alert_dialog_cancel=0x7f060001;
        public static final int alert_dialog_ok=0x7f060002;
        public static final int alert_weak_password=0x7f060003;
        public static final int app_name=0x7f060004;
        public static final int message=0x7f060005;
        public static final int ok=0x7f060006;
        public static final int settings=0x7f060007;
        public static final int tab=0x7f060008;
        public static final int title=0x7f060009;
        public static final int whatsNewText=0x7f06000a;
        public static final int whatsNewTitle=0x7f06000b;

        private string() {}
    }
}
