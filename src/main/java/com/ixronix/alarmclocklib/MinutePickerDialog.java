/*
 * Modal dialog for picking a minute offset on a circular dial for one alarm kind (pre-alarm, pull
 * forward, snooze limit or push back). onCreate binds the views, builds an AlarmState for the dial
 * and installs the touch, button and pre-draw listeners. updateDisplay turns startMinute and
 * offset into dial angles and a resulting clock time and pushes them to the dial. Closing reports
 * mode and offset through OffsetCallback first, then fades and shrinks the content, handing the
 * end of the animation to DismissAnimatorListener.
 */
package com.ixronix.alarmclocklib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
////////////////////////////////////////////////////////////////////////////////////////////////////
public class MinutePickerDialog extends Dialog {
	///////////////////////////////////////////////////////////////////////////////////////////////
	interface OffsetCallback {
		/**
		 * Receives the dialog's mode and final offset; dismissWithAnimation ignores the returned
		 * boolean.
		 */
		boolean apply(AlarmState.AlarmKind mode, int value);
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	Activity activity;
	AlarmState.AlarmKind mode;
	OffsetCallback callback;
	long timeMillis;

	ImageView fadeView;
	FrameLayout container;
	TextView titleView;
	Button setButton;
	ViewCircleBase circleView;

	AlarmState settings;
	/**
	 * 30 degrees per hour and 6 per minute split the 360-degree dial into 12 hours or 60 minutes.
	 */
	final float degreesPerHour = 30f;
	final float degreesPerMinute = 6f;
	AlarmState.ClockItem pendingKey;
	int startMinute;	// minute the offset counts from
	/**
	 * Minutes away from startMinute, subtracted for pre-alarm and pull forward and added for the
	 * other kinds.
	 */
	int offset;
	boolean selectionMade = false;

