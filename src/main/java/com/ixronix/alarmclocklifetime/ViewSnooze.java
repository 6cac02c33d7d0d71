/*
 * Draws an alarm clock face as a custom view: a gradient-filled circle for the current alarm state
 * cross-fading from the previous state's circle, with hour marker, minute and second hands, a
 * digital time with hint or second line, and in active snooze a countdown, arc and knob. Callers
 * drive it through the overridden setters (setRange, setTime, setTimeValue, setPosition) and the
 * animate methods. Each stores fields and may start a ValueAnimator whose ProgressEvaluator writes
 * the fraction into a shared Progress object and invalidates the view. onDraw reads those fields
 * and Progress values and derives every size and position from the measured width. Paints come
 * from initPaints, which setRange calls (or the constructor in the layout editor), and onDraw
 * draws nothing before that; snapAngle and hitTest map touches onto the snooze arc or the circle.
 */
package com.ixronix.alarmclocklifetime;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ixronix.alarmclocklib.AlarmScheduler;
import com.ixronix.alarmclocklib.AlarmUtils;
import com.ixronix.alarmclocklib.ViewSnoozeBase;

/**
 * Holds the clock time, alarm state and animation flags as package fields that the setters write
 * and onDraw reads; every drawn size is a fraction of the circle's outer radius, so the face
 * scales with the view width.
 */
public class ViewSnooze extends ViewSnoozeBase {

    /**
     * Slots in handPaints: a filled paint for the hour marker dot and two stroke paints whose
     * widths onDraw sets from the radius each frame.
     */
    static final int INDEX_FILL = 0;
    static final int INDEX_MINUTE_HAND = 1;
    static final int INDEX_SECOND_HAND = 2;

    /**
     * Loaded from assets in the constructor and applied by initPaints; in the layout editor they
     * stay null and initPaints does not set them.
     */
    Typeface robotoThinItalicTypeface;
    Typeface robotoItalicTypeface;

    // control
    int width = 0, height = 0;

    // time
    int hour = 12,
            minute = 15,
            second = 45;
    /**
     * Snooze window as minutes of the hour: the knob sits at limitStartMinute, the arc ends at
     * limitEndMinute, and the countdown counts forward to the start.
     */
    int limitStartMinute = 43,
            limitEndMinute = 55;
    /**
     * Time shown on the second text line in the preAlarm states, set by setTimeValue.
     */
    int preAlarmHour = 12,
            preAlarmMinute = 0;
    /**
     * Values replaced by setTime; the hands move from these to the new time as minuteHandProgress
     * runs from 0 to 1.
     */
    int previousHour = 12,
            previousMinute = 30,
            previousSecond = 45;

    // style
    AlarmScheduler.AlarmState state = AlarmScheduler.AlarmState.alarm;
    /**
     * State being faded out; its circle is drawn over the new one while fadeProgress is below 1.
     */
    AlarmScheduler.AlarmState previousState = AlarmScheduler.AlarmState.preAlarm;
    /**
     * animateFade sets shrinking and animateCollapse sets growing, each clearing the other;
     * pressProgress then moves the radius between its two sizes.
     */
    boolean shrinking = false;
    boolean growing = false;
    /**
     * animateSlide sets arcOutFlag and animateExpand sets arcInFlag, each clearing the other; with
     * neither set the snooze face shows the digital time, a dim arc and no knob ring.
     */
    boolean arcOutFlag = false;
    /**
     * animateHide sets snoozeShiftOutFlag and animateShow sets snoozeShiftInFlag, each clearing
     * the other; they pick the direction in which snoozeShiftProgress moves the circle centre.
     */
    boolean snoozeShiftOutFlag = false;
    boolean snoozeShiftInFlag = false;
    boolean arcInFlag = false;
    /**
     * When false in the snooze state, the hour marker and minute hand stay visible and no
     * countdown, arc or knob is drawn.
     */
    boolean snoozeActive = true;
    /**
     * Chooses the flip hint strings, which get a smaller text size than the plain ones.
     */
    boolean flipSnoozeEnabled = true;
    /**
     * When false, snapAngle rejects every touch and the knob is drawn as a half-transparent dot
     * without its ring.
     */
    boolean snoozeKnobVisible = true;
    /**
     * Selects 24-hour text with zero-padded hours instead of 12-hour text where hour 0 reads as
     * 12.
     */
    boolean use24Hour = false;
    /**
     * Each Progress goes from 0 to 1 while its animator plays; minuteHandProgress moves the hands,
     * pressProgress the radius, fadeProgress the state cross-fade, snoozeShiftProgress the centre
     * and snoozeArcProgress the arc, knob and text swap.
     */
    public Progress minuteHandProgress = new Progress();
    public Progress pressProgress = new Progress();
    public Progress fadeProgress = new Progress();
    public Progress snoozeShiftProgress = new Progress();
    public Progress snoozeArcProgress = new Progress();

    // paint
    Paint primaryTextPaint = null;
    Paint secondaryTextPaint = new Paint();
    Paint titleTextPaint = new Paint();
    /**
     * One paint per AlarmState, indexed by ordinal, so each state keeps its own gradient; the
     * previous set is separate so both circles can carry different alpha in one frame.
     */
    Paint[] alarmCirclePaints = new Paint[AlarmScheduler.AlarmState.values().length];
    Paint[] previousCirclePaints = new Paint[AlarmScheduler.AlarmState.values().length];
    Paint alarmBlurPaint = new Paint();
    Paint previousBlurPaint = new Paint();
    /**
     * Glow images drawn behind the circles; null for states other than alarm and preAlarm, in
     * which case no glow is drawn.
     */
    Bitmap alarmBlurBitmap;
    Bitmap previousBlurBitmap;
    Rect alarmBlurBounds = new Rect();
    Rect previousBlurBounds = new Rect();
    /**
     * Square around the centre with half-side sideHandRadius, so the arc runs along the middle of
     * the hands' band.
     */
    RectF snoozeArcBounds = new RectF();
    Paint[] handPaints = new Paint[3];
    Paint snoozeArcPaint = new Paint();
    Paint knobShadowPaint = new Paint();
    Paint knobPaint = new Paint();
    Paint knobStrokePaint = new Paint();
    /**
     * Reused every frame: onDraw resets and refills them instead of allocating new paths.
     */
    Path minuteHandPath = new Path();
    Path secondHandPath = new Path();
    Point handStartPoint = new Point();
    Point handEndPoint = new Point();
    /**
     * Blends the disappearing colour into the appearing one by fadeProgress for hands and text; it
     * returns an Integer ARGB value.
     */
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    // context
    Context context;

