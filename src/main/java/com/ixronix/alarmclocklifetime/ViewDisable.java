/*
 * Draws a large circle rising from below the bottom edge, a fan of nine spokes along its upper rim
 * and a line of centred text. Three AnimatedFloat fields hold animation fractions: expandProgress
 * grows or shrinks the radius and the outer spoke length, fadeProgress slides the circle in or out
 * and fades the text, and spinProgress sweeps a brighter colour across the spokes. Each animate
 * method sets flags and starts a ValueAnimator whose InvalidatingEvaluator copies the fraction
 * into one of these fields and redraws. onDraw reads the flags to pick the interpolation. touchX
 * picks which spokes stand out. onMeasure fixes the height at half the width.
 */
package com.ixronix.alarmclocklifetime;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ixronix.alarmclocklib.ViewDisableBase;

public class ViewDisable extends ViewDisableBase {
	/**
	 * Starts at 1, so before any animation has run, onDraw draws the finished state of each
	 * effect.
	 */
	public class AnimatedFloat {
		public float progress = 1;
	}

	public AnimatedFloat spinProgress = new AnimatedFloat();
	public AnimatedFloat expandProgress = new AnimatedFloat();
	public AnimatedFloat fadeProgress = new AnimatedFloat();
	int viewWidth;
	int viewHeight;
	/**
	 * Six-point spoke outline in units of spoke length, placed relative to a point that drawSpokes
	 * puts offset above the circle's centre.
	 */
	float[] xOffsets = {-0.65f, 0f, 0.65f, 0f, -0.65f, 0f};
	float[] yOffsets = {-0.95f, -0.95f, 0f, 0.95f, 0.95f, 0f};

	/**
	 * Pixel position along the width, divided by the drawing width in drawSpokes.
	 */
	float touchX = 0;
	/**
	 * Both false means rest size. Otherwise the set flag gives the direction in which
	 * expandProgress moves the radius and outer spoke length.
	 */
	boolean isGrowing = false;
	boolean isShrinking = false;
	/**
	 * Together with alphaEnabled this gives four states in onDraw: shown, hidden, sliding in and
	 * sliding out.
	 */
	public boolean isIn = true;
	public boolean alphaEnabled = true;

	String text = "";

	Paint circlePaint = new Paint();
	Paint spokePaint = new Paint();
	Paint textPaint = new Paint();

	ArgbEvaluator colorEvaluator = new ArgbEvaluator();

	int darkColor;
	int mediumColor;

	/**
	 * Reused for every spoke and reset before each one.
	 */
	Path path = new Path();

	// Stores the animation fraction in the target and redraws the view on every frame
	public class InvalidatingEvaluator extends FloatEvaluator {
		AnimatedFloat target;

		public InvalidatingEvaluator(AnimatedFloat target) {
			this.target = target;
		}

		/**
		 * The fraction has already passed through the animator's interpolator. The interpolated
		 * value is returned but never read, since onDraw uses the stored fraction.
		 */
		@Override
		public Float evaluate(float fraction, Number startValue, Number endValue) {
			float result = super.evaluate(fraction, startValue, endValue);
			target.progress = fraction;
			ViewDisable.this.invalidate();
			return result;
		}
	}

	Typeface typeface;
	Context context;

