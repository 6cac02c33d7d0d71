/*
 * Shows the tools list: a no-selection entry followed by the clock-face entries that are still
 * worth offering. An ad-free entry is hidden once ads are removed, and an everything entry is
 * hidden once that purchase is owned. The scroll position is saved into the instance bundle and
 * restored when the view is rebuilt. Each resume re-registers the adapter with the home activity,
 * rebuilds the entries from the current purchase state and adds a settings-store listener that
 * redraws the list on load. Each pause unregisters the adapter, stops the fragment's usage timer
 * and releases the store.
 */
package com.ixronix.alarmclocklib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class ToolsListFragment extends Fragment {

    ModuleListAdapter adapter;
    ListView listView;
    /**
     * The position key holds the first visible row, and the index key holds that row's pixel
     * offset from the top.
     */
    final static String scrollIndexKey = "SCROLL_INDEX";
    final static String scrollPositionKey = "SCROLL_POSITION";
    /**
     * The list always starts with this -1 entry, ahead of the clock-face indices.
     */
    final static int noSelection = -1;

    public static ArrayList<Integer> listVisibleIds(Context context) {
        ArrayList<Integer> result = new ArrayList<>();
        // Entries are clock-face indices into AlarmUtils.clockFaces, so with no purchases owned
        // and 5 faces the result is -1, 0, 1, 2, 3, 4.
        result.add(noSelection);
        // skip entries whose purchase is already owned
        for (int i = 0; i < AlarmUtils.clockFaces.length; i++) {
            // loadClockFaces is called up to twice per iteration. Its result needs at least
            // clockFaces.length entries.
            if (ResourceIds.audioProvider.loadClockFaces(context)[i].type == Callbacks.WidgetType.adFree) {
                if (!AlarmUtils.settingsStore.isAdFree()) {
                    result.add(i);
                }
            } else if (ResourceIds.audioProvider.loadClockFaces(context)[i].type == Callbacks.WidgetType.everything) {
                if (!AlarmUtils.settingsStore.isPurchased(Callbacks.WidgetType.everything, true)) {
                    result.add(i);
                }
            } else {
                result.add(i);
            }
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.toolsLayout, container, false);
        ImageView headerImage = (ImageView)view.findViewById(ResourceIds.headerView);
        View listArea = view.findViewById(ResourceIds.footerView);
        listView = (ListView)view.findViewById(ResourceIds.listView);
        adapter = new ModuleListAdapter(this, listVisibleIds(getActivity()));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollPaddingListener(this, headerImage, listArea));
        if (savedInstanceState != null) {
            // The saved row goes in as the position and its saved pixel offset as y, so the first
            // row returns to the same spot.
            listView.setSelectionFromTop(savedInstanceState.getInt(scrollPositionKey), savedInstanceState.getInt(scrollIndexKey));
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // save scrolling location
        if (adapter != null) {
            savedInstanceState.putInt(scrollPositionKey, listView.getFirstVisiblePosition());
            View v = listView.getChildAt(0);
            // With no child laid out, an offset of 0 is saved.
            savedInstanceState.putInt(scrollIndexKey, v == null ? 0 : v.getTop());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter registered in onResume is cleared here.
        if (getActivity() instanceof ActivityHome) {
            ((ActivityHome)getActivity()).setToolsAdapter(null);
        }
        AlarmUtils.usageStats.stopTimer(PopupManager.PopupKey.toolsFragmentTotalTime);
        AlarmUtils.settingsStore.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab view is recorded only when the home activity is showing the tools tab.
        if (getActivity() instanceof ActivityHome && ActivityHome.currentTab == ActivityHome.TAB_TOOLS) {
            ((ActivityHome)getActivity()).recordTabView(ActivityHome.TAB_TOOLS);
        }
        if (adapter != null) {
            if (getActivity() instanceof ActivityHome) {
                ((ActivityHome)getActivity()).setToolsAdapter(adapter);
            }
            // The entries are rebuilt on each resume, so purchases made while the fragment was
            // paused change which entries show.
            adapter.clear();
            adapter.addAll(listVisibleIds(getActivity()));
            adapter.notifyDataSetChanged();
        }
        // A new listener is added on every resume; it redraws the list when the store reports it
        // has loaded.
        AlarmUtils.settingsStore.addListener(new AdapterRefreshListener2(this));
    }
}