    /**
     * Outside the layout editor only the typefaces load here and the paints wait for setRange, so
     * onDraw draws nothing before that call; in the editor the paints are made at once with
     * default fonts.
     */
    public ViewSnooze(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // init paint
        if (!isInEditMode()) {
            robotoThinItalicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/robotothinitalic.ttf");
            robotoItalicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/robotoitalic.ttf");
        } else {
            initPaints();
        }

    }

    /**
     * Recreates the text, hand and circle paints, sets up the knob and arc paints, decodes the
     * glow bitmaps for the current and previous state and rebuilds the gradients. The circle
     * paints are new and carry no shader, which is what lets updateGradients rebuild them. It runs
     * on every setRange, so the bitmaps are decoded again each time.
     */
    private void initPaints() {

        // Assigning this paint is what lets onDraw proceed, since onDraw returns while it is null.
        primaryTextPaint = new Paint();
        primaryTextPaint.setAntiAlias(true);
        primaryTextPaint.setTextAlign(Paint.Align.CENTER);
        if (!isInEditMode()) primaryTextPaint.setTypeface(robotoThinItalicTypeface);
        secondaryTextPaint.setAntiAlias(true);
        secondaryTextPaint.setTextAlign(Paint.Align.CENTER);
        if (!isInEditMode()) secondaryTextPaint.setTypeface(robotoItalicTypeface);
        titleTextPaint.setAntiAlias(true);
        titleTextPaint.setTextAlign(Paint.Align.CENTER);
        if (!isInEditMode()) titleTextPaint.setTypeface(robotoItalicTypeface);

        for (int i = 0 ; i < handPaints.length ; i++) {
            handPaints[i] = new Paint();
            handPaints[i].setAntiAlias(true);
            handPaints[i].setStrokeCap(Paint.Cap.ROUND);
        }
        handPaints[INDEX_FILL].setStyle(Paint.Style.FILL);
        handPaints[INDEX_MINUTE_HAND].setStyle(Paint.Style.STROKE);
        handPaints[INDEX_SECOND_HAND].setStyle(Paint.Style.STROKE);

        // Both circle paint arrays have one slot per AlarmState, so a single loop fills them
        // together.
        for (int i = 0 ; i < alarmCirclePaints.length ; i++) {
            alarmCirclePaints[i] = new Paint();
            alarmCirclePaints[i].setStyle(Paint.Style.FILL);
            alarmCirclePaints[i].setAntiAlias(true);
            previousCirclePaints[i] = new Paint();
            previousCirclePaints[i].setStyle(Paint.Style.FILL);
            previousCirclePaints[i].setAntiAlias(true);
        }

        knobShadowPaint.setStyle(Paint.Style.FILL);
        knobShadowPaint.setAntiAlias(true);
        knobShadowPaint.setColor(context.getResources().getColor(R.color.white));
        // 90 of 255 alpha: a translucent white fill drawn over the knob ring.
        knobShadowPaint.setAlpha(90);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setAntiAlias(true);
        knobPaint.setColor(context.getResources().getColor(R.color.white));
        knobStrokePaint.setStyle(Paint.Style.STROKE);
        // 2dp converted to pixels for the ring around the knob.
        knobStrokePaint.setStrokeWidth(AlarmUtils.dpToPx(context, 2));
        knobStrokePaint.setAntiAlias(true);
        knobStrokePaint.setColor(context.getResources().getColor(R.color.white));
        snoozeArcPaint.setStyle(Paint.Style.STROKE);
        snoozeArcPaint.setAntiAlias(true);
        snoozeArcPaint.setStrokeCap(Paint.Cap.ROUND);
        snoozeArcPaint.setColor(context.getResources().getColor(android.R.color.black));

        // Picks the glow image for the new state; states other than alarm and preAlarm get none.
        if (state != null) {
            switch(state) {
                case alarm:
                    alarmBlurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_alarm);
                    break;
                case preAlarm:
                    alarmBlurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_pre_alarm);
                    break;
                default:
                    alarmBlurBitmap = null;
                    break;
            }
        }

        // Same choice for the state being faded out, whose glow surrounds the outgoing circle.
        if (previousState != null) {
            switch(previousState) {
                case alarm:
                    previousBlurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_alarm);
                    break;
                case preAlarm:
                    previousBlurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_pre_alarm);
                    break;
                default:
                    previousBlurBitmap = null;
                    break;
            }
        }

        // Does nothing until onMeasure has set width; onMeasure calls it again once the size is
        // known.
        updateGradients();
    }

    // point at the given radius and angle (0 = top) around the centre
    private void polarToPoint(Point point, float cx, float cy, float radius, float angle) {
        // Adding 270 degrees puts angle 0 straight up: angle 0 gives (0, -radius) and 90 gives
        // (radius, 0), so angles run clockwise on screen.
        float x = (float) (radius * Math.cos(Math.toRadians(angle + 270)));
        float y = (float) (radius * Math.sin(Math.toRadians(angle + 270)));
        // Truncated to whole pixels.
        point.x = (int)(cx + x);
        point.y = (int)(cy + y);
    }

    /**
     * Gives each state's paint pair a vertical two-colour gradient across the circle at its
     * resting position, from centerY minus to plus the normal radius. It runs only while the first
     * paint has no shader, so a size change alone keeps the old gradients; a fresh set of paints
     * from initPaints gets new ones.
     */
    private void updateGradients() {
        if (width > 0) {
            if (alarmCirclePaints[0].getShader() == null) {
                // Uses the full measured width with the normal 0.825 factor; e.g. width 800 gives
                // radius 330.
                float outerRadius = (float) width * 0.825f / 2.0f;
                // Same 42 percent point as getCenterY, taken on the full height rather than the
                // padded one.
                float centerY = getPaddingTop() + ((float) height * 0.42f);
                for (int i = 0; i < alarmCirclePaints.length; i++) {
                    int color1 = 0, color2 = 0;
                    // Colours are chosen by ordinal; any state not named in these branches falls
                    // to the last one, where both ends are the same orange and the fill is flat.
                    if (i == AlarmScheduler.AlarmState.alarm.ordinal()) {
                        color1 = context.getResources().getColor(R.color.orangelight);
                        color2 = context.getResources().getColor(R.color.orange);
                    } else if (i == AlarmScheduler.AlarmState.none.ordinal()) {
                        color1 = context.getResources().getColor(R.color.greymed);
                        color2 = context.getResources().getColor(R.color.greydark);
                    } else if (i == AlarmScheduler.AlarmState.preAlarm.ordinal()) {
                        color1 = context.getResources().getColor(android.R.color.holo_blue_bright);
                        color2 = context.getResources().getColor(android.R.color.holo_blue_light);
                    } else if (i == AlarmScheduler.AlarmState.preAlarmSnooze.ordinal()) {
                        color1 = context.getResources().getColor(android.R.color.holo_blue_light);
                        color2 = context.getResources().getColor(android.R.color.holo_blue_light);
                    } else {
                        color1 = context.getResources().getColor(R.color.orange);
                        color2 = context.getResources().getColor(R.color.orange);
                    }
                    // The gradient lives in view coordinates, so a shrunken or shifted circle
                    // shows a different slice of it; CLAMP holds the end colours beyond the range.
                    LinearGradient gradient = new LinearGradient(0f, centerY - outerRadius, 0f, centerY + outerRadius, color1, color2, Shader.TileMode.CLAMP);
                    alarmCirclePaints[i].setShader(gradient);
                    previousCirclePaints[i].setShader(new LinearGradient(0f, centerY - outerRadius, 0f, centerY + outerRadius, color1, color2, Shader.TileMode.CLAMP));
                }
            }
        }
    }

    //---------------------------- Animations -----------------------------------------------

    float interpolateAngle(float fromAngle, float progressRatio, float toAngle) {
        // Moves the angle from fromAngle (the previous position) at progress 0 to toAngle (the
        // new position) at progress 1, always clockwise. When the new angle is larger this is a
        // plain linear blend, e.g. 30 to 60.
        if (toAngle > fromAngle) {
            return toAngle + (fromAngle - toAngle) * (1.0f - progressRatio);
        } else if (toAngle < fromAngle) {
            // The new angle is smaller, so the path wraps through 360: first from fromAngle up to
            // 360, then from 0 up to toAngle. Progress is split by arc length, e.g. 300 to 30
            // gives ratio 60 / 90 = 2/3, so progress 1/3 yields 330 and progress 5/6 yields 15.
            float smallestPathToEndAngle = 360 - fromAngle;
            float ratio = smallestPathToEndAngle / (smallestPathToEndAngle + toAngle);
            if (progressRatio < ratio) {
                float ratioInPath = progressRatio / ratio;
                return (fromAngle - 360) * (1.0f - ratioInPath) + 360;
            } else if (ratio == 1.0f) {
                return toAngle;
            } else {
                float ratioInPath = (progressRatio - ratio) / (1.0f - ratio);
                // Equals toAngle times ratioInPath, climbing from 0 to toAngle.
                return toAngle - toAngle * (1.0f - ratioInPath);
            }
        } else {
            return fromAngle;
        }
    }

    //---------------------------- Interface -----------------------------------------------

    @Override
    public float snapAngle(float touchX, float touchY, boolean closest) {
        // Maps a touch to an angle on the snooze arc, in degrees clockwise from the top, or -1
        // when there is none; only the snooze state with a visible knob qualifies. The touch must
        // lie in the ring between about 55 and 100 percent of the normal outer radius, unless
        // closest is true.
        if (state != AlarmScheduler.AlarmState.snooze || !snoozeKnobVisible) return -1;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float diameter = contentWidth;
        float cx = getPaddingLeft() + diameter / 2.0f;
        float outerRadius = diameter * 0.825f / 2.0f;
        float distance = (float) Math.sqrt(Math.pow(cx - touchX,2) + Math.pow(getCenterY() - touchY, 2));
        float finalAngle = -1;
        // atan2 of the vector from the touch to the centre, minus 90, gives 0 at the top and grows
        // clockwise; e.g. a touch straight right of the centre gives atan2(0, negative) = 180,
        // hence 90.
        float angle = (float) Math.toDegrees(Math.atan2(getCenterY() - touchY, cx - touchX)) - 90;
        // Brings the result into 0 to 360, with exactly 360 folded to 0.
        if (angle < 0) angle += 360;
        if (angle == 360) angle = 0;
        // Same hand band as in onDraw; the ring test below takes 75 percent of it as the inner
        // edge.
        float handInnerRadius = 0.1832f * outerRadius * 4.0f;
        float limitEndAngle = (float) limitEndMinute * 360.0f / 60.0f;
        float currentAngle = (float) minute * 360.0f / 60.0f;
        if ((distance < outerRadius && distance > handInnerRadius * .75f) || closest) {
            // The allowed span runs clockwise from the current minute to the limit end, here
            // without wrapping past 0: e.g. minute 15 (90) to limit 55 (330) accepts a touch at
            // 200 as it is.
            if (limitEndAngle > currentAngle) {
                if (angle >= currentAngle && angle <= limitEndAngle) {
                    finalAngle = angle;
                } else {
                    // Outside the span a touch within 30 degrees of either end snaps to the nearer
                    // end, ties going to the current minute; farther touches stay -1. E.g. 340 is
                    // 10 from 330 and 110 from 90, so it snaps to 330.
                    float distanceToLimit = angularDistance(angle, limitEndAngle);
                    float distanceToMinute = angularDistance(angle, currentAngle);
                    if (distanceToLimit <= 30 || distanceToMinute <= 30) {
                        if (distanceToLimit < distanceToMinute) {
                            finalAngle = limitEndAngle;
                        } else {
                            finalAngle = currentAngle;
                        }
                    }
                }
            } else {
                // The span wraps past 0, e.g. minute 50 (300) to limit 5 (30), so angles from 300
                // up and from 0 to 30 are accepted.
                if (angle >= currentAngle || angle <= limitEndAngle) {
                    finalAngle = angle;
                } else {
                    float distanceToLimit = angularDistance(angle, limitEndAngle);
                    float distanceToMinute = angularDistance(angle, currentAngle);
                    if (distanceToLimit <= 30 || distanceToMinute <= 30) {
                        if (distanceToLimit < distanceToMinute) {
                            finalAngle = limitEndAngle;
                        } else {
                            finalAngle = currentAngle;
                        }
                    }
                }
            }
            // A limit end of minute 60 yields 360, which is reported as 0.
            if (finalAngle == 360) finalAngle = 0;
        }

        return finalAngle;
    }

    @Override
    public void setTime(int hour, int minute, int second, long ms, boolean snoozeActive, boolean silent) {
        // Keeps the old time so onDraw can move the hands from it; with a positive duration the
        // minuteHandProgress animator drives the move and redraws each frame, otherwise one redraw
        // uses the current minuteHandProgress, which is 1 unless an earlier animation is still
        // running, so the hands jump.
        previousHour = this.hour;
        previousMinute = this.minute;
        previousSecond = this.second;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.snoozeActive = snoozeActive;
        if (ms > 0) {
            // Animates from the ints 0 to 1; the value the evaluator returns is not used, only the
            // fraction it copies into the Progress.
            ValueAnimator anim = ValueAnimator.ofObject(new ProgressEvaluator(minuteHandProgress), 0, 1);
            anim.setDuration(ms);
            anim.start();
        } else {
            invalidate();
        }
    }

    @Override
    public void setTimeValue(int hour, int minute, boolean animate) {
        // Stores the time shown in the preAlarm states; without animate nothing redraws until the
        // next invalidation.
        preAlarmMinute = minute;
        preAlarmHour = hour;
        if (animate) {
            invalidate();
        }
    }

    @Override
    public void setRange(AlarmScheduler.AlarmState previousState, AlarmScheduler.AlarmState state, boolean flipSnoozeEnabled, boolean snoozeVisible, boolean use24Hour, long ms) {
        // Stores states and display options; with a positive duration fadeProgress restarts at 0,
        // so the old circle shows fully during the 100 ms start delay and then cross-fades to the
        // new one.
        this.previousState = previousState;
        this.state = state;
        this.flipSnoozeEnabled = flipSnoozeEnabled;
        this.snoozeKnobVisible = snoozeVisible;
        this.use24Hour = use24Hour;
        if (ms > 0) {
            ValueAnimator anim = ValueAnimator.ofObject(new ProgressEvaluator(fadeProgress), 0,1);
            fadeProgress.value = 0;
            anim.setDuration(ms);
            anim.setStartDelay(100);
            anim.start();
        }

        // Rebuilds paints and glow bitmaps for the new states; before the first call onDraw draws
        // nothing.
        initPaints();
    }

    @Override
    public boolean hitTest(float touchX, float touchY) {
        // A touch that snapAngle places on the snooze arc is not a hit, which tells arc drags from
        // circle taps; outside snooze snapAngle gives -1 and only the disc test applies.
        if (snapAngle(touchX, touchY, false) >= 0) return false;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float diameter = contentWidth;
        float cx = getPaddingLeft() + diameter / 2.0f;
        float distance = (float) Math.sqrt(Math.pow(cx - touchX, 2) + Math.pow(getCenterY() - touchY, 2));
        // Hit only inside 85 percent of the normal outer radius; e.g. 1000 px of content gives
        // radius 412.5 and a limit of about 350.6.
        if (distance > diameter * 0.825f / 2.0f * 0.85f) return false;
        return true;
    }

    /**
     * Shortest way round the circle between two angles in 0 to 360, at most 180; e.g. 350 and 10
     * differ by 340, giving 20.
     */
    public float angularDistance(float onePoint, float anotherPoint) {
        float distance = Math.abs(anotherPoint - onePoint);
        if (distance > 180) {
            return 360 - distance;
        } else {
            return distance;
        }
    }

    @Override
    public void setPosition(int limitStartMinute, int limitEndMinute, boolean animate) {
        // Stores the snooze window read by snapAngle and onDraw; redraws only when animate is set.
        this.limitStartMinute = limitStartMinute;
        this.limitEndMinute = limitEndMinute;
        if (animate) invalidate();
    }

    @Override
    public void animateHide(final long ms) {
        // Moves the circle centre from its resting point down to the hidden point over ms; the
        // flag stays set, so the circle stays down after the animation ends.
        snoozeShiftInFlag = false;
        snoozeShiftOutFlag = true;
        ValueAnimator anim = ValueAnimator.ofObject(new ProgressEvaluator(snoozeShiftProgress), 0,1);
        anim.setDuration(ms);
        anim.start();
    }

    @Override
    public void animateShow(final long ms) {
        // Reverse of animateHide: the centre rises from the hidden point to the resting point and
        // stays there.
        snoozeShiftInFlag = true;
        snoozeShiftOutFlag = false;
        ValueAnimator anim = ValueAnimator.ofObject(new ProgressEvaluator(snoozeShiftProgress), 0,1);
        anim.setDuration(ms);
        anim.start();
    }

    @Override
    public void animateCollapse(long ms) {
        // Clearing shrinking matters: with both flags set onDraw keeps the smaller radius and
        // ignores the animation.
        growing = true;
        shrinking = false;
        ValueAnimator anim = ValueAnimator.ofObject(new ProgressEvaluator(pressProgress), 0,1);
        anim.setDuration(ms);
        anim.start();
    }

    @Override
    public void animateExpand(long ms) {
        // Fades the countdown title out and the digital time in, shrinks the knob ring to the
        // arc's width while fading it out, and dims the arc from 0.7 to 0.2 opacity.
        arcInFlag = true;
        arcOutFlag = false;
        ValueAnimator anim = ValueAnimator.ofObject(new ProgressEvaluator(snoozeArcProgress), 0,1);
        anim.setDuration(ms);
        anim.start();
    }

    @Override
    public void animateSlide(long ms) {
        // Opposite of animateExpand: the countdown title fades in over the digital time, the knob
        // ring grows from the arc width to full size and the arc brightens from 0.2 to 0.7.
        arcInFlag = false;
        arcOutFlag = true;
        ValueAnimator anim = ValueAnimator.ofObject(new ProgressEvaluator(snoozeArcProgress), 0,1);
        anim.setDuration(ms);
        anim.start();
    }

    @Override
    public void animateFade(long ms) {
        // Clears growing so onDraw takes the shrinking branch rather than the case with both flags
        // set.
        growing = false;
        shrinking = true;
        ValueAnimator anim = ValueAnimator.ofObject(new ProgressEvaluator(pressProgress), 0,1);
        anim.setDuration(ms);
        anim.start();
    }

    @Override
    public float getCenterY() {
        // Resting circle centre, 42 percent down the padded content height; e.g. 1000 px with no
        // padding gives 420. snapAngle and hitTest measure touches from it, so any shift animation
        // is not taken into account.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.42f + getPaddingTop();
    }

    //---------------------------- on Draw -----------------------------------------------

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing until setRange has run initPaints.
        if (primaryTextPaint == null) return;

        // Hour that counts as the top of the dial, 12 or 24; it is folded to 0 for the hand and
        // shown as 12 in 12-hour text.
        int totalHoursInClock = use24Hour ? 24 : 12 ;
        //control
        float cx, cy;
        // Uses the size saved in onMeasure; the circle's diameter is the content width only, so
        // the height does not limit it.
        float contentWidth = width - getPaddingLeft() - getPaddingRight();
        float contentHeight = height - getPaddingTop() - getPaddingBottom();
        float diameter = contentWidth;
        // 78% of the diameter is the shrunken size and 82.5% the normal one. animateFade
        // (shrinking) shrinks from 0.825 to 0.78 as progress goes 0 to 1, animateCollapse
        // (growing) grows back; e.g. diameter 1000 gives 412.5 and 390.
        float outerRadius = diameter * 0.78f / 2.0f;
        if (shrinking && growing) {
            // both set: keep the smaller radius
        } else if (shrinking) {
            outerRadius = (outerRadius - diameter * 0.825f / 2.0f) * pressProgress.value + diameter * 0.825f / 2.0f;
        } else if (growing) {
            outerRadius += (diameter * 0.825f / 2.0f - outerRadius) * pressProgress.value;
        } else {
            outerRadius = diameter * 0.825f / 2.0f;
        }
        cx = getPaddingLeft() + (contentWidth / 2.0f);
        // Hidden centre: one radius below the bottom of the content area, so the circle's top edge
        // sits at that bottom.
        cy = contentHeight + outerRadius + getPaddingTop();
        float restingCenterY = getPaddingTop() + contentHeight * 0.42f;
        float hiddenCenterY = cy;
        if (snoozeShiftOutFlag && snoozeShiftInFlag) {
            // both shifts set: keep the shifted-down centre
        } else if (snoozeShiftOutFlag) {
            // E.g. resting at 420 and hidden at 1400, progress 0.5 places the centre at 910.
            cy = (hiddenCenterY - restingCenterY) * snoozeShiftProgress.value + restingCenterY;
        } else if (snoozeShiftInFlag) {
            cy = (restingCenterY - hiddenCenterY) * snoozeShiftProgress.value + hiddenCenterY;
        } else {
            cy = restingCenterY;
        }
        int appearingColor = context.getResources().getColor(android.R.color.black);
        int disappearingColor = context.getResources().getColor(android.R.color.black);
        // The incoming circle grows from 80 to 100 percent of the radius while fading in, the
        // outgoing one from 100 to 120 percent while fading out; e.g. radius 400 at progress 0.5
        // gives 360 and 440.
        float radius1 = (fadeProgress.value * 0.2f + 0.8f) * outerRadius;
        float radius2 = (fadeProgress.value * 0.2f + 1.0f) * outerRadius;
        // Margin on each side of the glow bitmap's square, so the glow reaches a quarter radius
        // past the circle.
        float radiusBlur = outerRadius * 0.25f;

        // draw alarm circle with state color and alpha
        int alphaColor = (int) (255 * fadeProgress.value);
        if (alarmBlurBitmap != null) {
            alarmBlurPaint.setAlpha(alphaColor);
            alarmBlurBounds.set((int) (cx - radius1 - radiusBlur), (int) (cy - radius1 - radiusBlur), (int) (cx + radius1 + radiusBlur), (int) (cy + radius1 + radiusBlur));
            canvas.drawBitmap(alarmBlurBitmap, null, alarmBlurBounds, alarmBlurPaint);
        }
        // Paints are indexed by state ordinal, so state and previousState must be non-null when
        // drawing.
        alarmCirclePaints[state.ordinal()].setAlpha(alphaColor);
        canvas.drawCircle(cx, cy, radius1, alarmCirclePaints[state.ordinal()]);

        // draw alarm circle with previous state color and upside alpha
        if (fadeProgress.value < 1f) {
            // The outgoing circle is drawn over the incoming one and is skipped once the fade
            // completes.
            int alpha = (int) ((1-fadeProgress.value) * 255);
            if (previousBlurBitmap != null) {
                previousBlurPaint.setAlpha(alpha);
                previousBlurBounds.set((int) (cx - radius2 - radiusBlur), (int) (cy - radius2 - radiusBlur), (int) (cx + radius2 + radiusBlur), (int) (cy + radius2 + radiusBlur));
                canvas.drawBitmap(previousBlurBitmap, null, previousBlurBounds, previousBlurPaint);
            }
            previousCirclePaints[previousState.ordinal()].setAlpha(alpha);
            canvas.drawCircle(cx, cy, radius2, previousCirclePaints[previousState.ordinal()]);
        }

        // find the clock diameter and measurements
        float centerCircleRadius = 0.0303f * outerRadius * 2.0f;
        // Hand geometry as fractions of the radius; e.g. radius 400 gives an inner hand radius of
        // 293.12, hand length 67.2 and a marker ring at 326.72, the middle of the band the hands
        // occupy.
        float minuteWidth = outerRadius * 0.0122f * 2;
        float secondHandWidth = outerRadius * 0.003445f * 2;
        float sideHandLength = outerRadius * 0.042f * 2 * 2;
        float handInnerRadius = 0.1832f * outerRadius * 4.0f;
        float sideHandRadius = handInnerRadius + (sideHandLength/2);

        // hand colors
        for (int i = 0 ; i < handPaints.length ; i++) {
            handPaints[i].setColor((Integer) argbEvaluator.evaluate(fadeProgress.value, disappearingColor, appearingColor));
        }
        handPaints[INDEX_MINUTE_HAND].setStrokeWidth(minuteWidth);
        handPaints[INDEX_SECOND_HAND].setStrokeWidth(secondHandWidth);

        // Folds 12 (or 24) to 0, so the % 12 below puts that hour at the top.
        int hourAlarm = (hour == totalHoursInClock) ? 0 : hour;
        int hourPreviousAlarm = (previousHour == totalHoursInClock) ? 0 : previousHour;

        // All three hands move from their previous to their new angle on the shared
        // minuteHandProgress, always clockwise through interpolateAngle.
        float secondAngle = interpolateAngle((float)previousSecond * 360.0f / 60.0f, minuteHandProgress.value, (float)second * 360.0f / 60.0f);
        float minuteAngle = interpolateAngle((float)previousMinute * 360.0f / 60.0f, minuteHandProgress.value, (float)minute * 360.0f / 60.0f);
        // The hour marker adds a twelfth of the minute angle so it creeps between hours; e.g. 3:30
        // gives 90 + 180 / 12 = 105.
        float hourAlarmAngle = interpolateAngle(hourPreviousAlarm % 12 * 360.0f / 12.0f, minuteHandProgress.value, hourAlarm % 12 * 360.0f / 12.0f) + (minuteAngle / 12.0f);

        // draw hour marker and minute hand
        if (!(state == AlarmScheduler.AlarmState.snooze && snoozeActive)) {
            // In active snooze the arc and knob replace the hour marker and minute hand; the
            // second hand is drawn in every state.
            polarToPoint(handStartPoint, cx, cy, sideHandRadius, hourAlarmAngle);
            // The hour marker is a dot on the ring halfway along the hands' band.
            canvas.drawCircle(handStartPoint.x, handStartPoint.y, centerCircleRadius, handPaints[INDEX_FILL]);
            polarToPoint(handStartPoint, cx, cy, handInnerRadius, minuteAngle);
            polarToPoint(handEndPoint, cx, cy, handInnerRadius + sideHandLength, minuteAngle);
            minuteHandPath.reset();
            minuteHandPath.moveTo(handStartPoint.x, handStartPoint.y);
            minuteHandPath.lineTo(handEndPoint.x, handEndPoint.y);
            canvas.drawPath(minuteHandPath, handPaints[INDEX_MINUTE_HAND]);
        }
        // draw second hand
        polarToPoint(handStartPoint, cx, cy, handInnerRadius, secondAngle);
        polarToPoint(handEndPoint, cx, cy, handInnerRadius + sideHandLength, secondAngle);
        secondHandPath.reset();
        secondHandPath.moveTo(handStartPoint.x, handStartPoint.y);
        secondHandPath.lineTo(handEndPoint.x, handEndPoint.y);
        canvas.drawPath(secondHandPath, handPaints[INDEX_SECOND_HAND]);

        // Title is the snooze countdown and digital is the clock text; in every branch the two sum
        // to 1, so one fades into the other.
        float titleAlpha, digitalAlpha;
        if (this.state == AlarmScheduler.AlarmState.snooze && snoozeActive) {
            if (arcOutFlag && arcInFlag) {
                titleAlpha = 1;
                digitalAlpha = 0;
            } else if (arcOutFlag || arcInFlag) {
                if (arcOutFlag && !arcInFlag) {
                    titleAlpha = snoozeArcProgress.value;
                    digitalAlpha = 1 - titleAlpha;
                } else {
                    digitalAlpha = snoozeArcProgress.value;
                    titleAlpha = 1 - digitalAlpha;
                }
            } else {
                digitalAlpha = 1;
                titleAlpha = 0;
            }
        } else {
            digitalAlpha = 1;
            titleAlpha = 0;
        }

        // text sizes
        float textSizeDig = 0.45f * outerRadius;
        // Text sizes scale with the radius; e.g. radius 400 gives 180 for the time, 198 shifted,
        // 62 for the second line, 400 for the countdown and 100 for hints before the per-state
        // factors.
        float textSizeDigShift = (textSizeDig * 1.1f);
        float textSizeSub = 0.155f * outerRadius;
        float textSizeHead = outerRadius * 1.0f;
        float textSizeInd = outerRadius * 0.25f;

        primaryTextPaint.setColor((Integer) argbEvaluator.evaluate(fadeProgress.value, disappearingColor, appearingColor));
        secondaryTextPaint.setColor((Integer) argbEvaluator.evaluate(fadeProgress.value, disappearingColor, appearingColor));
        titleTextPaint.setColor((Integer) argbEvaluator.evaluate(fadeProgress.value, disappearingColor, appearingColor));

        // Minutes until the snooze window starts, counting forward through the hour; e.g. minute
        // 50 and start 5 give 15, and a minute equal to the start gives 60, shown as 0.
        int minutesToSnooze = 0;
        if (state == AlarmScheduler.AlarmState.snooze) {
            if (minute < limitStartMinute) {
                minutesToSnooze = limitStartMinute - minute;
            } else {
                minutesToSnooze = (60 - minute) + limitStartMinute;
            }
            if (minutesToSnooze == 60) minutesToSnooze = 0;
        }

        // 12-hour text shows hour 0 as 12; 24-hour text pads the hour to two digits and minutes
        // are always padded, so 7:05 or 07:05.
        String alarmHourText = String.format("%d", this.hour);
        if (this.hour == 0 && !use24Hour) {
            alarmHourText = String.format("%d", totalHoursInClock);
        }
        if (use24Hour && alarmHourText.length() == 1) {
            alarmHourText = String.format("%d", 0) + alarmHourText;
        }
        String alarmMinuteText = String.format("%d", this.minute);
        if (alarmMinuteText.length() == 1) {
            alarmMinuteText = String.format("%d", 0) + alarmMinuteText;
        }
        String subText = alarmHourText + ":" + alarmMinuteText;

        // Second line: the stored pre-alarm time in the preAlarm states, the time the snooze
        // window starts in snooze, and empty otherwise.
        String subText2 = "";
        if (state == AlarmScheduler.AlarmState.preAlarm || state == AlarmScheduler.AlarmState.preAlarmSnooze) {
            String alarmHourText2 = String.format("%d", preAlarmHour);
            if (preAlarmHour == 0 && !use24Hour) {
                alarmHourText2 = String.format("%d", totalHoursInClock);
            }
            if (use24Hour && alarmHourText2.length() == 1) {
                alarmHourText2 = String.format("%d", 0) + alarmHourText2;
            }
            String alarmMinuteText2 = String.format("%d", preAlarmMinute);
            if (alarmMinuteText2.length() == 1) {
                alarmMinuteText2 = String.format("%d", 0) + alarmMinuteText2;
            }
            subText2 = alarmHourText2 + ":" + alarmMinuteText2;
        } else if (state == AlarmScheduler.AlarmState.snooze) {
            // Local copies shadow the fields so the stored time stays unchanged.
            int hour = this.hour;
            int minute = this.minute + minutesToSnooze;
            // Carries into the next hour; 24-hour wraps 24 to 0 and 12-hour wraps 13 to 1, e.g.
            // 12:50 plus 15 gives 1:05.
            if (minute > 59) {
                minute = minute - 60;
                hour++;
                if (use24Hour) {
                    if (hour == totalHoursInClock) {
                        hour = 0;
                    }
                } else {
                    if (hour == totalHoursInClock + 1) {
                        hour = 1;
                    }
                }
            }
            String alarmHourText2 = String.format("%d", hour);
            if (hour == 0 && !use24Hour) {
                alarmHourText2 = String.format("%d", totalHoursInClock);
            }
            if (use24Hour && alarmHourText2.length() == 1) {
                alarmHourText2 = String.format("%d", 0) + alarmHourText2;
            }
            String alarmMinuteText2 = String.format("%d", minute);
            if (alarmMinuteText2.length() == 1) {
                alarmMinuteText2 = String.format("%d", 0) + alarmMinuteText2;
            }
            subText2 = alarmHourText2 + ":" + alarmMinuteText2;
        }

        // preAlarm shows the ring time in parentheses; snooze and preAlarmSnooze show it as a
        // plain line.
        if (state == AlarmScheduler.AlarmState.preAlarm) {
            subText2 = "(" + this.context.getString(R.string.alarm_rings_at) + " " + subText2 + ")";
        } else if (state == AlarmScheduler.AlarmState.snooze || state == AlarmScheduler.AlarmState.preAlarmSnooze) {
            subText2 = this.context.getString(R.string.alarm_rings_at) + " " + subText2;
        }

        String hintText = "";
        String titleText = "";
        String subText1 = "";

        // Long hints get a smaller size to fit the circle: e.g. hint size 100 becomes 75 for a
        // plain hint over 10 characters, and 40 or 65 for the flip hint depending on the
        // 16-character limit.
        if (state == AlarmScheduler.AlarmState.preAlarm) {
            subText1 = "";
            if (!flipSnoozeEnabled) {
                hintText = context.getString(R.string.alarm_silence);
                if (hintText.length() > 10) {
                    textSizeInd *= 0.75f;
                }
            } else {
                hintText = context.getString(R.string.alarm_flip_to_silence);
                if (hintText.length() > 16) {
                    textSizeInd *= 0.4f;
                } else {
                    textSizeInd *= 0.65f;
                }
            }
        } else if (state == AlarmScheduler.AlarmState.alarm && snoozeActive) {
            subText1 = "";
            if (!flipSnoozeEnabled) {
                hintText = context.getString(R.string.alarm_snooze);
                if (hintText.length() > 10) {
                    textSizeInd *= 0.75f;
                }
            } else {
                hintText = context.getString(R.string.alarm_flip_to_snooze);
                if (hintText.length() > 16) {
                    textSizeInd *= 0.4f;
                } else {
                    textSizeInd *= 0.65f;
                }
            }
        } else if (state == AlarmScheduler.AlarmState.snooze) {
            // Snooze shows the countdown as a two-digit title, e.g. 7 minutes becomes 07, with the
            // rings-in label.
            textSizeInd *= 0.9f;
            String minuteSnoozeText = String.format("%d", minutesToSnooze);
            titleText = minuteSnoozeText;
            subText1 = context.getString(R.string.alarm_rings_in);
            if (titleText.length() == 1) {
                titleText = "0" + titleText;
            }
        }

        // The countdown baseline sits half its size below the centre and the label 0.3 of that
        // size above it, both faded by titleAlpha.
        if (titleAlpha > 0) {
            titleTextPaint.setTextSize(textSizeHead);
            secondaryTextPaint.setTextSize(textSizeInd);
            titleTextPaint.setAlpha((int) (255 * titleAlpha));
            secondaryTextPaint.setAlpha((int) (255 * titleAlpha));
            canvas.drawText(titleText, cx, cy + (textSizeHead * 0.5f), titleTextPaint);
            canvas.drawText(subText1, cx, cy - (textSizeHead * 0.3f), secondaryTextPaint);
        }

        if (digitalAlpha > 0) {

            // Only in the none state, and only when the resource flag is true, the time is drawn a
            // tenth smaller and lifted by a fifth of its size.
            boolean shiftTextUp = (state == AlarmScheduler.AlarmState.none && this.context.getResources().getBoolean(R.bool.alarm_snooze_shift_text_up));

            if (shiftTextUp) {
                textSizeDigShift = textSizeDigShift * 0.9f;
            }
            float cySub = textSizeDigShift / 2.0f * 0.7501876f + cy - (shiftTextUp ? textSizeDigShift / 5.0f : 0.0f);
            float subTextGap = outerRadius * 0.08f;
            float cySub2 = textSizeInd * 0.7501876f + cy + subTextGap;
            primaryTextPaint.setAlpha((int) (255 * digitalAlpha));
            secondaryTextPaint.setAlpha((int) (255 * digitalAlpha));

            // Without a hint only the time and the second line are drawn; when a second line
            // exists the time moves to a tenth of the radius below the centre with the second line
            // under it.
            if (hintText.equals("")) {
                if (!subText2.equals("")) {
                    cySub = cy + outerRadius * 0.1f;
                    cySub2 = textSizeSub * 0.7501876f + cy + outerRadius * 0.2f;
                }
                primaryTextPaint.setTextSize(textSizeDigShift);
                canvas.drawText(subText, cx, cySub, primaryTextPaint);
                secondaryTextPaint.setTextSize(textSizeSub);
                canvas.drawText(subText2, cx, cySub2, secondaryTextPaint);
            } else {
                // With a hint the time sits on the centre, the hint below and the second line
                // under the hint at a smaller size; when a second line exists the block is lifted
                // by delta.
                float textSizeInd2 = (textSizeSub * 0.8f);
                float cyDigital;
                if (!subText2.equals("")) {
                    float delta = textSizeInd2 * 0.7501876f / 2.0f;
                    cyDigital = cy - delta;
                    cySub2 -= delta;
                } else {
                    cyDigital = cy;
                }
                primaryTextPaint.setTextSize(textSizeDig);
                canvas.drawText(subText, cx, cyDigital, primaryTextPaint);
                secondaryTextPaint.setTextSize(textSizeInd);
                canvas.drawText(hintText, cx, cySub2, secondaryTextPaint);
                if (!subText2.equals("")) {
                    secondaryTextPaint.setTextSize(textSizeInd2);
                    canvas.drawText(subText2, cx, cySub2 + (0.7501876f * textSizeInd2 + subTextGap), secondaryTextPaint);
                }
            }
        }

        // Active snooze draws an arc for the part of the window still ahead of the minute hand and
        // a knob at the window start.
        if (state == AlarmScheduler.AlarmState.snooze && snoozeActive) {
            // animated arc
            float strokeWidth = sideHandLength * 1.2f;
            float strokeWidthMax = (sideHandLength * 2);
            float knobSize = sideHandLength * 3.25f;
            float currentArcOpacity = 1.0f;
            float currentKnobOpacity = 1.0f;
            // Knob ring size and opacities follow the same flags as the text; settled with neither
            // flag, the ring is hidden at the arc's width and the arc sits at 0.2 opacity.
            if (arcOutFlag && arcInFlag) {
                currentArcOpacity = 0.7f;
            } else if (arcOutFlag || arcInFlag) {
                if (arcOutFlag && !arcInFlag) {
                    currentKnobOpacity = snoozeArcProgress.value;
                    currentArcOpacity = 0.2f + (0.5f * currentKnobOpacity);
                    knobSize = strokeWidthMax + ((knobSize - strokeWidthMax) * currentKnobOpacity);
                } else {
                    float diff = strokeWidthMax - knobSize;
                    currentArcOpacity = 0.7f + (-0.5f * snoozeArcProgress.value);
                    currentKnobOpacity = 1 - snoozeArcProgress.value;
                    knobSize = knobSize + (diff * snoozeArcProgress.value);
                }
            } else {
                knobSize = strokeWidthMax;
                currentArcOpacity = 0.2f;
                currentKnobOpacity = 0;
            }
            snoozeArcBounds.top = cy - sideHandRadius;
            snoozeArcBounds.bottom = cy + sideHandRadius;
            snoozeArcBounds.left = cx - sideHandRadius;
            snoozeArcBounds.right = cx + sideHandRadius;
            snoozeArcPaint.setStrokeWidth(strokeWidth);
            snoozeArcPaint.setAlpha((int) (255 * currentArcOpacity));
            knobStrokePaint.setAlpha((int) (255 * currentKnobOpacity));
            // Angles are minutes times 6; e.g. minute 55 gives 330.
            float startAngle = (float) (limitStartMinute) * 360.0f / 60.0f;
            float endAngle = (float) (limitEndMinute) * 360.0f / 60.0f;
            float angle = minuteAngle;
            float distance = 0;
            // Clockwise span from the animated minute hand to the window end; e.g. hand 90 and end
            // 330 give 240, while hand 330 and end 30 give 60.
            if (angle < endAngle) {
                distance = endAngle - angle;
            } else {
                distance = (360 - angle) + endAngle;
            }
            // When the hand sits exactly on the end, distance is 360 and no arc is drawn.
            if (distance < 360) {
                // drawArc counts from 3 o'clock, hence the minus 90; the sweep starts at the hand
                // and ends at endAngle, e.g. 330 - 90 - 240 = 0, the 15-minute point.
                canvas.drawArc(snoozeArcBounds, endAngle - 90 - distance, distance, false, snoozeArcPaint);
            }
            // Knob centre on the marker ring at the window start, with the same top-is-zero
            // rotation as polarToPoint but without truncating to ints.
            double _x = (sideHandRadius) * (float) Math.cos(Math.toRadians(startAngle - 90));
            double _y = (sideHandRadius) * (float) Math.sin(Math.toRadians(startAngle - 90));
            float cxMark = cx + (float) _x;
            float cyMark = cy + (float) _y;
            // A visible knob gets its ring and translucent white fill at knobSize; the centre dot
            // is drawn either way, at half alpha when the knob is hidden.
            if (snoozeKnobVisible) {
                canvas.drawCircle(cxMark, cyMark, knobSize / 2.0f, knobStrokePaint);
                canvas.drawCircle(cxMark, cyMark, knobSize / 2.0f, knobShadowPaint);
                knobPaint.setAlpha(255);
            } else {
                knobPaint.setAlpha( (int) (255 / 2));
            }
            canvas.drawCircle(cxMark, cyMark, strokeWidth / 2, knobPaint);
        }
    }

    //---------------------------- on Measure -----------------------------------------------

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the spec sizes whatever their mode and reports them as the measured size; onDraw
        // and updateGradients work from these fields.
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);

        // First point where the width is known, so the gradients are created here.
        updateGradients();
        setMeasuredDimension(width, height);
    }

    //---------------------------- Progress -----------------------------------------------

    public class ProgressEvaluator extends FloatEvaluator {
        /**
         * The Progress object this evaluator writes on each frame.
         */
        Progress progress;

        public ProgressEvaluator(Progress progress) {
            this.progress = progress;
        }

        @Override
        public Float evaluate(float fraction, Number startValue, Number endValue) {
            // Stores the animator's fraction in the Progress and redraws; onDraw reads that
            // fraction rather than the returned value.
            float value = super.evaluate(fraction, startValue, endValue);
            progress.value = fraction;
            invalidate();
            return value;
        }
    }

    public class Progress {
        /**
         * Starts at 1, so a quantity whose animation has not run yet is drawn in its finished
         * state.
         */
        public float value = 1;
    }

}
