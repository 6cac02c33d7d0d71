// Stand-in for the in-app billing helper (Google's TrivialDrive sample Purchase, shrunk names),
// which no registry here serves.
package com.example.android.trivialdrivesample.util;

/**
 * One purchase of a product.
 */
public class k {
    private final int purchaseState;
    private final String orderId;

    /**
     * Purchase reads these from the store's purchase JSON instead.
     */
    k(int purchaseState, String orderId) {
        this.purchaseState = purchaseState;
        this.orderId = orderId;
    }

    /** getPurchaseState: 0 = purchased. */
    public int f() {
        return purchaseState;
    }

    /** getOrderId */
    public String i() {
        return orderId;
    }
}
