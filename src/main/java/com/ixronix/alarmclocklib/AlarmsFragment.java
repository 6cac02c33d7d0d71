/*
 * Fragment that shows the alarm list. onCreateView inflates the layout, wires the add button and
 * the scroll listener, and builds the adapter from getAlarmIds(), whose leading -1 entry shifts
 * every alarm down one list row. onResume reloads the rows from storage, scrolls to a selection
 * held in static fields, toggles the empty view, and then shows either an overlay-permission
 * dialog or a consent form. onPause clears that static selection and detaches the adapter from the
 * home activity. onSaveInstanceState stores the scroll that onCreateView restores.
 */
package com.ixronix.alarmclocklib;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.consent.ConsentForm;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment for alarm list related activity
 */
public class AlarmsFragment extends Fragment {
    /**
     * Bundle keys for the first visible list position and that row's pixel offset from the top.
     */
    static final String SCROLL_POSITION_KEY = "SCROLL_POSITION", SCROLL_INDEX_KEY = "SCROLL_INDEX";
    static final int NO_POSITION = -1;
    /**
     * These are static, so a selection outlives any single fragment instance. When either one is
     * not NO_POSITION, onResume scrolls to that alarm, and selectedPosition takes precedence.
     */
    public static int selectedPosition = NO_POSITION, selectedAlarmId = NO_POSITION;
    /**
     * In onResume, a selected id at or above this offset is compared against each stored id plus
     * the offset.
     */
    public static final int ALARM_ID_OFFSET = 1000;
    AlarmListAdapter adapter;
    ListView listView;
    LinearLayout emptyView;
    ConsentForm consentForm;

