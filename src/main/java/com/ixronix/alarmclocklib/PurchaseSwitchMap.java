/*
 * Maps three purchase-related AudioType constants, by ordinal, to case numbers 1 to 3, and leaves
 * every other constant at 0. A NoSuchFieldError for a missing constant is caught, so the remaining
 * ones still map.
 */
package com.ixronix.alarmclocklib;

class PurchaseSwitchMap {
    // case labels for switches over purchase fields
    static final int[] purchaseCases = new int[AppSettings.AudioType.values().length];

    static {
        try {
            purchaseCases[AppSettings.AudioType.alarmPurchased1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            purchaseCases[AppSettings.AudioType.alarmPurchased2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            purchaseCases[AppSettings.AudioType.ambientPurchased.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
