/*
 * Draws a square analog clock whose face, hands, digits and centre dot come from a ClockSettings
 * style; nothing is drawn and no paints exist until a style is set. setTime saves the current
 * angles as the previous ones and computes the new targets. It then either starts a ValueAnimator
 * or sets progress to 1. The evaluator writes the eased progress on each frame and invalidates,
 * and onDraw sweeps each hand clockwise from its previous angle to its target by that progress.
 * onDraw and the interpolator share animStart so that an animation restarted mid-way can carry on
 * from the old progress.
 */
package com.ixronix.alarmclocklib;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class ViewClock extends View {
	Paint         hourTextPaint;
	Paint         minuteTextPaint;
	Paint[]       fillPaints;
	Paint[]       strokePaints;
	Paint         centerPaint;
	Typeface      robotoMediumFont;
	Typeface      robotoThinFont;
	ClockSettings style = null;
	int           width,      height;
	int           hour        =  12,
                 minute      =   0,
                 second      =   0;
	float         hourAngle   = 0f,
                 minuteAngle = 0f,
                 secondAngle = 0f;
	float         prevHourAngle   = 0f,
                 prevMinuteAngle = 0f,
			           prevSecondAngle = 0f;
	float         progress    = 0f;
	float         animStart   = 0f;
	boolean       fading      = true,
                twentyFourHour = false;
	Path          handPath    = new Path();
	Context       context;

	ValueAnimator animator    = null;

	public ViewClock(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		if (!isInEditMode()) {
			robotoMediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/robotomedium.ttf");
			robotoThinFont   = Typeface.createFromAsset(context.getAssets(), "fonts/robotothin.ttf");
		}

		// The style is still null at this point, so this returns at once; paints are built later
		// by setStyle.
		initPaints();
	}

	private void drawHand(Canvas canvas, Path path,
                         float radius, float x0, float y0,
                         ClockSettings.Segment segment, Paint fillPaint, Paint strokePaint,
                         float animAngle) {

		// Each (value, weight) pair of the segment is a point in hand units, scaled by radius and
		// rotated by the hand angle plus 180 degrees.
		double angle = Math.toRadians(animAngle + 180);
		double r,   endAngle;
		float  prevX  = 0F, prevY = 0F,
           startX = 0F, startY = 0F;

		path.reset();

		// one side of the hand, from the first point to the last
		for (int i = 0; i < segment.values.length; i++) {
			// The first pass uses the point with its value negated; r is the same in both passes,
			// only the direction is mirrored, so the outline runs down one side and back up the
			// other.
			r        = radius * Math.sqrt(-segment.values[i] * -segment.values[i] + segment.weights[i] * segment.weights[i]);
			endAngle = angle  + Math.atan2(segment.weights[i], -segment.values[i]);
			prevX    = x0     + (float) (r * Math.cos(endAngle));
			prevY    = y0     + (float) (r * Math.sin(endAngle));

			if (i == 0) {
				path.moveTo(prevX, prevY);

				startX = prevX;
				startY = prevY;
			} else {
				path.lineTo(prevX, prevY);
			}
		}

		// mirrored side, back from the last point to the first
		for (int i = segment.values.length - 1; i >= 0; i--) {
			r        = radius * Math.sqrt(segment.values[i] * segment.values[i] + segment.weights[i] * segment.weights[i]);
			endAngle = angle  + Math.atan2(segment.weights[i], segment.values[i]);
			prevX    = x0     + (float) (r * Math.cos(endAngle));
			prevY    = y0     + (float) (r * Math.sin(endAngle));

			path.lineTo(prevX, prevY);

		}

		// Closes the outline at the first point so the fill and stroke cover the whole hand.
		path.lineTo(startX, startY);

		if (fillPaint   != null) { canvas.drawPath(path, fillPaint);   }
		if (strokePaint != null) { canvas.drawPath(path, strokePaint); }
	}

	private void initPaints() {
		// Without a style there are no colours to read, so the paints stay unset until setStyle
		// calls this again.
		if (style == null) { return; }

		hourTextPaint = new Paint();
		hourTextPaint.setAntiAlias(true);
		hourTextPaint.setTextAlign(Paint.Align.CENTER);
		hourTextPaint.setColor(context.getResources().getColor(style.digitColor));
		if (!isInEditMode()) { hourTextPaint.setTypeface(robotoMediumFont); }

		minuteTextPaint = new Paint();
		minuteTextPaint.setAntiAlias(true);
		minuteTextPaint.setTextAlign(Paint.Align.CENTER);
		minuteTextPaint.setColor(context.getResources().getColor(style.digitColor));
		if (!isInEditMode()) {minuteTextPaint.setTypeface(robotoThinFont); }

		fillPaints   = new Paint[style.elements.length];
		strokePaints = new Paint[style.elements.length];

		for (int i = 0; i < fillPaints.length; i++) {
			// A colour id of 0 means no fill or no outline, and drawHand skips a null paint.
			if (style.elements[i].fillColor == 0) {
				fillPaints[i] = null;
			} else {
				fillPaints[i] = new Paint();
				fillPaints[i].setStyle(Paint.Style.FILL);
				fillPaints[i].setAntiAlias(true);
				fillPaints[i].setColor(context.getResources().getColor(style.elements[i].fillColor));
			}

			if (style.elements[i].outlineColor == 0) {
				strokePaints[i] = null;
			} else {
				strokePaints[i] = new Paint();
				strokePaints[i].setStyle(Paint.Style.STROKE);
				strokePaints[i].setStrokeWidth(0F);
				strokePaints[i].setAntiAlias(true);
				strokePaints[i].setColor(context.getResources().getColor(style.elements[i].outlineColor));
			}
		}

		centerPaint = new Paint();
		centerPaint.setStyle(Paint.Style.FILL);
		centerPaint.setAntiAlias(true);
		centerPaint.setColor(context.getResources().getColor(style.centerDotColor));

		// Resetting the theme makes onDraw pass it new geometry until it reports finished.
		style.theme.reset();
	}

	/**
	 * Interpolates the angle of a clock arm from its previous value to the new one.
	 * The arm always moves clockwise: when the new angle is smaller than the previous
	 * one, the arm runs on to 360 first and then continues from 0.
	 */
	float interpolateAngle(float fromAngle, float t, float toAngle) {
		if (toAngle > fromAngle) {
			return (toAngle + (fromAngle - toAngle) * (1f - t));
		} else if (toAngle < fromAngle) {
			// k is the share of the sweep spent before wrapping: from 350 to 10, k = 10/20 = 0.5,
			// so t = 0.25 gives 355 and t = 0.75 gives 5. When toAngle is 0, k is 1 and the hand
			// ends exactly at the target.
			float k = (360f - fromAngle) / ((360f - fromAngle) + toAngle);

			if      (t < k)  { return (360f + (fromAngle - 360f) * (1f - t / k)); }
			else if (k == 1) { return (toAngle);                                  }

			return (toAngle - toAngle * (1f - ((t - k) / (1f - k))));
		} else {
			return (fromAngle);
		}
	}

	/**
	 * Zeroing the previous angles makes the next setTime animation sweep every hand from the top.
	 */
	public void resetAngles() {
	 	prevHourAngle   = 0F;
		prevMinuteAngle = 0F;
		prevSecondAngle = 0F;
	}

	public void setTime(int hour, int minute, int second, long animTime, boolean fading, boolean twentyFourHour) {
		this.fading         = fading;
		this.twentyFourHour = twentyFourHour;

		// hd is the hour that means the top of the face: 12, or 24 in 24-hour mode.
		int hd = 12;
		if (twentyFourHour == true) { hd = 24; }

		// The old angles must be saved before they are overwritten, because onDraw interpolates
		// from them.
		prevHourAngle   = hourAngle;
		prevMinuteAngle = minuteAngle;
		prevSecondAngle = secondAngle;
		// The minute hand includes the seconds share: minute 15 and second 30 give 90 + 3 = 93
		// degrees; the hour hand likewise adds a twelfth of the minute angle, so 3:30 gives 90 +
		// 15 = 105.
		secondAngle     = 360f * second / 60f;                   // second
		minuteAngle     = 360f * minute / 60f + secondAngle / 60f;    // minute
		// hour % 12 puts 13 on the same position as 1. An hour equal to hd starts from 0, so 12:30
		// points halfway to one.
		if (hour == hd) { hourAngle = minuteAngle / 12f; } else { hourAngle  = 360f * (hour % 12) / 12f + minuteAngle / 12f; } // hour
		this.hour       = hour;
		this.minute     = minute;
		this.second     = second;

		if (animTime > 0) {
			// Cancels any running animation; the new interpolator sets animStart back to -1.
			if (animator != null) { animator.cancel(); }

			animator = ValueAnimator.ofObject(new ProgressEvaluator(), 0, 1);
			animator.setDuration(animTime);
			animator.setInterpolator(new EaseInOutInterpolator());
			animator.start();
		} else {
			// With no animation time the hands jump straight to the target.
			progress = 1f;
			invalidate();
		}
	}

	public ClockSettings getStyle() {
		return style;
	}

	@Override
    public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
		if (style == null) { return ; }

		// a new animation started while the previous one was still running: continue from its progress
		if (animator != null && animator.isStarted() == true) {
			// animStart is -1 only just after an animation starts. Once a leftover progress above
			// 0.1 is seen, it becomes the start point and progress restarts at 0, and the
			// interpolator maps inputs above it back onto 0..1. A progress of 0.1 or less gives a
			// start of 0, which is a plain ease; zero or less leaves -1, so the check runs again
			// on the next frame.
			if (animStart == -1) {
				if (progress > 0) {
					if (progress > 0.1f) {
						animStart  = progress;
						progress   = 0;
					} else {
						animStart  = 0;
					}
				}
			} 
		}

		float sizeX = width  - getPaddingLeft() - getPaddingRight();
	    float sizeY = height - getPaddingTop()  - getPaddingBottom();
		// The radius comes from the width alone; onMeasure keeps the view square.
		float radius   = sizeX / 2f;
		float centerX  = radius + getPaddingLeft();
		float centerY  = sizeY / 2f + getPaddingTop();

		// The theme gets geometry only until it reports finished: outer 98%, inner 68% and 9.5% of
		// half the width.
		if (!style.theme.isFinished()) {
			style.theme.setGeometry(sizeX, sizeY, centerX, centerY, sizeX / 2f * 0.98f, sizeX / 2f * 0.68f, sizeX / 2f * 0.095f);
		}

		if (fading) {
			style.theme.draw(canvas, 2f - progress, progress);

			// The hands and text fade in over the first third of progress: 0.2 gives 153, and from
			// 1/3 on the value is capped at 255.
			int alpha = (int) (progress * 3f * 255f);
			if (alpha > 255) { alpha = 255; }

			hourTextPaint.setAlpha(alpha);
			minuteTextPaint.setAlpha(alpha);

			for (int i = 0; i < fillPaints.length; i++) {
				if (fillPaints[i]   != null) {fillPaints[i].setAlpha(alpha);   }
				if (strokePaints[i] != null) {strokePaints[i].setAlpha(alpha); }
			}

			centerPaint.setAlpha(alpha);
		} else {
			style.theme.draw(canvas, 1f, 1f);

			hourTextPaint.setAlpha(255);
			minuteTextPaint.setAlpha(255);

			for (int i = 0; i < fillPaints.length; i++) {
				if (fillPaints[i]   != null) {fillPaints[i].setAlpha(255);   }
				if (strokePaints[i] != null) {strokePaints[i].setAlpha(255); }
			}

			centerPaint.setAlpha(255);
		}
	
		switch (style.faceStyle) {
			case withAnalog : {
				hourTextPaint.setTextSize(radius * 0.56f);
				minuteTextPaint.setTextSize(radius * 0.56f);
				String h = String.format("%d", hour),
					   m = String.format("%d", minute);

				// Pads to two digits, so 7 shows as 07.
				if (h.length() == 1) { h = String.format("%d", 0) + h; }
				if (m.length() == 1) { m = String.format("%d", 0) + m; }

				// In 12-hour mode hour 0 is shown as 12.
				if (hour == 0 && twentyFourHour == false) { // 12-hour mode
					canvas.drawText(String.format("%d", 12), centerX, centerY-radius/5.5f, hourTextPaint);
				} else {
					canvas.drawText(h, centerX, centerY-radius/5.5f, hourTextPaint);
				}
				canvas.drawText(m, centerX, centerY+radius/1.8f, minuteTextPaint);
			} break;
		}

		// Element i uses fillPaints[i] and strokePaints[i], because initPaints built them in the
		// same order; elements of any other unit are not drawn.
		for (int i = 0; i < style.elements.length; i++) {
			switch (style.elements[i].unit) { 
				case hour   : { drawHand(canvas, handPath, radius, centerX, centerY, style.elements[i], fillPaints[i], strokePaints[i], interpolateAngle(prevHourAngle,   progress, hourAngle)); } break;
				case minute : { drawHand(canvas, handPath, radius, centerX, centerY, style.elements[i], fillPaints[i], strokePaints[i], interpolateAngle(prevMinuteAngle, progress, minuteAngle)); } break;
				case second : { drawHand(canvas, handPath, radius, centerX, centerY, style.elements[i], fillPaints[i], strokePaints[i], interpolateAngle(prevSecondAngle, progress, secondAngle)); } break;
				default: {                                                                                                                                                         } break;
			}		
		}

		// The centre dot is drawn last, so it sits on top of the hands.
		canvas.drawCircle(centerX, centerY, radius * style.scale, centerPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width  = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		// Both sides take the smaller of the two sizes, so the face is always square.
		if (height > width) { height = width;  }
		else                { width  = height; }

		setMeasuredDimension(width, height);
	}

	/**
	 * Picks the theme at index from the provider's list. Both setStyle overloads rebuild the
	 * paints and redraw.
	 */
	public void setStyle(int index) {
		style = ResourceIds.audioProvider.getThemes(context)[index];
	    initPaints();
		invalidate();
	}

	public void setStyle(ClockSettings s) {
		style = s;

		initPaints();
		invalidate();
	}

	private class ProgressEvaluator extends FloatEvaluator {
		@Override
		public Float evaluate(float fraction, Number startValue, Number endValue) {
			float r = super.evaluate(fraction, startValue, endValue);

			// ValueAnimator passes the already interpolated fraction, so progress holds the eased
			// value; the invalidate on each frame drives onDraw.
			progress = fraction;
			invalidate();
			return (r);
		}
	}

	private class EaseInOutInterpolator implements Interpolator {
		/**
		 * Creating the interpolator marks a fresh animation, which onDraw detects on its next
		 * running frame.
		 */
		public EaseInOutInterpolator() { animStart = -1; }

		@Override
		public float getInterpolation(float input) {
			double alpha = input;

			if (animStart > -1) {
				alpha = (input - animStart) / (1f - animStart);
			}

			// cosine ease-in-out
			alpha = -Math.cos(alpha * Math.PI) + 1;
			alpha /= 2;
			return ((float) alpha);
		}
	}
}
