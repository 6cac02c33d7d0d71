/*
 * Listens for settings-store events: change messages are ignored, and on load the tools fragment's
 * list adapter is told its data changed so rows redraw.
 */
package com.ixronix.alarmclocklib;

import android.widget.ArrayAdapter;

class AdapterRefreshListener2 implements Callbacks.Listener {
    final ToolsListFragment fragment;

    AdapterRefreshListener2(ToolsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(String msg) {}

    @Override
    public void onLoaded() {
        ArrayAdapter adapter = fragment.adapter;
        // The adapter is null until the fragment has built its view.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