	///////////////////////////////////////////////////////////////////////////////////////////////
	public MinutePickerDialog(Activity activity, AlarmState.AlarmKind mode,  OffsetCallback callback, int startMinute, int offset, long timeMillis) {
		super(activity, ResourceIds.dialogTheme);
		this.activity = activity;
		this.mode = mode;
		this.callback = callback;
		this.timeMillis = timeMillis;
		this.startMinute = startMinute;
		this.offset = offset;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	final void dismissWithAnimation() {
		// The callback runs before the animation starts, so the caller gets the offset while the
		// dialog is still visible.
		callback.apply(mode, offset);

		// The fade and the shrink both last 500 ms, so they finish together.
		fadeView.animate().alpha(0f).setDuration(500).start();

		container.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
		.setDuration(500)
		.setInterpolator(new AccelerateInterpolator(2.0f))
		.setListener(new DismissAnimatorListener(this)).start();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	public void updateDisplay(boolean force, boolean animate) {
		// Relies on onCreate having set settings, setButton and circleView; calling it earlier
		// throws NullPointerException.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);

		SimpleDateFormat formatter = AlarmUtils.is24HourMode(activity) ?
			new SimpleDateFormat("HH:mm") : new SimpleDateFormat("h:mm");

		float flatAngle;

		// Example: startMinute 10, offset 15, pre-alarm gives (10 - 15) * 6 = -30, wrapped below
		// to 330 degrees; push back gives 25 * 6 = 150.
		if (mode == AlarmState.AlarmKind.preAlarm || mode == AlarmState.AlarmKind.pullForward) {
			flatAngle = (startMinute - offset) * degreesPerMinute;
		}
		else {
			flatAngle = (startMinute + offset) * degreesPerMinute;
		}

		// Only one wrap is applied, so the angle lands in 0 to 360 only while startMinute plus or
		// minus offset stays between -60 and 119.
		if (flatAngle < 0f) {
			flatAngle += 360f;
		}

		if (flatAngle >= 360f) {
			flatAngle -= 360f;
		}

		// With zero offset the title fields keep whatever they held before.
		if (offset == 0) {	// zero offset
			setButton.setText(activity.getString(R.string.minute_picker_button_set_to_none));
		}
		else {	// non-zero offset
			// settings.kind equals mode, set in onCreate. Example: a 7:30 time with a 15-minute
			// pre-alarm shows 7:15.
			if (settings.kind == AlarmState.AlarmKind.preAlarm || settings.kind == AlarmState.AlarmKind.pullForward)
				calendar.add(Calendar.MINUTE, -offset);
			else
				calendar.add(Calendar.MINUTE, offset);

			// In 12-hour mode the pattern has no AM/PM marker; the same string fills all four text
			// fields.
			settings.title = formatter.format(calendar.getTime());
			settings.description = settings.title;
			settings.notes = settings.title;
			settings.subtitle = settings.title;
			// getQuantityString picks the plural form from offset and also inserts it as the
			// number.
			setButton.setText(String.format(activity.getString(R.string.minute_picker_button_set_to_x),
			activity.getResources().getQuantityString(R.plurals.clock_time_x_minutes, offset, offset)));
		}

		// The minute slot holds the start position, e.g. minute 10 gives 60 degrees; all four kind
		// slots get the same angle, so the dial shows the selection whichever kind it draws.
		settings.values[AlarmState.FieldKind.minute.ordinal()] = startMinute * degreesPerMinute;
		settings.values[AlarmState.FieldKind.preAlarm.ordinal()] = flatAngle;
		settings.values[AlarmState.FieldKind.snoozeLimit.ordinal()] = flatAngle;
		settings.values[AlarmState.FieldKind.pullForward.ordinal()] = flatAngle;
		settings.values[AlarmState.FieldKind.pushBack.ordinal()] = flatAngle;

		circleView.updateSelection(settings, force, animate);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onBackPressed() {
		// start the closing animation
		dismissWithAnimation();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside touches do not cancel the dialog, which would bypass the callback in
		// dismissWithAnimation.
		setCanceledOnTouchOutside(false);

		// A transparent window background leaves the fade view and container to define the look.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(ResourceIds.minutePickerLayout);

		// get everything from the current layout
		container = (FrameLayout) findViewById(ResourceIds.minutePickerContainer);
		fadeView = (ImageView) findViewById(ResourceIds.minutePickerFadeView);
		titleView = (TextView) findViewById(ResourceIds.minutePickerTitle);
		setButton = (Button) findViewById(ResourceIds.minutePickerSetButton);
		circleView = (ViewCircleBase) findViewById(ResourceIds.minutePickerCircle);

		// adjust the layout
		Typeface typeface;
		// createFromAsset throws a RuntimeException if the font file is absent.
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/robotolightitalic.ttf");
		titleView.setTypeface(typeface);

		// The dial is first drawn from a fresh state with mode labels hidden, before any angles
		// are set.
		settings = new AlarmState();
		settings.showModeLabels = false;
		settings.kind = mode;
		circleView.updateSelection(settings, false, false);
		circleView.setOnTouchListener(new DialTouchListener(this));

		// Any other kind keeps the title from the layout.
		switch (mode) {
			case preAlarm:		titleView.setText(activity.getString(R.string.minute_picker_title_pre_alarm));	break;
			case pullForward:	titleView.setText(activity.getString(R.string.minute_picker_title_pull_forward));break;
			case snoozeLimit:	titleView.setText(activity.getString(R.string.minute_picker_title_snooze_limit));break;
			case pushBack:		titleView.setText(activity.getString(R.string.minute_picker_title_push_back));	break;
			default:
		}

		// set button listener
		setButton.setOnClickListener(new RefreshClickListener(this));

		// Force a full refresh without animation for the initial state.
		updateDisplay(true, false);

		// The pre-draw listener runs before drawing, once layout sizes are known.
		final ViewTreeObserver observer = fadeView.getViewTreeObserver();
		observer.addOnPreDrawListener(new PreDrawAnimationListener(this));
	}
}
