/*
 * Clock tab fragment that builds the clock screen, paints it in the stored theme and keeps its
 * date and next-alarm labels current. onCreateView binds the views, sets fonts and fills the alarm
 * label once. onResume starts updates on a Handler, and onPause and onDestroyView cancel them, so
 * the Handler only exists between those calls. The first startUpdates looks up the clock view,
 * applies the stored theme and posts a ClockTickRunnable. Later calls clear the queue and post a
 * ClockUpdater instead. The alarm label switches between the absolute alarm time and a countdown
 * every four updates, using cycleCounter and showAbsoluteTime.
 */
package com.ixronix.alarmclocklib;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class ClockFragment extends Fragment {
    /**
     * Stays null until the first startUpdates, and that null check decides whether the theme gets
     * applied and the ticker gets started.
     */
    ViewClock clockView;
    /**
     * Picks the absolute-time label when true and the countdown label when false. updateAlarmLabel
     * flips it.
     */
    boolean showAbsoluteTime = true;
    /**
     * Counts updateAlarmLabel calls since the last flip. Starting at 0, calls 1 to 4 show the
     * absolute time, call 5 flips to the countdown and resets the counter to 1, and call 9 flips
     * back.
     */
    int cycleCounter = 0;
    FrameLayout backgroundLayout;
    TextView weekdayText;
    TextView dateText;
    TextView alarmText;
    Button changeAlarmButton;
    Handler handler;
    View.OnClickListener themeClickListener = new ThemeChangeClickListener(this);

    public static boolean visibleFlag = false;

    /**
     * Removes every pending callback and message and drops the Handler, so the next startUpdates
     * creates a fresh one.
     */
    private void cancelUpdates() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Records themeIndex as the current clock theme and styles the views from that theme's
     * ClockSettings. Background and text colors are set only when restartUpdates is true. The
     * button icon, background, padding, clock style and action bar transparency are always set.
     */
    void applyTheme(int themeIndex, boolean restartUpdates) {
        ActivityHome.clockThemeIndex = themeIndex;
        ClockSettings clockTheme = ResourceIds.audioProvider.getThemes(getActivity())[themeIndex];
        Resources r = getActivity().getResources();
        if (restartUpdates) {
            backgroundLayout.setBackgroundResource(clockTheme.backgroundColor);
            weekdayText.setTextColor(getResources().getColor(clockTheme.textColor));
            dateText.setTextColor(getResources().getColor(clockTheme.textColor));
            alarmText.setTextColor(getResources().getColor(clockTheme.textColor));
            changeAlarmButton.setTextColor(getResources().getColor(clockTheme.textColor));
        }
        Drawable imgIcon = getActivity().getResources().getDrawable(clockTheme.buttonIcon);
        // setCompoundDrawables draws with the bounds already on the drawable, so the icon is sized
        // here to a 32 dp square.
        imgIcon.setBounds(0, 0, AlarmUtils.dpToPx(getActivity(), 32), AlarmUtils.dpToPx(getActivity(), 32));
        changeAlarmButton.setBackgroundResource(clockTheme.buttonBackground);
        changeAlarmButton.setCompoundDrawables(null, null, imgIcon, null);
        // Padding is set after setBackgroundResource because changing the background can replace
        // the view's padding with the drawable's own.
        changeAlarmButton.setPadding(
                r.getDimensionPixelSize(ResourceIds.paddingLeft),
                r.getDimensionPixelSize(ResourceIds.paddingTop),
                r.getDimensionPixelSize(ResourceIds.paddingRight),
                r.getDimensionPixelSize(ResourceIds.paddingBottom)
        );

        clockView.setStyle(ResourceIds.audioProvider.getThemes(getActivity())[themeIndex]);
        ActivityHome home = (ActivityHome) getActivity();
        home.updateActionBarAlpha(ResourceIds.audioProvider.getThemes(getActivity())[themeIndex].transparentActionBar, true);
    }

    @SuppressLint("SimpleDateFormat")
    final void updateDateLabels() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dayOfWeekFrmt = new SimpleDateFormat("EEEE");
        // "EEEE" gives the full weekday name in the default locale, which is then upper-cased.
        String dateDisplay = dayOfWeekFrmt.format(cal.getTime()).toUpperCase();
        weekdayText.setText(dateDisplay);

        SimpleDateFormat dateFrmt = new SimpleDateFormat(this.getActivity().getString(R.string.date_format));
        dateDisplay = dateFrmt.format(cal.getTime()).toUpperCase();
        dateText.setText(dateDisplay);
    }

    final void updateAlarmLabel() {
        SimpleDateFormat timeFrmt;
        String timeDisplay = "";
        String labelString = "";
        if (cycleCounter >= 4) {
            showAbsoluteTime = !showAbsoluteTime;
            cycleCounter = 1;
        } else {
            cycleCounter++;
        }
        // Maps the stored mute setting index onto the OnOff constants by ordinal.
        AppSettings.OnOff muteState = AppSettings.OnOff.values()[AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.muteOn.ordinal())];
        // Long.MAX_VALUE marks that no alarm is scheduled. This case is checked before mute, so it
        // wins when both apply.
        if (AlarmScheduler.nextAlarmMillis == Long.MAX_VALUE) {
            labelString = this.getActivity().getString(R.string.clock_time_no_alarms_set);

        } else if (muteState == AppSettings.OnOff.on) {
            labelString = this.getActivity().getString(R.string.clock_time_alarm_muted);
        } else if (showAbsoluteTime) {
            labelString = this.getActivity().getString(R.string.notif_alarm_at_x);
            if (AlarmUtils.is24HourMode(this.getActivity())) {
                timeFrmt = new SimpleDateFormat("HH:mm");
            } else {
                timeFrmt = new SimpleDateFormat("h:mma");
            }
            Calendar nextCal = Calendar.getInstance();
            nextCal.setTimeInMillis(AlarmScheduler.nextAlarmMillis);
            timeDisplay = timeFrmt.format(nextCal.getTime());
        } else {
            labelString = this.getActivity().getString(R.string.clock_time_alarm_in_x);
            // Milliseconds left until the next alarm, formatted as a countdown.
            long timeUntil = AlarmScheduler.nextAlarmMillis - System.currentTimeMillis();
            timeDisplay = AlarmUtils.formatCountdown(this.getActivity(), timeUntil);
        }

        // timeDisplay stays empty in the no-alarm and muted branches. There the plain message is
        // shown and the change button is hidden.
        if (timeDisplay.equals("")) {
            this.alarmText.setText(labelString);
            this.changeAlarmButton.setVisibility(View.GONE);
        } else {
            // labelString is a format pattern that takes the time or countdown as its argument.
            alarmText.setText(String.format(labelString, timeDisplay));
            // When the next slot is the timer, the button reads as changing the timer rather than
            // the next alarm.
            if (AlarmScheduler.nextAlarmIndex == AlarmScheduler.SlotType.timer.ordinal()) {
                changeAlarmButton.setText(this.getActivity().getString(R.string.clock_change_timer));
            } else {
                changeAlarmButton.setText(this.getActivity().getString(R.string.clock_change_next_alarm));
            }
            this.changeAlarmButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ticker and the updater share one ClockTicker instance. Which one is posted depends on
     * whether the clock view was already found.
     */
    private void startUpdates() {
        if (handler == null) handler = new Handler();

        ClockTicker clockTicker = new ClockTicker(this);
        ClockUpdater clockUpdater = new ClockUpdater(this, clockTicker);
        ClockTickRunnable ticker = new ClockTickRunnable(this, clockTicker);
        if (clockView == null) {
            clockView = (ViewClock) this.getActivity().findViewById(ResourceIds.clockView);
            applyTheme(AlarmUtils.alarmDb.generalSettings.getInt(AppSettings.GeneralField.clockTheme.ordinal()), true);
            clockView.setOnClickListener(themeClickListener);
            this.updateDateLabels();
            handler.post(ticker);
        } else {
            // Clears anything queued first, so only one update chain runs on this Handler.
            handler.removeCallbacksAndMessages(null);
            handler.post(clockUpdater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(ResourceIds.clockFragment, container, false);
        // Both fonts are loaded from assets each time the view is created.
        Typeface thinFont = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/robotolight.ttf");
        Typeface boldFont = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/robotobold.ttf");

        backgroundLayout = (FrameLayout) view.findViewById(ResourceIds.backgroundLayout);
        weekdayText = (TextView) view.findViewById(ResourceIds.weekdayText);
        dateText = (TextView) view.findViewById(ResourceIds.dateText);
        alarmText = (TextView) view.findViewById(ResourceIds.alarmText);
        changeAlarmButton = (Button) view.findViewById(ResourceIds.changeAlarmButton);
        weekdayText.setTypeface(boldFont);
        dateText.setTypeface(thinFont);
        alarmText.setTypeface(thinFont);
        changeAlarmButton.setTypeface(thinFont);
        // Fills the alarm label before the first display. This also advances cycleCounter by one.
        this.updateAlarmLabel();

        changeAlarmButton.setOnClickListener(new SkipClickListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops updates when the view goes away, since the callbacks reference the views.
        this.cancelUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the usage timer for total time on the clock fragment, then stops updates.
        AlarmUtils.usageStats.stopTimer(PopupManager.PopupKey.clockFragmentTotalTime);
        cancelUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.startUpdates();
        // Records a clock tab view only when the fragment is hosted by ActivityHome and the clock
        // tab is the current one.
        if (this.getActivity() instanceof ActivityHome && ActivityHome.currentTab == ActivityHome.TAB_CLOCK) {
            ((ActivityHome) getActivity()).recordTabView(ActivityHome.TAB_CLOCK);
        }
    }
}
