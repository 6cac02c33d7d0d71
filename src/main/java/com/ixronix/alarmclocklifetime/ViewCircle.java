/*
 * Draws a circular alarm-time picker and maps touches back to it: a ring with one hand per time
 * field, arcs joining some hands to the minute hand, mode labels below the ring, and AM/PM and two
 * status lines in the centre. updateSelection compares an incoming AlarmState with the stored
 * model. It starts linear ValueAnimators for the kind, the selected field, the enabled flag and
 * the hand angles, then copies the state into model. Each animator writes its fraction into an
 * AnimatedValue and invalidates. onDraw blends old and new looks from those progress values
 * together with displayedMode, displayedHand and wasEnabled. onMeasure stores the size that
 * angleFromPoint, hitTest and onDraw derive all geometry from, so their results only make sense
 * after the first measure pass.
 */
package com.ixronix.alarmclocklifetime;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixronix.alarmclocklib.AlarmState;
import com.ixronix.alarmclocklib.AlarmUtils;
import com.ixronix.alarmclocklib.ViewCircleBase;

public class ViewCircle extends ViewCircleBase
{
    /**
     * Kept for resources, strings, assets and the 24-hour check, all of which the drawing and
     * hit-testing code read on every call.
     */
    Context context;
    /**
     * Both stay 0 until the first measure and include padding, which every geometry method
     * subtracts before using them.
     */
    int viewWidth; // measured size, set in onMeasure
    int viewHeight;
    /**
     * The state being shown. updateSelection compares each incoming state against it before
     * copyFrom overwrites it, so during that call it still holds the previous state.
     */
    AlarmState model;

    /**
     * The kind shown before the latest kind change: onDraw fades its hands out and those of
     * model.kind in by modeProgress. It starts at none, so the first drawn kind takes the fade-in
     * branch, which at progress 1 looks fully shown.
     */
    AlarmState.AlarmKind displayedMode = AlarmState.AlarmKind.none;
    /**
     * The field selected before the latest selection change, paired with model.unit and
     * handProgress the same way displayedMode pairs with model.kind.
     */
    AlarmState.FieldKind displayedHand = AlarmState.FieldKind.none;
    Animator modeAnimator; // animates the visibility of the hands when switching between alarm kinds
    Animator selectionAnimator; // animates the selected hand (e.g. alarm hour => alarm minute)
    Animator angleAnimator; // slide hand angles to new positions
    Animator flagAnimator; // fades the fill when the enabled state changes
    /**
     * Angles the hands slide from, indexed by FieldKind ordinal, filled by updateSelection when a
     * slide starts.
     */
    float[] startAngles = new float[AlarmState.FieldKind.values().length];
    /**
     * Angles drawn in the latest onDraw, indexed by FieldKind ordinal. The drawing loops stop one
     * short of the last ordinal, so the last entry is never written.
     */
    float[] currentAngles = new float[AlarmState.FieldKind.values().length];

    /**
     * Mutable holder so an evaluator can hand a progress value to onDraw. The default of 1 means
     * no transition, which is also the starting state of angleProgress since the constructor
     * leaves it alone.
     */
    public class AnimatedValue
    {
        public float value = 1.0f;
    }

    /**
     * ValueAnimator.ofObject calls evaluate once per frame. This subclass uses that hook to store
     * the value and request a redraw, so no update listener is needed.
     */
    public class InvalidatingEvaluator extends FloatEvaluator
    {
        AnimatedValue target;

        public InvalidatingEvaluator(AnimatedValue _target)
        {
            target = _target;
        }

        public Float evaluate(float fraction, Number startValue, Number endValue)
        {
            Float result = super.evaluate(fraction, startValue, endValue);
            // Stored before invalidate so the redraw that follows reads this frame's value.
            target.value = result;
            invalidate();
            return result;
        }
    }

    AnimatedValue modeProgress = new AnimatedValue(); // 1 means the mode transition is complete
    AnimatedValue handProgress = new AnimatedValue(); // 1 means the selection transition is complete
    AnimatedValue angleProgress = new AnimatedValue(); // zero means the hands are in the start position, 1 means the hands are in the end position, any in between means they're animating
    /**
     * The enabled flag before the latest change. onDraw pairs it with model.enabled to choose
     * whether the fill fades in, fades out or stays.
     */
    boolean wasEnabled = true;
    AnimatedValue flagProgress = new AnimatedValue(); // 1 means the enabled transition is complete

    /**
     * Paints are shared by every hand and label, so each draw sets colour and alpha on them right
     * before use.
     */
    Paint fillPaint = new Paint();
    Paint strokePaint = new Paint();
    Paint dotPaint = new Paint(); // small dot in the center of each hand
    Paint arcPaint = new Paint();
    Paint labelPaint = new Paint();
    Paint amPaint = new Paint();
    Paint statusPaint = new Paint();

    /**
     * Draws the ring behind the hands; onDraw passes it the ring geometry.
     */
    GradientRingPainter renderer;

    /**
     * Reused on every draw instead of allocating new objects inside onDraw.
     */
    Path labelPath = new Path();
    RectF labelBounds = new RectF();
    RectF arcBounds = new RectF();

    public ViewCircle(Context _context, AttributeSet attrs)
    {
        super(_context, attrs);

        context = _context;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) // software rendering on older devices
            setLayerType(LAYER_TYPE_SOFTWARE, null);

