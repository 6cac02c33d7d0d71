/*
 * When loading finishes, copies each purchase state from billing into the settings caches as
 * on/off ordinals, then notifies callbacks.listener if one is set. Item cache entries are checked
 * by their own names, and general cache entries by the WidgetType constant at the same index.
 */
package com.ixronix.alarmclocklib;

class SettingsLoader implements Callbacks.Listener {
    final Callbacks callbacks;

    SettingsLoader(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onChanged(String key) {
    }

    @Override
    public void onLoaded() {

        for (int i = 0; i < callbacks.itemCaches.length; i++) {
            for (int j = 0; j < callbacks.itemCaches[i].count; j++) {
                boolean purchased = callbacks.billing.isSupported(callbacks.itemCaches[i].getName(j));
                callbacks.itemCaches[i].setInt(j, (purchased ? AppSettings.OnOff.on : AppSettings.OnOff.off).ordinal());
            }
        }

        for (int i = 0; i < callbacks.generalCache.count; i++) {
            // generalCache.count must not exceed the number of WidgetType constants, or this index
            // throws.
            boolean purchased = callbacks.billing.isSupported(Callbacks.WidgetType.values()[i].name());
            // Written without commit and saved by the single commit after the loop.
            callbacks.generalCache.setIntNoCommit(i, (purchased ? AppSettings.OnOff.on : AppSettings.OnOff.off).ordinal());
        }
        callbacks.generalCache.commit();
        if (callbacks.listener != null) {
            callbacks.listener.onLoaded();
        }
    }
}
