package com.github.quaveto.libaums.storageprovider;

public final class R {

    public static final class drawable {
        public static final int ic_usb_black_24dp = 2131230865;
    }

    public static final class string {
        public static final int storage_root = 2131689583;
    }

    public static final class bool {
        public static final int isAtLeastKitKat = 2131034116;
    }
}