        modeProgress.value = 1; // start with no transition in progress
        handProgress.value = 1;
        flagProgress.value = 1;

        model = new AlarmState();

        if (isInEditMode() == false)
        {
            // typefaces are not loaded in the layout editor
            Typeface tf1 = Typeface.createFromAsset(context.getAssets(), "fonts/robotoblack.ttf");
            Typeface tf2 = Typeface.createFromAsset(context.getAssets(), "fonts/robotolightitalic.ttf");
            Typeface tf3 = Typeface.createFromAsset(context.getAssets(), "fonts/robotolight.ttf");
            amPaint.setTypeface(tf1);
            statusPaint.setTypeface(tf2);
            labelPaint.setTypeface(tf3);
        }
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        // Hand outlines are 2dp wide on any screen density.
        strokePaint.setStrokeWidth(AlarmUtils.dpToPx(context,2));
        strokePaint.setAntiAlias(true);

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        amPaint.setStyle(Paint.Style.FILL);
        amPaint.setAntiAlias(true);
        amPaint.setTextAlign(Paint.Align.CENTER);

        statusPaint.setStyle(Paint.Style.FILL);
        statusPaint.setAntiAlias(true);
        statusPaint.setTextAlign(Paint.Align.CENTER);
        // The status colour is fixed here; onDraw only changes its alpha and size.
        statusPaint.setColor(context.getResources().getColor(R.color.greydark));

        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        renderer = new GradientRingPainter(context, GradientRingPainter.Theme.white);
    }


    /**
     * Maps a touch point onto the same clockwise-from-top 0..360 scale that model.values uses, as
     * onDraw places a hand at value minus 90 in screen trigonometry.
     */
    @Override
    public float angleFromPoint(float x, float y)
    {
        // given a point within the view, returns an angle from 0 to 360.
        // angle 0 is up, 180 is down
        int w = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
        int h = viewHeight - this.getPaddingTop() - this.getPaddingBottom();
        // Same centre as onDraw: w/2 and h/2 are integer divisions made before padding is added.
        float centerX = w/2+this.getPaddingLeft();
        float centerY = h/2+this.getPaddingTop();
        x -= centerX;
        y -= centerY;

        // atan2 gives 0 to the right and grows clockwise because screen y points down. Worked
        // example: a point straight up gives -90, then 270, then 0; a point straight left gives
        // 180, which becomes 270.
        float angle = (float)Math.toDegrees((float)Math.atan2(y,x));
        // convert -180 to 180 to 0 to 360
        if (angle < 0)
            angle += 360;
        // adjust so that 0 is at the top instead of right
        if (angle >= 270)
            angle -= 270;
        else
            angle += 90;
        return angle;
    }

    /**
     * Returns the angle a fraction progress of the way from startAngle to endAngle, moving one way
     * round the circle and wrapping through 0/360 when needed. passing picks the decreasing,
     * counterclockwise direction, otherwise angles increase. With avoid below zero the shorter way
     * is taken; otherwise the direction comes from where start and end lie relative to avoid and
     * from clockwise.
     */
    float interpolateAngle(float startAngle, float progress, float endAngle, float avoid, boolean clockwise)
    {
        // angle measured in a 0 .. 360 range from up = 0 to down = 180, -1 = don't avoid anything.
        if (startAngle == endAngle)
            return startAngle;
        // false means the increasing direction.
        boolean passing = false;
        if (avoid<0)
        {
            // check if we should cross 0 to get there or not
            if (startAngle >= 180)
            {
                // From 180 or above, decreasing is shorter when the end lies in the 180 degrees
                // just below the start. 300 to 200 goes down; 300 to 10 goes up through 360.
                if ((startAngle > endAngle && endAngle > startAngle - 180))
                    passing = true;
            }
            else
            {
                // Below 180, decreasing is chosen when the end is below the start, or more than
                // 180 above it. 20 to 250 gives 160 > 110, so the hand goes down through 0, 130
                // degrees instead of 230.
                if ((startAngle > endAngle || 180-startAngle > 360-endAngle))
                    passing = true;
            }
        }
        else if (startAngle == avoid) // we're at the avoid angle so the direction decides
        {
            // Starting on the avoid angle, clockwise false picks the decreasing direction.
            if (clockwise == false)
                passing = true;
        }
        else if (endAngle == avoid)
        {
            // Ending on the avoid angle, clockwise true picks the decreasing direction, so the
            // hand arrives from larger angles.
            if (clockwise == true)
                passing = true;
        }
        else
        {
            // Each distance is measured from avoid. When both angles are below avoid, decreasing
            // is chosen if the end lies farther than the start; in every other case it is chosen
            // if the end lies nearer.
            float startDistance = startAngle - avoid;
            float endDistance = endAngle - avoid;
            if (startDistance<0)
                startDistance = 360-startDistance;
            if (endDistance<0)
                endDistance = 360-endDistance;
            if (startAngle < avoid && endAngle < avoid)
            {
                if (endDistance > startDistance)
                    passing = true;
            }
            else
            {
                if (endDistance < startDistance)
                    passing = true;
            }
        }
        // Decreasing direction.
        if (passing==true)
        {
            if (endAngle < startAngle)
            {
                // Plain linear descent: progress 0 gives startAngle, 1 gives endAngle.
                return endAngle + (startAngle - endAngle) * (1 - progress);
            }
            else if (endAngle > startAngle)
            {
                // go down from startAngle to zero, then down from 360 to endAngle
                float wrapSpan = 360 - endAngle; // the part between endAngle and 360
                // Worked example, 10 to 350: wrapSpan is 10 and zero is reached at progress 0.5.
                // Progress 0.25 gives 5, 0.75 gives 355.
                float wrapProgress = startAngle / (startAngle + wrapSpan); // the progress at which zero is reached
                // wrapProgress is 1 only when endAngle is 360. Then the last branch would divide
                // by zero, so progress 1 returns endAngle directly.
                if (progress < wrapProgress)
                {
                    // sliding from startAngle to zero
                    return startAngle * (1 - progress / wrapProgress);
                }
                else if (wrapProgress == 1)
                    return endAngle;
                else
                {
                    // sliding from 360 to endAngle
                    return endAngle + wrapSpan * (1 - (progress - wrapProgress) / (1 - wrapProgress));
                }
            }
            else
                return startAngle;
        }
        else
        {
            // Increasing direction.
            if (endAngle > startAngle)
            {
                return endAngle + (startAngle - endAngle) * (1 - progress);
            }
            else if (endAngle < startAngle)
            {
                // go up from startAngle to 360, then up from zero to endAngle
                float wrapSpan = 360 - startAngle; // the part between startAngle and 360
                // Worked example, 350 to 10: wrapSpan is 10 and wrapProgress 0.5. Progress 0.25
                // gives 355, 0.75 gives 5. wrapProgress is 1 only when endAngle is 0, where
                // progress 1 returns endAngle to skip a zero division.
                float wrapProgress = wrapSpan / (endAngle + wrapSpan); // the progress at which 360 is reached
                if (progress < wrapProgress)
                {
                    // sliding from startAngle to 360
                    return (startAngle - 360) * (1 - progress / wrapProgress) + 360;
                }
                else if (wrapProgress == 1)
                    return endAngle;
                else
                {
                    // sliding from zero to endAngle
                    return endAngle - (1 - (progress - wrapProgress) / (1 - wrapProgress)) * endAngle;
                }
            }
            else
                return startAngle;
        }
    }

    /**
     * Every comparison below reads the old model, so copyFrom must come last. With animateModes
     * false only a redraw is requested; displayedMode, displayedHand and wasEnabled keep their old
     * values, and once their progress values are 1 the drawing shows the new state.
     */
    @Override
    public void updateSelection(AlarmState state, boolean animateModes, boolean animateAngles)
    {
        if (animateModes == true)
        {
            // Only a real kind change starts a fade; repeated calls with the same kind leave a
            // running fade alone.
            if (model.kind != state.kind)
            {
                // switching between alarm kinds: fade from the previously shown kind
                displayedMode = model.kind;

                if (modeAnimator != null)
                    modeAnimator.cancel();

                // Starting at 1 minus the current progress continues an interrupted fade from what
                // is on screen. If the previous switch was 0.3 through, the kind that was fading
                // in at 0.3 now fades out from 0.3.
                modeAnimator = ValueAnimator.ofObject(new InvalidatingEvaluator(modeProgress), 1 - modeProgress.value, 1);
                // Kind fades take 400 ms; selection, enabled and slide animations take 200 ms.
                modeAnimator.setDuration(400);
                modeAnimator.setInterpolator(new LinearInterpolator());
                modeAnimator.start();

            }

            if (state.unit != model.unit)
            {
                // The previously selected field shrinks back while model.unit grows, both driven
                // by handProgress.
                displayedHand = model.unit;
                if (selectionAnimator!=null)
                    selectionAnimator.cancel();
                selectionAnimator = ValueAnimator.ofObject(new InvalidatingEvaluator(handProgress), 1-handProgress.value, 1);
                selectionAnimator.setDuration(200);
                selectionAnimator.setInterpolator(new LinearInterpolator());
                selectionAnimator.start();
            }
            if (model.enabled != state.enabled)
            {
                // fade the fill in or out
                wasEnabled = model.enabled;
                if (flagAnimator!=null)
                    flagAnimator.cancel();

                // Same restart rule as the mode fade, applied to the fill opacity.
                flagAnimator = ValueAnimator.ofObject(new InvalidatingEvaluator(flagProgress), 1-flagProgress.value, 1);
                flagAnimator.setDuration(200);
                flagAnimator.setInterpolator(new LinearInterpolator());
                flagAnimator.start();

            }
            // nothing is animating, so redraw directly
            if (state.unit == model.unit && model.kind == state.kind && model.enabled == state.enabled)
                invalidate();
        } else
            invalidate();

        if (animateAngles == true)
        {
            // Snapshot the old values before copyFrom overwrites them, or the angles drawn last
            // while a slide still runs; the hands slide from here.
            boolean sliding = angleAnimator != null && angleAnimator.isRunning();
            // The last index always copies the model value, because onDraw never writes that entry
            // of currentAngles.
            for (int i = 0; i < startAngles.length; i++)
                startAngles[i] = (sliding && i < currentAngles.length - 1) ? currentAngles[i] : model.values[i];
            if (angleAnimator!=null)
                angleAnimator.cancel();
            // Unlike the fades this always runs 0 to 1, since startAngles already holds the
            // positions on screen.
            angleAnimator = ValueAnimator.ofObject(new InvalidatingEvaluator(angleProgress), 0, 1);
            angleAnimator.setDuration(200);
            angleAnimator.setInterpolator(new LinearInterpolator());
            angleAnimator.start();
        }


        // Takes the new state only after all old-versus-new comparisons are done.
        model.copyFrom(state);
    }

    /**
     * Uses the ring sizes onDraw uses, so touches land on what is drawn. Distances are doubled to
     * compare with diameters.
     */
    @Override
    public AlarmState.ClockItem hitTest(float x, float y)
    {
        // returns the clock item at a touch point in view coordinates
        boolean is24h = AlarmUtils.is24HourMode(context);

        int w = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
        int h = viewHeight - this.getPaddingTop() - this.getPaddingBottom();
        // 87*h/100 is integer arithmetic and truncates before becoming a float. With w 400 and h
        // 300 the outer size is 261 and the inner 164.43.
        float gradientOuterSide = w > h ? 87*h/100 : 87*w/100;
        float gradientInnerSide = 63 * gradientOuterSide / 100;
        float centerX = w/2+this.getPaddingLeft();
        float centerY = h/2+this.getPaddingTop();
        float distanceFromCenter = (float) Math.sqrt(Math.pow((x - centerX), 2) + Math.pow((y - centerY), 2));
        // Unlike angleFromPoint this angle is not rotated: 0 is right, 90 straight down, and
        // negative values lie above the centre.
        float angle = (float)Math.toDegrees((float)Math.atan2((y - centerY), (x - centerX)));
        // angle is in -180..180, negative above the center
        if (distanceFromCenter*2<0.5f*gradientInnerSide)
        {
            // hit the center
            if (is24h == true)
                return AlarmState.ClockItem.none;
            // AM is drawn above the centre and PM below, so the sign of the angle picks between
            // them. In 24-hour mode neither is drawn and the centre returns none.
            if (angle < 0)
                return AlarmState.ClockItem.am;
            else
                return AlarmState.ClockItem.pm;
        }
        else if (distanceFromCenter*2< 1.05f*gradientInnerSide)
            return AlarmState.ClockItem.hour; // outside of the center drag the hour
        else if (distanceFromCenter*2< gradientOuterSide)
            return AlarmState.ClockItem.minute; // outside of the hour drag the minute
        else if (model.showModeLabels == false)
            return AlarmState.ClockItem.none;
        else if (distanceFromCenter*2< 1.35f*gradientOuterSide) // the mode labels below the ring
        {
            // Only the lower part of the circle has labels; the three sectors contain the label
            // centres that onDraw uses at 123, 90 and 57 degrees.
            if (angle<=30 || angle>=150)
                return AlarmState.ClockItem.none;
            else if (angle>105)
                return AlarmState.ClockItem.leftMode;
            else if (angle>75)
                return AlarmState.ClockItem.middleMode;
            else
                return AlarmState.ClockItem.rightMode;
        }
        else
            return AlarmState.ClockItem.none;
    }


    /**
     * Paints in layers: ring, then hands with their arcs, mode labels, AM/PM text and last the
     * status lines, each over the earlier ones.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The layout editor always shows the 12-hour layout.
        boolean is24h = isInEditMode() ? false : AlarmUtils.is24HourMode(context);
        int w = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
        int h = viewHeight - this.getPaddingTop() - this.getPaddingBottom();
        // Same sizing as hitTest, so changes must be made in both places.
        float gradientOuterSide = w > h ? 87*h/100 : 87*w/100;
        float gradientInnerSide = 63 * gradientOuterSide / 100;

        // Hand sizes scale with the ring. Outer 261 gives handScale 13.05, ring radius 47.85 and
        // arc width 32.6.
        float handScale = gradientOuterSide / 20;
        float handCircleRadius = 22 * handScale / 6;
        float arcWidth = handScale * 15 / 6;

        // Geometry is passed on each draw for as long as isFinished returns false.
        if (renderer.isFinished()==false)
        {
            renderer.setGeometry(w, h, w / 2 + this.getPaddingLeft(), h / 2 + this.getPaddingTop(), gradientOuterSide / 2, gradientInnerSide / 2, 0);
        }
        renderer.draw(canvas, 1.0f, 1.0f);

        // compute the current angles so we can animate them to the desired positions.

        for (int i = 0; i < AlarmState.FieldKind.values().length-1; i++)
        {

            // With no slide running the hands sit on their target values.
            if (angleProgress.value == 1)
                currentAngles[i] = model.values[i]; // no animation in progress
            else
            {
                float targetAngle = model.values[i];
                // preAlarm and pullForward slide with the model's target minute as the avoid angle
                // and clockwise false, snoozeLimit and pushBack with clockwise true; all other
                // fields take the shorter way.
                if (i == AlarmState.FieldKind.preAlarm.ordinal() || i == AlarmState.FieldKind.pullForward.ordinal())
                    currentAngles[i] = interpolateAngle(startAngles[i], angleProgress.value, targetAngle, model.values[AlarmState.FieldKind.minute.ordinal()], false);
                else if (i == AlarmState.FieldKind.snoozeLimit.ordinal() || i == AlarmState.FieldKind.pushBack.ordinal())
                    currentAngles[i] = interpolateAngle(startAngles[i], angleProgress.value, targetAngle, model.values[AlarmState.FieldKind.minute.ordinal()], true);
                else
                    currentAngles[i] = interpolateAngle(startAngles[i], angleProgress.value, targetAngle, -1, false);
            }
        }

        // draw the alarm hands

        for (int i = 0; i < AlarmState.FieldKind.values().length-1; i++)
        {
            int color;

            // The kind decides in which mode a hand is shown: hour and minute belong to alarm, and
            // any field not matched falls to timerSecond.
            AlarmState.AlarmKind kind;
            if (i == AlarmState.FieldKind.hour.ordinal())
                kind = AlarmState.AlarmKind.alarm;
            else if (i == AlarmState.FieldKind.minute.ordinal())
                kind = AlarmState.AlarmKind.alarm;
            else if (i == AlarmState.FieldKind.preAlarm.ordinal())
                kind = AlarmState.AlarmKind.preAlarm;
            else if (i == AlarmState.FieldKind.snoozeLimit.ordinal())
                kind = AlarmState.AlarmKind.snoozeLimit;
            else if (i == AlarmState.FieldKind.pullForward.ordinal())
                kind = AlarmState.AlarmKind.pullForward;
            else if (i == AlarmState.FieldKind.pushBack.ordinal())
                kind = AlarmState.AlarmKind.pushBack;
            else if (i == AlarmState.FieldKind.timerHour.ordinal())
                kind = AlarmState.AlarmKind.timerHour;
            else if (i == AlarmState.FieldKind.timerMinute.ordinal())
                kind = AlarmState.AlarmKind.timerMinute;
            else
                kind = AlarmState.AlarmKind.timerSecond;


            // Worked example with outer 261: the hour hand reaches 69.9 pixels from the centre,
            // every other hand 117.45.
            float handlength = (i == AlarmState.FieldKind.hour.ordinal() ? gradientInnerSide * 0.85f : 0.9f * gradientOuterSide) / 2;

            // Subtracting 90 turns the top-zero scale into trigonometry's right-zero; screen y
            // pointing down keeps angles growing clockwise.
            double angleRad = Math.toRadians(currentAngles[i]-90);
            float handX = this.getPaddingLeft() + ((float)Math.cos(angleRad) * handlength + w/2);
            float handY = this.getPaddingTop() + ((float)Math.sin(angleRad) * handlength + h/2);

            // color holds a resource id, not a colour value, so the arc alpha below can test which
            // id was chosen.
            if (i == AlarmState.FieldKind.preAlarm.ordinal())
                color = android.R.color.holo_blue_dark;
            else if (i == AlarmState.FieldKind.snoozeLimit.ordinal())
                color = android.R.color.holo_red_light;
            else
                color = R.color.orangelight;
            fillPaint.setColor(context.getResources().getColor(color));
            dotPaint.setColor(context.getResources().getColor(color));
            strokePaint.setColor(context.getResources().getColor(color));
            arcPaint.setColor(context.getResources().getColor(color));

            float ringFill;
            float handOpacity = 0.2f;


            float ringWidth;
            float handAlpha;
            float arcAlpha = 0.15f;

            // Selection states. A settled selected hand gets a ring 1.75 times the base radius and
            // full outline; hands in transition scale by handProgress. At 0.5 the incoming ring is
            // 1.375 times the radius and the outgoing one the same.
            if (i == model.unit.ordinal() && i == displayedHand.ordinal())
            {
                // not changing and this is the selected value
                ringWidth = 1.75f*handCircleRadius;
                handAlpha = 1.0f;
                arcAlpha = 1.0f;
            }
            else if (i == model.unit.ordinal() && i != displayedHand.ordinal())
            {
                // now needs to animate from an unselected hand to a selected hand
                handAlpha = handProgress.value;
                arcAlpha = 0.85f * handAlpha + 0.15f;
                ringWidth = (0.75f * handAlpha + 1) * handCircleRadius;
            }
            else if (i != model.unit.ordinal() && i == displayedHand.ordinal())
            {
                // a hand that now needs to animate to be deselected
                arcAlpha = (1 - handProgress.value) * 0.85f + 0.15f;
                ringWidth = ((1 - handProgress.value) * 0.75f + 1) * handCircleRadius;
                handAlpha = 1 - handProgress.value;
            }
            else
            {
                // not selected
                ringWidth = handCircleRadius;
                handAlpha = 0.0f;
            }

            // Mode states. At progress 1 the fade-in branch gives the same values as the settled
            // branch and the fade-out branch the same as hidden, so a finished fade draws like a
            // settled one.
            if (kind == model.kind && kind==displayedMode)
            {
                ringFill = 0.5f;
                handOpacity = 1.0f;
            }
            else if (kind == model.kind && kind != displayedMode)
            {
                // fade in
                ringFill = 0.5f * modeProgress.value;
                if (i == AlarmState.FieldKind.minute.ordinal())
                {
                    // The minute dot never drops below 0.2 opacity, so the minute hand stays
                    // faintly visible in every mode.
                    handOpacity = 0.8f*modeProgress.value + 0.2f;
                }
                else
                {
                    handOpacity = modeProgress.value;
                }
                handAlpha *= modeProgress.value;
                arcAlpha *= modeProgress.value;
            }
            else if (kind != model.kind && kind==displayedMode)
            {
                // fade out, the minute dot stays partly visible
                ringFill = 0.5f*(1-modeProgress.value);
                if (i == AlarmState.FieldKind.minute.ordinal())
                    handOpacity = (1-modeProgress.value) * 0.8f + 0.2f;
                else
                    handOpacity =  1-modeProgress.value;
                handAlpha *= (1 - modeProgress.value);
                arcAlpha *= (1-modeProgress.value);
            }
            else
            {
                // hidden, only the minute dot stays partly visible
                if (i != AlarmState.FieldKind.minute.ordinal())
                    handOpacity = 0.0f;
                // Hands of unrelated kinds draw nothing except the faint minute dot.
                arcAlpha = 0.0f;
                handAlpha = 0.0f;
                ringFill = 0.0f;
            }

            // fill only when enabled
            if (model.enabled == true && wasEnabled==true)
                ringFill *= 1;
            else if (model.enabled == true && wasEnabled==false)
                ringFill *= flagProgress.value;
            else if (model.enabled==false && wasEnabled==true)
                ringFill *= (1-flagProgress.value);
            else
                ringFill *= 0;
            // ringFill peaks at 0.5, i.e. alpha 127. Above, wasEnabled is the previous enabled
            // state: a change to enabled scales the fill by flagProgress, a change to disabled by
            // 1 - flagProgress.
            fillPaint.setAlpha((int) (255 * ringFill));
            dotPaint.setAlpha((int)(255*handOpacity));
            strokePaint.setAlpha((int)(255*handAlpha));
            // Only orange arcs reach full strength; the blue and red ones are capped at 75
            // percent.
            if (color == R.color.orangelight)
                arcPaint.setAlpha((int) (arcAlpha * 255));
            else
                arcPaint.setAlpha((int) (arcAlpha * 255 * 0.75f));
            arcPaint.setStrokeWidth(arcWidth);

            // The arc circle has the hand's own radius, so the arc runs through the hand centres.
            arcBounds.top = this.getPaddingTop() + h/2 - handlength;
            arcBounds.bottom = h/2 + this.getPaddingTop() + handlength;
            arcBounds.left = this.getPaddingLeft() + w/2 - handlength;
            arcBounds.right = w/2 + this.getPaddingLeft() + handlength;

            if (i == AlarmState.FieldKind.preAlarm.ordinal()  || i == AlarmState.FieldKind.pullForward.ordinal())
            {
                // arc from this hand forward to the minute
                float sweep;
                // Sweep runs clockwise from this hand to the minute. Hand 350 and minute 10 give
                // 20. Equal angles give 360, and that arc is skipped below.
                if (currentAngles[AlarmState.FieldKind.minute.ordinal()] > currentAngles[i])
                    sweep = currentAngles[AlarmState.FieldKind.minute.ordinal()] - currentAngles[i];
                else
                    sweep = (currentAngles[AlarmState.FieldKind.minute.ordinal()]-currentAngles[i])+360;
                if (sweep < 360)
                    canvas.drawArc(arcBounds, currentAngles[i] - 90f, sweep, false, arcPaint);
            }
            else if (i == AlarmState.FieldKind.snoozeLimit.ordinal() || i == AlarmState.FieldKind.pushBack.ordinal())
            {
                // arc from the minute forward to this hand

                float sweep;
                // Hand 10 and minute 350 give a sweep of 20; equal angles again give 360 and no
                // arc.
                if (currentAngles[AlarmState.FieldKind.minute.ordinal()] < currentAngles[i])
                    sweep = currentAngles[i] - currentAngles[AlarmState.FieldKind.minute.ordinal()];
                else
                    sweep = (360-currentAngles[AlarmState.FieldKind.minute.ordinal()])+currentAngles[i];
                if (sweep < 360)
                    canvas.drawArc(arcBounds, currentAngles[i] - 90f - sweep, sweep, false, arcPaint);
            }
            // Fill first, then the centre dot, then the outline on top.
            canvas.drawCircle(handX, handY, ringWidth / 2, fillPaint);
            canvas.drawCircle(handX, handY, arcWidth/2, dotPaint);
            canvas.drawCircle(handX, handY, ringWidth / 2, strokePaint);
        }


        // labels for the alarm kinds around the ring
        if (model.showModeLabels == true)
        {
            // Labels sit on a circle 1.19 times the ring radius, outside the ring.
            labelBounds.top = h/2 + this.getPaddingTop()-gradientOuterSide/2*1.19f;
            labelBounds.bottom = h/2 + this.getPaddingTop()+gradientOuterSide/2*1.19f;
            labelBounds.left = w/2 + this.getPaddingLeft()-gradientOuterSide/2*1.19f;
            labelBounds.right = w/2 + this.getPaddingLeft()+gradientOuterSide/2*1.19f;

            int firstKind;
            int lastKind;

            // Timer kinds label the three timer fields; every other kind labels the ordinals from
            // preAlarm to snoozeLimit.
            if (model.kind==AlarmState.AlarmKind.timerHour || model.kind==AlarmState.AlarmKind.timerMinute || model.kind==AlarmState.AlarmKind.timerSecond)
            {
                firstKind = AlarmState.AlarmKind.timerHour.ordinal();
                lastKind = AlarmState.AlarmKind.timerSecond.ordinal();
            }
            else
            {
                firstKind = AlarmState.AlarmKind.preAlarm.ordinal();
                lastKind = AlarmState.AlarmKind.snoozeLimit.ordinal();
            }
            // Any ordinal in the range not matched below gets an empty label at angle 0.
            for (int i=firstKind; i<=lastKind; i++)
            {
                String head;
                int color;
                float angle;
                if (i==AlarmState.AlarmKind.alarm.ordinal())
                {
                    head = context.getString(R.string.time_picker_str_alarm);
                    color = R.color.orange;
                    angle = 90;
                }
                else if (i==AlarmState.AlarmKind.preAlarm.ordinal())
                {
                    head = context.getString(R.string.time_picker_str_pre_alarm);
                    color = android.R.color.holo_blue_dark;
                    angle = 123;
                }
                else if (i==AlarmState.AlarmKind.snoozeLimit.ordinal())
                {
                    head = context.getString(R.string.time_picker_str_snooze_limit);
                    color = android.R.color.holo_red_dark;
                    angle = 57;
                }
                else if (i==AlarmState.AlarmKind.timerHour.ordinal())
                {
                    head = context.getString(R.string.clock_hour);
                    color = R.color.orange;
                    angle = 123;
                }
                else if (i==AlarmState.AlarmKind.timerMinute.ordinal())
                {
                    head = context.getString(R.string.clock_minute);
                    color = R.color.orange;
                    angle = 90;
                }
                else if (i==AlarmState.AlarmKind.timerSecond.ordinal())
                {
                    head = context.getString(R.string.clock_second);
                    color = R.color.orange;
                    angle = 57;
                }
                else
                {
                    head = "";
                    color = 0;
                    angle = 0;
                }

                // Only the current kind keeps its own colour.
                if (i == model.kind.ordinal())
                {
                    // the current mode is bold
                    labelPaint.setFakeBoldText(true);
                }
                else
                {
                    // any other mode is grey and not bold
                    color = R.color.greymedlightshadow;
                    labelPaint.setFakeBoldText(false);
                }
                labelPaint.setColor(context.getResources().getColor(color));
                labelPaint.setAlpha(190);

                // The secondary kind is bold and larger even when it is also drawn grey.
                if (model.secondaryKind.ordinal() == i)
                {
                    // the secondary kind is drawn bold and larger
                    labelPaint.setFakeBoldText(true);
                    labelPaint.setTextSize(0.0975f * gradientInnerSide);

                }
                else
                    labelPaint.setTextSize(0.0875f * gradientInnerSide);

                labelPath.reset();

                // With centred text and no offset, the text centres on angle. The negative sweep
                // runs the path left to right below the ring, so the text reads upright.
                labelPath.addArc(labelBounds, angle + 33, -66.0f);


                if (isInEditMode() == false) // not drawn in the layout editor
                    canvas.drawTextOnPath(head, labelPath, 0, 0, labelPaint);
            }
        }





        float statusAlpha;
        float amAlpha;


        if (is24h == false)
        {
            // The AM/PM text and the status lines cross-fade on modeProgress, so their alphas
            // always add up to 1.
            if (model.kind==AlarmState.AlarmKind.alarm && displayedMode==AlarmState.AlarmKind.alarm)
            {
                amAlpha = 1.0f;
                statusAlpha = 0.0f;
            }
            else if (model.kind==AlarmState.AlarmKind.alarm && displayedMode != AlarmState.AlarmKind.alarm)
            {
                amAlpha = modeProgress.value;
                statusAlpha = 1-amAlpha;
            }
            else if (model.kind!=AlarmState.AlarmKind.alarm && displayedMode == AlarmState.AlarmKind.alarm)
            {
                statusAlpha = modeProgress.value;
                amAlpha = 1-statusAlpha;
            }
            else
            {
                amAlpha = 0.0f;
                statusAlpha = 1.0f;
            }

            amPaint.setTextSize(gradientInnerSide * 0.23f);
            // A secondary highlight takes precedence over the plain selection colour.
            if (model.secondaryAmPm== AlarmState.AmPm.am)
                amPaint.setColor(context.getResources().getColor(R.color.orangelight));
            else if (model.amPm == AlarmState.AmPm.am)
                amPaint.setColor(context.getResources().getColor(R.color.orange));
            else
                amPaint.setColor(context.getResources().getColor(R.color.greylighthilight));

            amPaint.setAlpha((int) (amAlpha*255));

            // AM sits just above the centre and PM below it, matching the angle sign hitTest uses
            // to tell them apart.
            canvas.drawText(context.getString(R.string.time_picker_str_am), w/2 + this.getPaddingLeft(), h/2 + this.getPaddingTop() - gradientInnerSide * 0.03f, amPaint);

            if (model.secondaryAmPm== AlarmState.AmPm.pm)
                amPaint.setColor(context.getResources().getColor(R.color.orangelight));
            else if (model.amPm == AlarmState.AmPm.pm)
                amPaint.setColor(context.getResources().getColor(R.color.orange));
            else
                amPaint.setColor(context.getResources().getColor(R.color.greylighthilight));
            amPaint.setAlpha((int) (amAlpha * 255));
            canvas.drawText(context.getString(R.string.time_picker_str_pm), w/2 + this.getPaddingLeft(), h/2 + this.getPaddingTop() + gradientInnerSide * 0.175f, amPaint);
        }
        else
        {
            // In 24-hour mode the centre holds only the status lines, always fully opaque.
            statusAlpha = 1.0f;
        }

        String item1String = "";
        String item2String = "";

        AlarmState.AlarmKind labelKind;
        // In 12-hour alarm mode the previous kind's status text stays in place while statusAlpha
        // fades it out, instead of switching text mid-fade.
        if (model.kind==AlarmState.AlarmKind.alarm && is24h == false)
            labelKind = displayedMode;
        else
            labelKind = model.kind;

        // Set to false below whenever the second line is a value rather than part of a two-line
        // message.
        boolean manyLines = true; // the second line uses the size of the first line
        if (labelKind==AlarmState.AlarmKind.alarm && is24h)
        {
            item1String = context.getString(R.string.time_picker_alarm_text1);
            item2String = context.getString(R.string.time_picker_alarm_text2);
            manyLines = false;
        }
        else
        {
            if (labelKind == AlarmState.AlarmKind.preAlarm)
            {
                // A hand resting on the minute value gets the two-line none message instead of a
                // value.
                if (model.values[AlarmState.FieldKind.minute.ordinal()] == model.values[AlarmState.FieldKind.preAlarm.ordinal()])
                {
                    item1String = context.getString(R.string.time_picker_pre_alarm_none_line1);
                    item2String = context.getString(R.string.time_picker_pre_alarm_none_line2);
                }
                else
                {
                    item1String = context.getString(R.string.time_picker_pre_alarm_line1);
                    item2String = String.format(context.getString(R.string.time_picker_pre_alarm_line2), model.title);
                    manyLines = false;
                }
            }
            else if (labelKind == AlarmState.AlarmKind.snoozeLimit)
            {
                if (model.values[AlarmState.FieldKind.minute.ordinal()] == model.values[AlarmState.FieldKind.snoozeLimit.ordinal()])
                {
                    item1String = context.getString(R.string.time_picker_snooze_limit_none_line1);
                    item2String = context.getString(R.string.time_picker_snooze_limit_none_line2);
                }
                else
                {
                    item1String = context.getString(R.string.time_picker_snooze_limit_line1);
                    item2String = String.format(context.getString(R.string.time_picker_snooze_limit_line2), model.subtitle);
                    manyLines = false;
                }
            }
            else if (labelKind == AlarmState.AlarmKind.pushBack)
            {
                if (model.values[AlarmState.FieldKind.minute.ordinal()] == model.values[AlarmState.FieldKind.pushBack.ordinal()])
                {
                    item1String = context.getString(R.string.time_picker_push_pull_none_line1);
                    item2String = context.getString(R.string.time_picker_push_pull_none_line2);
                }
                else
                {
                    item1String = context.getString(R.string.time_picker_push_back_line1);
                    item2String = String.format(context.getString(R.string.time_picker_push_back_line2), model.notes);
                    manyLines = false;
                }
            }
            else if (labelKind == AlarmState.AlarmKind.pullForward)
            {
                if (model.values[AlarmState.FieldKind.minute.ordinal()] == model.values[AlarmState.FieldKind.pullForward.ordinal()])
                {
                    item1String = context.getString(R.string.time_picker_push_pull_none_line1);
                    item2String = context.getString(R.string.time_picker_push_pull_none_line2);
                }
                else
                {
                    item1String = context.getString(R.string.time_picker_pull_forward_line1);
                    item2String = String.format(context.getString(R.string.time_picker_pull_forward_line2), model.description);
                    manyLines = false;
                }
            }
            else if (labelKind == AlarmState.AlarmKind.timerHour || labelKind == AlarmState.AlarmKind.timerMinute || labelKind == AlarmState.AlarmKind.timerSecond)
            {
                // The timer counts as unset only when hour, minute and second are all 0.
                if (model.values[AlarmState.FieldKind.timerHour.ordinal()] == 0 &&
                        model.values[AlarmState.FieldKind.timerMinute.ordinal()]== 0 &&
                        model.values[AlarmState.FieldKind.timerSecond.ordinal()] == 0) // timer not set
                {
                    item1String = context.getString(R.string.time_picker_ends_in_none_line1);
                    item2String = context.getString(R.string.time_picker_ends_in_none_line2);
                }
                else
                {
                    item1String = context.getString(R.string.time_picker_ends_in_line1);
                    item2String = String.format(context.getString(R.string.time_picker_ends_in_line2), model.tag);
                    manyLines = false;
                }
            }
            else
            {
                // Any other kind gets empty strings with the value-line sizing.
                manyLines = false;
            }
        }

        statusPaint.setAlpha((int) (statusAlpha * 255));

        // First lines longer than 15 characters shrink from 0.11 to 0.07 of the inner ring size.
        if (item1String.length()>15)
            statusPaint.setTextSize(gradientInnerSide * 0.07f );
        else
            statusPaint.setTextSize(gradientInnerSide * 0.110f);
        canvas.drawText(item1String, w/2+this.getPaddingLeft(), h/2+this.getPaddingTop() - gradientInnerSide*0.02f, statusPaint);

        // second line size
        if (manyLines)
        {
            if (item1String.length()>15)
                statusPaint.setTextSize(gradientInnerSide * 0.07f );
            else
                statusPaint.setTextSize(gradientInnerSide * 0.110f);
        }
        else
        {
            // A value line is larger than a message line and shrinks past 11 characters.
            if (item2String.length()>11)
                statusPaint.setTextSize(gradientInnerSide * 0.11f );
            else
                statusPaint.setTextSize(gradientInnerSide * 0.15f);
        }

        canvas.drawText(item2String, w/2+this.getPaddingLeft(), h/2+this.getPaddingTop() + gradientInnerSide*0.13f, statusPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes are taken as they are, whatever the measure mode, and become the size every
        // geometry method works from.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        this.setMeasuredDimension(viewWidth, viewHeight);
    }

}
