/*
 * Connects settings callbacks to the module list. Any changed key makes the adapter redraw its
 * rows, while load completion is ignored.
 */
package com.ixronix.alarmclocklib;

class NotifyOnChangeCallback implements Callbacks.Listener {
    final ModuleListAdapter adapter;

    NotifyOnChangeCallback(ModuleListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(String key) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaded() {
    }
}