    /**
     * Slot 0 of alarmMapSettings holds the alarm count and slots 1 to count hold the ids, so a
     * count of 2 with ids 7 and 3 yields [-1, 7, 3]. A non-numeric slot throws
     * NumberFormatException.
     */
    public static ArrayList<Integer> getAlarmIds() {
        Integer[] alarmIds = new Integer[Integer.valueOf(AlarmUtils.alarmDb.alarmMapSettings.getValue(0)) + 1];
        alarmIds[0] = -1;

        for (int ii = 0; ii < alarmIds.length - 1; ii++) {
            alarmIds[ii + 1] = Integer.valueOf(AlarmUtils.alarmDb.alarmMapSettings.getValue(ii + 1));
        }

        ArrayList<Integer> retVal = new ArrayList<>();
        retVal.addAll(Arrays.asList(alarmIds));
        return retVal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootFragmentView = inflater.inflate(ResourceIds.alarmsFragmentLayout, container, false);
        ImageView shadow = rootFragmentView.findViewById(ResourceIds.listShadow);
        View buttonSpacer = rootFragmentView.findViewById(ResourceIds.buttonSpacer);
        emptyView = rootFragmentView.findViewById(ResourceIds.emptyAlarmsLayout);

        ImageView addButton = rootFragmentView.findViewById(ResourceIds.addAlarmButton);
        addButton.setOnClickListener(new AddAlarmClickListener(this));

        listView = rootFragmentView.findViewById(ResourceIds.alarmsList);
        setupAdapter();
        listView.setOnScrollListener(new PopupScrollListener(this, shadow, buttonSpacer));

        if (savedInstanceState != null) {
            // Restores the scroll saved in onSaveInstanceState(): the first visible position and that row's top
            // offset.
            listView.setSelectionFromTop(savedInstanceState.getInt(SCROLL_POSITION_KEY), savedInstanceState.getInt(SCROLL_INDEX_KEY));
        }

        return rootFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This is skipped when no adapter was built, which happens when setupAdapter ran with no
        // list view.
        if (adapter != null) {
            outState.putInt(SCROLL_POSITION_KEY, listView.getFirstVisiblePosition());
            View v = listView.getChildAt(0);
            outState.putInt(SCROLL_INDEX_KEY, (v == null) ? 0 : v.getTop());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the static selection so a later onResume() does not scroll to a stale alarm.
        selectedPosition = NO_POSITION;
        selectedAlarmId = NO_POSITION;
        AlarmListAdapter.pendingGroupId = NO_POSITION;
        AlarmUtils.usageStats.stopTimer(PopupManager.PopupKey.alarmsFragmentTotalTime);
        if (getActivity() instanceof ActivityHome) {
            ((ActivityHome) getActivity()).setAlarmsAdapter(null);
        }

        // Leaving the screen starts shrinking any expanded buttons, and the list is redrawn only
        // when that call returns true.
        if (adapter != null && adapter.startShrinkingButtons()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        boolean overlayPermissionMissing = false;

        super.onResume();
        // The tab view is recorded only while the alarms tab is current.
        if ((getActivity() instanceof ActivityHome) && ActivityHome.currentTab == ActivityHome.TAB_ALARMS) {
            ((ActivityHome) getActivity()).recordTabView(ActivityHome.TAB_ALARMS);
        }

        if (adapter != null) {
            if (getActivity() instanceof ActivityHome) {
                ((ActivityHome) getActivity()).setAlarmsAdapter(adapter);
            }

            // The rows are rebuilt from storage on every resume instead of reusing the list held
            // since the adapter was created.
            adapter.clear();
            adapter.addAll(getAlarmIds());
            adapter.notifyDataSetChanged();
            if (selectedPosition != AlarmsFragment.NO_POSITION) {
                if (listView != null) {
                    // The +1 skips the leading -1 entry, so alarm position 0 maps to list row 1.
                    listView.setSelectionFromTop(selectedPosition + 1, 0);
                }
            }
            else if (selectedAlarmId != NO_POSITION) {
                int id, maxPosition = 0;

                // The loop scans every stored id and keeps the last index whose id matches. With
                // no match, maxPosition stays 0 and the target becomes row 1.
                for (int ii = 0; ii < Integer.valueOf(AlarmUtils.alarmDb.alarmMapSettings.getValue(0)); ii++) {
                    id = Integer.valueOf(AlarmUtils.alarmDb.alarmMapSettings.getValue(ii + 1));
                    // When the selected id carries the offset, each stored id is offset too, so a
                    // selected 1005 matches a stored 5.
                    if (selectedAlarmId >= ALARM_ID_OFFSET) {
                        id += ALARM_ID_OFFSET;
                    }

                    if (id == selectedAlarmId) {
                        maxPosition = ii;
                    }
                }

                int newPosition = maxPosition + 1;//for heading alarms
                // The list scrolls only when the target row lies outside the visible range, so a
                // row already on screen stays put.
                if (newPosition < listView.getFirstVisiblePosition()) {
                    listView.setSelectionFromTop(newPosition, 0);
                }

                if (newPosition > listView.getLastVisiblePosition()) {
                    listView.setSelectionFromTop(newPosition, 0);
                }
            }

            // A count below 2 means only the leading -1 entry is present and no alarms exist.
            if (adapter.getCount() < 2) {
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
        }

        // The overlay permission is checked only on Q and later. Below that, overlayPermissionMissing stays
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            overlayPermissionMissing = !Settings.canDrawOverlays(getActivity());
        }

        // The permission dialog takes precedence: the consent check runs only when the permission
        // is not missing.
        if (overlayPermissionMissing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage("Life Time requires permissions turned on to show the alarm screen properly.  This is due to new changes in Android Q.");
            builder.setPositiveButton("OK", new PermissionDialogListener(this));

            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else if (!AlarmUtils.settingsStore.isAdFree()) {
            // The consent form appears only for users who are not ad-free and whose stored consent
            // choice is still unknown.
            if (AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.gdprConsentBackup.ordinal()) == AppSettings.ConsentChoice.unknown.ordinal()) {
                showConsentForm();
            }
        }
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * listView must be assigned first, so this has an effect only from onCreateView onward. Each
     * call replaces the adapter with a fresh one.
     */
    public void setupAdapter() {
        if (listView != null) {
            adapter = new AlarmListAdapter(this, getAlarmIds());
            listView.setAdapter(adapter);
        }
    }

    void showConsentForm() {
        URL privacyUrl = null;

        try {
            // If the URL does not parse, the exception is swallowed and privacyUrl stays null when
            // it is passed to the builder.
            privacyUrl = new URL(ResourceIds.privacyUrl);
        }
        catch (MalformedURLException e) {
        }

        PersistentLog.log("loading gdpr consent form");
        consentForm = new ConsentForm.Builder(getActivity(), privacyUrl)
                .a(new GdprConsentFormListener(this))
                .d()
                .c()
                .a();
        consentForm.b();
    }
}