	public ViewDisable(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if (!isInEditMode()) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/robotolightitalic.ttf");
		}
		initPaints();
	}

	private void initPaints() {
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(context.getResources().getColor(R.color.greydark));
		// In the layout editor no typeface is loaded, so the text paint keeps its default.
		if (!isInEditMode()) {
			textPaint.setTypeface(typeface);
		}
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(context.getResources().getColor(R.color.greyverydark));

		spokePaint.setStyle(Paint.Style.FILL);
		spokePaint.setAntiAlias(true);
		darkColor = context.getResources().getColor(R.color.greyverydarklight);
		mediumColor = context.getResources().getColor(R.color.greymed);
	}

	@Override
	public void reset() {
		// With touchX at 0, touchFraction is 0, so the -24 degree spoke is the one picked out.
		touchX = 0;
		isGrowing = false;
		isShrinking = false;
		invalidate();
	}

	@Override
	public void setValue(int value) {
		touchX = value;
		invalidate();
	}

	@Override
	public void setValueAnimated(int value, long duration) {
		// touchX jumps to the new value at once. Only the radius and the outer spoke length
		// animate, through expandProgress.
		isShrinking = false;
		isGrowing = true;
		touchX = value;
		ValueAnimator animator = ValueAnimator.ofObject(new InvalidatingEvaluator(expandProgress), 0, 1);
		animator.setDuration(duration);
		animator.start();
	}

	@Override
	public void animateShow(long duration) {
		// A zero duration jumps straight to the shown state. Otherwise isIn with alphaEnabled
		// false selects the slide-in branch, driven by fadeProgress.
		if (duration == 0) {
			alphaEnabled = true;
			isIn = true;
			invalidate();
		} else {
			alphaEnabled = false;
			isIn = true;
			ValueAnimator animator = ValueAnimator.ofObject(new InvalidatingEvaluator(fadeProgress), 0, 1);
			animator.setDuration(duration);
			animator.start();
		}
	}

	@Override
	public void setValueAnimatedAlt(int value, long duration) {
		// Mirror of setValueAnimated: expandProgress now takes the radius from the showing size
		// back to rest.
		isShrinking = true;
		isGrowing = false;
		touchX = value;
		ValueAnimator animator = ValueAnimator.ofObject(new InvalidatingEvaluator(expandProgress), 0, 1);
		animator.setDuration(duration);
		animator.start();
	}

	@Override
	public void animateHide(long duration) {
		// isIn false with alphaEnabled true selects the fade-out branch. Once the animation ends,
		// progress stays at 1, which means alpha 0 and the centre at hiddenY.
		alphaEnabled = true;
		isIn = false;
		ValueAnimator animator = ValueAnimator.ofObject(new InvalidatingEvaluator(fadeProgress), 0, 1);
		animator.setDuration(duration);
		animator.start();
	}

	@Override
	public void animateFade(long duration) {
		// Only the spoke colour sweep is animated here. The listener receives the animator's
		// lifecycle events.
		ValueAnimator animator = ValueAnimator.ofObject(new InvalidatingEvaluator(spinProgress), 0, 1);
		animator.setDuration(duration);
		animator.addListener(new DisableFadeListener(this));
		animator.start();
	}

	@Override
	public boolean getIsIn() {
		return isIn;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Relies on onMeasure having stored viewWidth and viewHeight.
		float width = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
		float height = viewHeight - this.getPaddingTop() - this.getPaddingBottom();
		float radius = 1.35f * width;
		int alpha;

		float showingRadius = 1.45f * width;

		// With neither flag set the radius stays at rest; with both set it stays at the showing
		// size. A width of 400 gives 540 at rest and 580 shown.
		if (isGrowing || isShrinking) {
			if (isGrowing && isShrinking) {
				radius = showingRadius;
			}
			if (isGrowing && !isShrinking) {
				radius += (showingRadius - radius) * expandProgress.progress;
			}
			if (!isGrowing && isShrinking) {
				radius = showingRadius + (radius - showingRadius) * expandProgress.progress;
			}
		}

		float centerX = width / 2 + this.getPaddingLeft();
		// The centre sits below the content so that 18% of the radius shows. With width 400,
		// height 200 and no padding, radius 540 gives centerY 642.8 and a visible top at 102.8.
		// hiddenY 740 puts the top exactly at the bottom edge.
		float centerY = this.getPaddingTop() + height + radius - radius * .18f;

		float hiddenY = this.getPaddingTop() + height + radius;

		float visibleY = centerY;

		if (isIn && alphaEnabled) {
			centerY = visibleY;
			alpha = 255;
		} else if (!isIn && !alphaEnabled) {
			centerY = hiddenY;
			alpha = 0;
		} else if (isIn && !alphaEnabled) {
			centerY = hiddenY + (visibleY - hiddenY) * fadeProgress.progress;
			alpha = (int) (fadeProgress.progress * 255);
		} else {
			alpha = (int) ((1 - fadeProgress.progress) * 255);
			float deltaY = hiddenY - visibleY;
			centerY = visibleY + deltaY * fadeProgress.progress;
		}

		canvas.drawCircle(centerX, centerY, radius, circlePaint);

		// Text longer than eight characters uses the smaller size.
		if (text.length() > 8) {
			textPaint.setTextSize(height * 0.2f);
		} else {
			textPaint.setTextSize(height * 0.3f);
		}
		textPaint.setAlpha(alpha);
		// The baseline is at 42.5% of the padded height and is not shifted by the top padding.
		canvas.drawText(text, centerX, height * 0.425f, textPaint);

		drawSpokes(canvas, centerX, centerY, radius, width);

	}

	private void drawSpokes(Canvas canvas, float centerX, float centerY, float radius, float totalWidth) {
		// Every size scales with the radius. Spokes sit at 92% of the radius from the centre,
		// inside the rim.
		float lengthIn = radius * .06f;
		float lengthOut = radius * .11f;
		float offset = radius * .92f;

		if (!isGrowing && !isShrinking) {
			// At rest both lengths are equal, so touchX has no visible effect.
			lengthOut = lengthIn;
		}
		if (isGrowing && !isShrinking) {
			lengthOut = lengthIn + (lengthOut - lengthIn) * expandProgress.progress;
		}
		if (!isGrowing && isShrinking) {
			lengthOut = lengthOut + (lengthIn - lengthOut) * expandProgress.progress;
		}

		// Maps touchX to a 0..1 position across the nine spokes, which run from -24 to 24
		// degrees.
		float touchFraction = touchX / totalWidth;
		float maxAngle = 24;
		float minAngle = -24;
		float step = 6;

		for (float angle = minAngle; angle <= maxAngle; angle += step) {
			// At spinProgress 0 every spoke lies past the cutoff and stays darkColor. Otherwise
			// the cutoff moves from -24 to 36 degrees. A spoke at the cutoff gets scale 1, and
			// scale falls to 0 twenty degrees behind it. With the cutoff at 0, the 0 degree spoke
			// gets 1, the -12 degree spoke 0.4 and the -24 degree spoke 0.
			float cutoffAngle = -96;
			if (spinProgress.progress > 0) {
				cutoffAngle = (((maxAngle - minAngle) * spinProgress.progress) * 1.25f + minAngle);
			}
			float scale = 1.0f - ((cutoffAngle - angle) / 20f);
			if (angle > cutoffAngle) {
				scale = 0;
			}
			if (scale < 0) {
				scale = 0;
			}

			// A scale of 0 gives darkColor and a scale of 1 gives mediumColor.
			int color = (Integer) colorEvaluator.evaluate(scale, darkColor, mediumColor);
			spokePaint.setColor(color);

			// Full length at the spoke matching touchFraction, falling to zero a third of the
			// range away. At 0.5 the 0 degree spoke is full and the ±16 degree spokes are at rest.
			float spokeScale = Math.max(0, 1 - (Math.abs(touchFraction - ((angle + 48f / 2) / 48f)) * 3));

			float currentLength = lengthIn + (lengthOut - lengthIn) * spokeScale;
			path.reset();
			double angleInRadians = Math.toRadians(angle);
			// Each outline point is turned into a distance and angle from the centre and rotated
			// by the spoke angle. Because canvas y grows downward, positive angles lean right.
			for (int i = 0; i < xOffsets.length; i++) {
				float offsetX = xOffsets[i] * currentLength;
				float offsetY = -offset + yOffsets[i] * currentLength;

				double offsetDistance = Math.sqrt((offsetX * offsetX + offsetY * offsetY));

				double angleInRadians2 = angleInRadians + Math.atan2(offsetY, offsetX);

				float x = (float) (Math.cos(angleInRadians2) * offsetDistance);
				float y = (float) (Math.sin(angleInRadians2) * offsetDistance);

				if (i == 0) {
					path.moveTo(x + centerX, y + centerY);
				} else {
					path.lineTo(x + centerX, y + centerY);
				}
			}

			canvas.drawPath(path, spokePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The height ignores heightMeasureSpec and is always half the width, rounded down.
		viewHeight = viewWidth / 2;
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public void setText(String text) {
		this.text = text;
		invalidate();
	}
}
