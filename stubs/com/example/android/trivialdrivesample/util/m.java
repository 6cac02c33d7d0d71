// Stand-in for the in-app billing helper (Google's TrivialDrive sample SkuDetails, shrunk names),
// which no registry here serves. The stand-in inventory has none.
package com.example.android.trivialdrivesample.util;

/**
 * Store details of one product.
 */
public class m {
    private final String price;

    /**
     * SkuDetails reads the price from store JSON.
     */
    m(String price) {
        this.price = price;
    }

    /** getPrice */
    public String b() {
        return price;
    }
}
