// Stand-in for the in-app billing helper (Google's TrivialDrive sample Inventory, shrunk names),
// which no registry here serves. It owns nothing unless a test marks an item owned with
// setOwned.
package com.example.android.trivialdrivesample.util;

import java.util.HashSet;
import java.util.Set;

/**
 * The inventory: owned purchases and product details.
 */
public class j {

    /**
     * Unlike Inventory's per-instance maps, this static set is shared by every inventory and
     * survives between tests.
     */
    private static final Set<String> ownedSkus = new HashSet<>();

    /** For tests only: marks sku as owned (or not) in every inventory. */
    public static void setOwned(String sku, boolean owned) {
        synchronized (ownedSkus) {
            if (owned) {
                ownedSkus.add(sku);
            } else {
                ownedSkus.remove(sku);
            }
        }
    }

    /** getPurchase: a purchased entry for an item a test marked owned, else null. */
    public k c(String sku) {
        synchronized (ownedSkus) {
            return ownedSkus.contains(sku) ? new k(0, "") : null;
        }
    }

    /** getSkuDetails: no product details, so no prices. */
    public m d(String sku) {
        return null;
    }
}
