/*
 * Flips a stored on/off setting and updates its row. The label shows what the next tap will do,
 * and the container takes the colour for the new state. The owner then recomputes the row's
 * visibility.
 */
package com.ixronix.alarmclocklib;

class ToggleStateRunnable implements Runnable {
    final ToggleClickListener row;

    ToggleStateRunnable(ToggleClickListener row) {
        this.row = row;
    }

    @Override
    public void run() {
        AppSettings.OnOff[] values = AppSettings.OnOff.values();
        final SettingsItem thisItem = row.owner;
        AppSettings.OnOff state = values[thisItem.store.getIndex(thisItem.settingId)];
        // Any value other than on or off leaves the store, label and colour unchanged, but
        // visibility is still refreshed.
        switch (state) {
            case on: {
                // After switching off, the label offers to turn the setting on, and the other way
                // round.
                this.row.label.setText(row.owner.activity.getString(R.string.settings_turn_on));
                this.row.owner.store.setInt(row.owner.settingId, AppSettings.OnOff.off.ordinal());
                this.row.container.setBackgroundResource(row.owner.colorResource(false));
                break;
            }
            case off: {
                this.row.label.setText(row.owner.activity.getString(R.string.settings_turn_off));
                this.row.owner.store.setInt(row.owner.settingId, AppSettings.OnOff.on.ordinal());
                this.row.container.setBackgroundResource(row.owner.colorResource(true));
                break;
            }
        }
        // This runs after the store is written, so the visibility check sees the new value.
        row.owner.refreshVisibility();
    }
}
