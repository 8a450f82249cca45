package com.yl.lib.privacy_proxy;

public final class R {
    private R(){}
    public static final class id {
        private id(){}
        public static final int barrier = 1292238859;
        public static final int content = 1292238905;
        public static final int icon = 1292238973;
        public static final int image = 1292238974;
        public static final int title = 1292239207;
        public static final int top = 1292239214;
    }
}
