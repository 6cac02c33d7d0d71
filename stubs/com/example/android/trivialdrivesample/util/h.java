// Stand-in for the in-app billing helper (Google's TrivialDrive sample IabHelper, shrunk names),
// which no registry here serves: no billing service is reached. Set-up succeeds, the inventory
// owns nothing (only a test's own call to j.setOwned marks an item owned), and every purchase flow
// ends unpaid with a cancelled result.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * The billing helper. Its listeners are called later on the main thread, as the real helper
 * answers after the billing service has replied.
 */
public class h {

    /** IabHelper.BILLING_RESPONSE_RESULT_OK */
    static final int RESULT_OK = 0;
    /** IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED */
    static final int RESULT_USER_CANCELED = 1;

    /** Hears the end of a purchase flow (OnIabPurchaseFinishedListener). */
    public interface c {
        void a(i result, k purchase);
    }

    /** Hears the end of set-up (OnIabSetupFinishedListener). */
    public interface d {
        void a(i result);
    }

    /** Hears the inventory (QueryInventoryFinishedListener). */
    public interface e {
        void a(i result, j inventory);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    /** The key checks purchase signatures in the real helper; no purchase arrives here. */
    public h(Context context, String base64PublicKey) {
    }

    /** startSetup: set-up succeeds. */
    public void a(final d listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    listener.a(new i(RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /** queryInventoryAsync: the inventory owns nothing and has no prices. */
    public void a(boolean querySkuDetails, List<String> moreSkus, final e listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    // querySkuDetails and moreSkus are ignored, whereas IabHelper would fetch
                    // their details from the billing service.
                    listener.a(new i(RESULT_OK, "Inventory refresh successful."), new j());
                }
            }
        });
    }

    /** flagEndAsync: no operation is ever left in progress here. */
    public void b() {
    }

    /** launchPurchaseFlow: no store screen opens; the flow ends unpaid, as cancelled. */
    public void a(Activity activity, String sku, int requestCode, final c listener, String payload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    // IabHelper opens the store's purchase screen instead; here the answer is
                    // posted at once with a null purchase.
                    listener.a(new i(RESULT_USER_CANCELED, "User canceled."), null);
                }
            }
        });
    }

    /** handleActivityResult: no purchase screen was started, so no result is this helper's. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** dispose: pending answers are dropped. */
    public void a() {
        // IabHelper also unbinds from the billing service; this only sets the flag that drops
        // posted answers.
        disposed = true;
    }
}
