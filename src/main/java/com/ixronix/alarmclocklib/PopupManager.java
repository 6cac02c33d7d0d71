/*
 * Decides which popups, ads and help prompts are due, and tracks the usage counters and times
 * behind those decisions. Every value lives as a string in one SharedPreferences file, one per
 * PopupKey, read and written through PopupStore by enum ordinal. Most writers do not commit, so a
 * later store.commit(), as in showPopup, is needed to persist them. createPopup checks the
 * counters and builds a PopupContent or returns null. showPopup updates the counters and shows a
 * PopupDialog held in ActivityHome.pendingPopupDialog. Timers add up elapsed milliseconds in
 * memory until stopTimer adds them to the stored total.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public class PopupManager {
    Context context;
    public SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    public PopupStore store;

    PopupManager(Context context) {
        this.context = context;
        // One editor is created and shared with the store, so uncommitted writes collect on it
        // until a commit.
        prefs = context.getSharedPreferences("PopupServerFile", Context.MODE_PRIVATE);

        prefsEditor = prefs.edit();
        // PopupStore's constructor fills prefKeys, which already exists here because field
        // initializers run before this constructor body.
        store = new PopupStore(prefs, prefsEditor);
    }

    public int getShownCount(PopupKey which) {
        // Reads the stored value of any key as an int, not only the shown counters.
        return store.getInt(which.ordinal());
    }

    public PopupContent createPopup(final Activity activity, PopupType popupType, PopupScreen screen) {
        PopupContent popupContent = null;
        switch (popupType) {
            default:
                break;
            case askForRating:
                // The rating prompt is due only if it was never shown, alarmDisabledCount is at
                // least 5, and at least 2 whole days have passed since firstStartTime. While
                // firstStartTime is still 0, getElapsedMillis returns 0 and this check stays
                // false.
                if (getShownCount(PopupKey.userRatedAppShownCount) == 0 && getShownCount(PopupKey.alarmDisabledCount) >= 5 && getElapsedDays(PopupKey.firstStartTime) >= 2) {
                    popupContent = new PopupContent(PopupType.askForRating,
                            String.format(context.getString(R.string.ad_ask_for_rating), ResourceIds.appName.toUpperCase()),
                            context.getString(R.string.ad_ask_for_rating_unhappy),
                            context.getString(R.string.ad_ask_for_rating_happy),
                            context.getString(R.string.ad_dont_ask_again), 0, 0, 0,
                            new RatingUnhappyClickListener(this, activity), new RatingHappyClickListener(this, activity), null);
                }
                break;
            case initialHelp: {
                // Shown once: showPopup increments initialHelpShownCount, so later calls return
                // null for this type.
                if (getShownCount(PopupKey.initialHelpShownCount) == 0) {
                    popupContent = new PopupContent(PopupType.initialHelp, context.getString(ResourceIds.initialHelpText), null, null, null, 0, 0, 0, null, null, null);
                }
                break;
            }
            case bottomAd:
                // The home screen's bottom strip is an ad, so it is due whenever ads are shown.
                if (!AlarmUtils.settingsStore.isAdFree()) {
                    popupContent = new PopupContent(PopupType.bottomAd, null, null, null, null, 0, 0, 0, null, null, null);
                }
                break;
        }
        // Null means nothing is due, which includes every type without a case above.
        return popupContent;
    }

    public void setShownCount(PopupKey which, int max) {
        // Only raises the value. With a current value of 3, setShownCount(key, 2) writes nothing,
        // and setShownCount(key, 7) stores 7 without committing.
        int current = store.getInt(which.ordinal());
        if (current < max)
            store.setIntAsStringNoCommit(which.ordinal(), max);
    }

    public boolean showPopup(Activity activity, PopupContent popupContent) {
        // The result is false for null content and for every type except bottomAd, which returns
        // true before any counting or commit.
        if (popupContent == null) {
            return false;
        }

        if (popupContent.type != null) {
            // Types without a case below open no dialog but still reach the commit.
            boolean opensDialog = true;
            switch (popupContent.type) {
                default:
                    opensDialog = false;
                    break;
                case initialHelp:
                    incrementCount(PopupKey.initialHelpShownCount);
                    break;
                case bottomAd:
                    // Returning here skips the commit, so writes pending on the editor are not
                    // saved by this call.
                    return true;
                case fullscreenAd:
                    break;
                case askForRating:
                    incrementCount(PopupKey.userRatedAppShownCount);
                    break;
            }

            if (opensDialog) {
                // Every dialog shown, help and rating included, stamps fullScreenAdShownTime.
                recordTimestamp(PopupKey.fullScreenAdShownTime);
                // Only one popup dialog is kept at a time; the previous one is dismissed before it
                // is replaced.
                if (ActivityHome.pendingPopupDialog != null) {
                    AlarmUtils.dismissSafely(ActivityHome.pendingPopupDialog);
                }
                ActivityHome.pendingPopupDialog = new PopupDialog(activity, popupContent);
                ActivityHome.pendingPopupDialog.show();
            }
            // Saves the counter and time writes made above in one commit.
            store.commit();
        }
        return false;
    }

    public long getElapsedDays(PopupKey which) {
        // Integer division: 2879 minutes since the stamp gives 1 day, and 2880 gives 2.
        return getElapsedMinutes(which) / 60 / 24;
    }

    public long getStoredDays(PopupKey which) {
        return getStoredMinutes(which) / 60 / 24;
    }

    /**
     * Adds the running span to the stored total, then clears the start. If no timer is running,
     * this only resets the start to 0.
     */
    public void stopTimer(PopupKey which) {
        if (startTimes[which.ordinal()] > 0) {
            // The stored string must parse as a whole number of milliseconds, or Long.valueOf
            // throws.
            long stored = Long.valueOf(store.getValue(which.ordinal()));
            long elapsed = System.currentTimeMillis() - startTimes[which.ordinal()];
            long sum = stored + elapsed;

            // Not committed here; a later commit is needed to keep the total.
            store.setStringNoCommit(which.ordinal(), String.valueOf(sum));
        }
        startTimes[which.ordinal()] = 0;
    }

    public int incrementCount(PopupKey which) {
        int current = store.getInt(which.ordinal());
        current++;
        // Stored as a string and not committed.
        store.setIntAsStringNoCommit(which.ordinal(), current);
        return current;
    }

    public long getElapsedMillis(PopupKey which) {
        long stored = Long.valueOf(store.getValue(which.ordinal()));
        // A stored 0 means no time was recorded, so elapsed is 0 rather than the full span since
        // the epoch.
        if (stored == 0) {
            return 0;
        }
        return System.currentTimeMillis() - stored;
    }

    public long getStoredTime(PopupKey which) {
        // The raw stored number: an accumulated duration for timer keys, or epoch milliseconds for
        // stamped keys.
        long stored = Long.valueOf(store.getValue(which.ordinal()));
        return stored;
    }

    public long getElapsedMinutes(PopupKey which) {
        return getElapsedSeconds(which) / 60;
    }

    public long getStoredMinutes(PopupKey which) {
        return getStoredSeconds(which) / 60;
    }

    public long getElapsedSeconds(PopupKey which) {
        return getElapsedMillis(which) / 1000;
    }

    public long getStoredSeconds(PopupKey which) {
        return getStoredTime(which) / 1000;
    }

    /**
     * Filled by PopupStore's constructor with each PopupKey name, indexed by ordinal.
     */
    private final String prefKeys[] = new String[PopupKey.values().length];
    /**
     * Kept in memory only, and 0 marks a timer that is not running.
     */
    private long startTimes[] = new long[PopupKey.values().length];

    public void startTimer(PopupKey which) {
        // Repeated starts keep the first start time, so a running span is not restarted.
        if (startTimes[which.ordinal()] == 0) {
            startTimes[which.ordinal()] = System.currentTimeMillis();
        }
    }

    public void recordTimestamp(PopupKey which) {
        // Stores the current epoch milliseconds as a string, without committing.
        store.setStringNoCommit(which.ordinal(), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Holds a popup's type, texts, icon id, two extra ints and three click handlers. Callers pass
     * null or 0 for whatever a type does not use.
     */
    public class PopupContent {
        public PopupType type = null;
        public String title, positiveLabel;
        View.OnClickListener positiveClick, negativeClick, neutralClick;
        public String negativeLabel, neutralLabel;
        public int iconResId, flagB, flagC;

        public PopupContent(PopupType type, String title, String positiveLabel, String negativeLabel, String neutralLabel, int iconResId, int flagB, int flagC, View.OnClickListener positiveClick, View.OnClickListener negativeClick, View.OnClickListener neutralClick) {
            this.type = type;
            this.title = title;
            this.positiveLabel = positiveLabel;
            this.negativeLabel = negativeLabel;
            this.neutralLabel = neutralLabel;
            this.iconResId = iconResId;
            this.flagB = flagB;
            this.flagC = flagC;
            this.positiveClick = positiveClick;
            this.negativeClick = negativeClick;
            this.neutralClick = neutralClick;
        }
    }

    /**
     * Maps each PopupKey ordinal to a PrefPair built from the key's name and "0", under the prefix
     * "Popup".
     */
    public class PopupStore extends PairPreferences {
        PopupStore(SharedPreferences prefs, SharedPreferences.Editor prefsEditor) {
            this.prefs = prefs;
            this.editor = prefsEditor;
            prefix = "Popup";
            count = PopupKey.values().length;
            pairs = new PrefPair[count];

            // Pairs are built in enum order, so store index i always belongs to the key with
            // ordinal i.
            for (int i = 0; i < PopupKey.values().length; i++) {
                prefKeys[i] = PopupKey.values()[i].name();
                pairs[i] = new PrefPair(prefKeys[i], "0");
            }
        }
    }

    enum PopupScreen {
        activityNewAlarm, activitySettingsAlarm, activityTimePicker, fragmentClock, fragmentTools, fragmentAlarms,
    }

    enum PopupType {
        betweenAlarmAd, bottomAd, alarmDisabledAd, fullscreenAd, initialHelp, copyAlarmHelp, flashlightHelp, askForRating,
    }

    /**
     * Each constant is one stored value. The methods above treat some as counts and others as
     * times, and nothing enforces which getter suits which key.
     */
    enum PopupKey {
        startCount,
        clockFragmentCount,
        toolsFragmentCount,
        alarmsFragmentCount,
        toolTrialTriedCount,
        changedThemesCount,
        flashlightUsedCount,

        alarmOnOffCount,
        alarmSetTimeCount,
        alarmSetSettingsCount,
        alarmCopyCount,
        alarmAddNewCount,
        alarmRingCount,
        alarmSnoozedCount,

        alarmMaxUsedCount,

        betweenAlarmAdClickedCount,
        bottomAdClickedCount,
        alarmDisabledAdClickedCount,
        fullscreenAdClickedCount,
        groupOnOffClickedCount,
        alarmDisabledCount,

        firstStartTime, clockFragmentSelectedTime, toolsFragmentSelectedTime, alarmsFragmentSelectedTime, alarmSetTimeTime, clickedAdTime,
        clockFragmentTotalTime, toolsFragmentTotalTime, alarmsFragmentTotalTime, betweenAlarmAdTotalTime, bottomAdTotalTime, alarmDisabledAdTotalTime, fullscreenAdTotalTime,
        copyAlarmHelpShownTime, fullScreenAdShownTime, betweenAlarmAdShownTime, bottomAdShownTime, alarmDisabledAdShownTime,

        betweenAlarmAdShownCount, bottomAdShownCount, alarmDisabledAdShownCount, fullscreenAdShownCount, flashlightHelpShownCount,
        editAlarmHelpShownCount, backTimeHelpShownCount, backSettingsHelpShownCount, copyAlarmHelpShownCount, initialHelpShownCount,
        userRatedAppShownCount,
    }
}
