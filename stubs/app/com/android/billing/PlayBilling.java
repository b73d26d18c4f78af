// Stand-in for the app store's billing service (Google Play), which can't be reached here:
// no purchase goes through, so every user is unpaid. Only a test's own call to setSubscribed changes that.
package com.android.billing;

public final class PlayBilling {

    public interface PurchaseCallback {
        void onPurchaseResult(boolean isSubscribed);
    }

    private static boolean sSubscribed = false;

    private PlayBilling() {
    }

    public static boolean isSubscribed() {
        return sSubscribed;
    }

    /** The store answers at once: not subscribed (unless a test made it so) */
    public static void purchase(PurchaseCallback callback) {
        callback.onPurchaseResult(sSubscribed);
    }

    /** For tests only */
    public static void setSubscribed(boolean isSubscribed) {
        sSubscribed = isSubscribed;
    }
}
