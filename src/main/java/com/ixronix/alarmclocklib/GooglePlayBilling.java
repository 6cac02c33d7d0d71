/*
 * Wraps an in-app billing helper behind the purchase handler interface. The constructor builds the
 * helper from a public key joined from two resource parts and registers a setup listener; start,
 * getLabel and onActivityResult do no billing work until the initialized flag is true, and this
 * class never sets it true itself. Product ids are lowercased before every inventory lookup or
 * purchase. reset clears the flag and releases the helper, after which start and onActivityResult
 * refuse to reach it.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixronix.alarmclocklib.Callbacks.Listener;

import java.util.ArrayList;

/**
 * Google Play version of billing interface.
 */
public class GooglePlayBilling extends AbstractActionHandler {
    com.example.android.trivialdrivesample.util.h billingHelper;
    com.example.android.trivialdrivesample.util.j inventory;
    boolean initialized = false;
    /**
     * Fixed request code handed to the helper with each purchase launch.
     */
    int requestCode = 2384;

    public GooglePlayBilling(Context context, ArrayList<String> productGroup, Listener listener) {
        super(context, productGroup, listener);

        // The key is kept as two resource parts and joined here.
        String base64EncodedPublicKey = ResourceIds.publicKeyStart + ResourceIds.publicKeyEnd;

        // Create the billing helper with our context and the key
        PersistentLog.log("starting Google Play in app billing...");

        billingHelper = new com.example.android.trivialdrivesample.util.h(context, base64EncodedPublicKey);

        billingHelper.a(new BillingSetupListener(this));
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    /**
     * returns true if the inventory holds this product with state 0
     */
    @Override
    public boolean isSupported(String productId) {
        com.example.android.trivialdrivesample.util.k sku = inventory.c(productId.toLowerCase());
        return (sku != null) && (sku.f() == 0);
    }

    /**
     * returns the label for this product from the inventory, or the default price text
     */
    @Override
    public String getLabel(String productId) {
        if (initialized) {

            com.example.android.trivialdrivesample.util.m purchase = inventory.d(productId.toLowerCase());

            // Products missing from the inventory fall back to the default price text, as does any
            // label asked for before setup.
            if (purchase == null)
                return Callbacks.DEFAULT_PRICE_TEXT;
            else
                return purchase.b();

        } else
            return Callbacks.DEFAULT_PRICE_TEXT;
    }

    @Override
    public void reset() {
        if (billingHelper != null) {
            // Clearing the flag first makes start and onActivityResult refuse work; the null check
            // makes a second reset a no-op.
            initialized = false;
            billingHelper.a();
            billingHelper = null;
        }
    }

    @Override
    public void start(String productId, Activity activity, Listener listener) {
        if (!initialized) {
            PersistentLog.log("ERROR: attempted to do a purchase when IAB has not been initialized");
            return;
        }

        PurchaseFinishedListener listener2 = new PurchaseFinishedListener(this, productId, listener);

        // launch the operation
        billingHelper.b();
        billingHelper.a(activity, productId.toLowerCase(), requestCode, listener2, "");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller this result was not consumed here.
        if (!initialized)
            return false;

        return billingHelper.a(requestCode, resultCode, data);
    }

    /**
     * Field initializers run before the constructor body, so this query listener exists by the
     * time setup is requested.
     */
    com.example.android.trivialdrivesample.util.h.e listener2 = new BillingQueryListener(this);
}
