/*
 * Builds and updates the alarm screen from the ringing alarm's phase, and turns the user's dial,
 * swipe and challenge input into snooze or disable actions. The constructor sets the layout, finds
 * the views, starts an AdMob request unless ads are removed, and runs setNewAlarm. resume runs
 * setNewAlarm again, tweens the snooze dial from the last mode, restarts the handler's periodic
 * tasks and may start the flip sensor. disableAlarm and snoozeAlarm act on the alarm, the notifier
 * and the registry, then call resume so the screen follows the new phase. pause and destroy drop
 * the handler callbacks, the ad view and the sensor.
 */
package com.ixronix.alarmclocklib;

import android.animation.IntEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

/**
 * Drives the alarm activity screen: snooze dial, disable swipe, challenge dialogs and the ad slot.
 * The statics (snooze limit time, last mode, color, name, label, flip setting) are shared by every
 * instance and outlive a single activity.
 */
public class AlarmActivityHelper {
    /**
     * Lifecycle: chooseHouseAd moves doNotShow to houseLoaded or admobLoaded, showAd moves a
     * loaded state to its shown state, and hideAds, clearAds and destroy return to doNotShow.
     */
    enum AdState {
        doNotShow,
        /**
         * A house ad was picked and its views filled, but the ad has not yet been faded in.
         */
        houseLoaded,
        /**
         * AdMob was chosen; its container is still hidden.
         */
        admobLoaded,
        houseShown,
        admobShown
    }

    /**
     * Starts at doNotShow and returns there on every reset. chooseHouseAd does nothing unless the
     * state is doNotShow.
     */
    AdState adState = AdState.doNotShow;
    /**
     * Makes a second disable press a no-op. setNewAlarm clears it on every call.
     */
    boolean disablePressed = false;
    /**
     * Makes a second snooze press a no-op. Only a full setup in setNewAlarm clears it.
     */
    boolean snoozePressed = false;
    /**
     * Dial angle in degrees. In snooze mode it is set from the stored expire time, and
     * getSnoozeTimeMillis turns it back into a minute at 6° per minute.
     */
    int snoozeDialAngle;
    /**
     * Minute of the snooze limit, passed to the dial together with the knob position in snooze
     * mode.
     */
    int snoozeMinute;
    /**
     * Mode at the last full setup. Together with lastAlarmIndex, it lets setNewAlarm recognise a
     * repeated call.
     */
    AlarmScheduler.AlarmState lastSetupMode;
    /**
     * Absolute time in ms after which snoozing is no longer allowed. It is Long.MAX_VALUE during
     * pre-alarm, and while it is 0 the limit flag passed to setTime is false.
     */
    static long snoozeLimitTime = 0;
    /**
     * Static, so a new helper can still tween from the phase an earlier instance showed. A null
     * value makes setNewAlarm start the dial in the current mode.
     */
    static AlarmScheduler.AlarmState lastMode;
    /**
     * Makes the first resume do the dial setup even when setNewAlarm returned false.
     */
    boolean firstRun = true;
    static int alarmColor = 0;
    static String alarmName = "";
    static String actionLabel = "";
    static int savedIndex = -1;
    // -1 while no disable swipe is in progress
    static int swipeStartX = -1;
    /**
     * Minute of the hour when setNewAlarm last ran. getSnoozeTimeMillis bumps a dial minute equal
     * to it, and a dial minute below it moves to the next hour.
     */
    int currentMinute;
    /**
     * -2 differs from -1 (no ringing alarm), so the first setNewAlarm never matches it and always
     * does a full setup.
     */
    int lastAlarmIndex = -2;
    /**
     * Phase of the ringing alarm, or none when nothing rings. It is null before the first setup
     * and after resetIfNone finds none.
     */
    AlarmScheduler.AlarmState alarmMode = null;
    /**
     * Registry entry for alarmIndex. When the index becomes -1, the entry from an earlier setup is
     * kept.
     */
    AlarmBase alarm = null;
    /**
     * Copied from AlarmScheduler.ringingIndex; -1 when no alarm rings.
     */
    int alarmIndex = -2;
    /**
     * Created in resume and dropped in pause, so it is null between the two.
     */
    Handler handler;
    /**
     * Non-null only while flip-to-snooze is listening. Every stop path sets it to null so that
     * resume can start a new listener.
     */
    SnoozeSensorListener snoozeSensor = null;
    Activity activity;
    /**
     * Copied from the alarm during the alarm and pre-alarm setups, and read by resume before the
     * flip sensor starts.
     */
    static boolean flipSnoozeEnabled;
    Typeface thinFont;
    Typeface mediumFont;
    ViewSnoozeBase snoozeView;
    ViewDisableBase disableView;
    RelativeLayout rootLayout;
    FrameLayout cardLayout;
    ImageView backgroundImage;
    TextView nameView;
    LinearLayout contentLayout;
    Button primaryButton;
    Button secondaryButton;
    Button extraButton;
    Button titleButton;
    ImageView indicatorView;
    ImageView hintView;
    ImageView logoView;
    LinearLayout adContainer; // for admob ad
    TextView hintText;
    FrameLayout houseAdLayout;
    ImageView houseAdImage;
    TextView houseAdTitle;
    TextView houseAdText;
    AdView adView;
    static final String adUnitId = ResourceIds.adUnitId;

    public AlarmActivityHelper(Activity activity) {
        this.activity = activity;
        // Must run before the findViewById calls below, which look the views up in this layout.
        activity.setContentView(ResourceIds.activityAlarmLayout);

        // Both fonts come from the app's assets and are applied to the house-ad title and text.
        thinFont = Typeface.createFromAsset(activity.getAssets(), "fonts/robotothin.ttf");
        mediumFont = Typeface.createFromAsset(activity.getAssets(), "fonts/robotomedium.ttf");

        snoozeView = (ViewSnoozeBase) this.activity.findViewById(ResourceIds.snoozeViewId);
        disableView = (ViewDisableBase) this.activity.findViewById(ResourceIds.disableViewId);
        rootLayout = (RelativeLayout) this.activity.findViewById(ResourceIds.rootLayoutId);
        cardLayout = (FrameLayout) this.activity.findViewById(ResourceIds.cardLayoutId);
        nameView = (TextView) this.activity.findViewById(ResourceIds.nameTextId);
        backgroundImage = (ImageView) this.activity.findViewById(ResourceIds.backgroundImageId);
        contentLayout = (LinearLayout) this.activity.findViewById(ResourceIds.contentLayoutId);
        primaryButton = (Button) this.activity.findViewById(ResourceIds.primaryButtonId);
        secondaryButton = (Button) this.activity.findViewById(ResourceIds.secondaryButtonId);
        extraButton = (Button) this.activity.findViewById(ResourceIds.extraButtonId);
        titleButton = (Button) this.activity.findViewById(ResourceIds.titleButtonId);
        indicatorView = (ImageView) this.activity.findViewById(ResourceIds.indicatorViewId);
        hintView = (ImageView) this.activity.findViewById(ResourceIds.hintViewId);
        logoView = (ImageView) this.activity.findViewById(ResourceIds.logoViewId);
        adContainer = (LinearLayout) this.activity.findViewById(ResourceIds.adContainerId);
        hintText = (TextView) this.activity.findViewById(ResourceIds.hintTextId);
        houseAdLayout = (FrameLayout) this.activity.findViewById(ResourceIds.houseAdLayoutId);
        houseAdImage = (ImageView) this.activity.findViewById(ResourceIds.houseAdImageId);
        houseAdTitle = (TextView) this.activity.findViewById(ResourceIds.houseAdTitleId);
        houseAdText = (TextView) this.activity.findViewById(ResourceIds.houseAdTextId);

        // ads
        if (!AlarmUtils.settingsStore.isAdFree()) {
            // adView stays null when ads are removed, and every later ad call checks for null.
            adView = new AdView(this.activity);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adUnitId);
            adContainer.addView(adView);

            // register the test devices
            AdRequest.Builder adBuilder = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("6F5A8DA98244D2508665AA76C469BE76")
                    .addTestDevice("5294E2195BDDF5A93C35689EAC7E11B5")
                    .addTestDevice("86E679D135D2FC2CD1D781B52DCE08AD")
                    .addTestDevice("BA2D6252EDC68540B5DA86FD42C23A3B")
                    .addTestDevice("D9CBFE79FC10793F8CEDDE3A6BD00CAD")
                    .addTestDevice("17BEF3E71396354EA2734CDE400C61D3")
                    .addTestDevice("281142D1E98067D43E99CD8BA6C67C29");

            PersistentLog.log("serving ad for: " + AlarmUtils.alarmDb.generalSettings.getValue(AppSettings.GeneralField.gdprConsentBackup.ordinal()));
            // The stored int indexes ConsentChoice.values(), so reordering that enum changes what
            // saved choices mean. Only nonPersonalized and unknown add the extra; other choices
            // send the plain request.
            switch (AppSettings.ConsentChoice.values()[AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.gdprConsentBackup.ordinal())]) {
                case nonPersonalized:
                case unknown:
                    // request non-personalized ads
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adBuilder = adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    break;
            }

            // The consent extra, when added, is part of this one request, which is the only one
            // the constructor sends.
            AdRequest adRequest = adBuilder.build();
            adView.setAdListener(new ClockAdListener(this));
            adView.loadAd(adRequest);
        }

        // Already true from its initializer; resume clears it after its first dial setup.
        firstRun = true;

        // The touch listeners it attaches are field initializers, which run before this
        // constructor body, so they already exist here.
        setNewAlarm();
    }

    /**
     * Picks one house ad by weight or falls back to AdMob. Returns at once if a state is already
     * set, so a choice holds until hideAds, clearAds or destroy resets it.
     */
    final void chooseHouseAd(boolean randomize) {
        if (adState != AdState.doNotShow) {
            // already chosen
            return;
        }

        // An empty array leaves the total at 0 with no ranges, so the choice falls to AdMob.
        ClockFace[] faces = ResourceIds.audioProvider.getHouseAds(activity);
        // Same length and order as faces, so a matched index i selects faces[i].
        float[] faceRanges = new float[faces.length];
        float totalProbability = 0;
        for (int i = 0; i < faceRanges.length; i++) {
            // Each range is a cumulative weight: weights 2, 0, 3 give 2, -1, 5. A -1 entry can
            // never match because the draw is never negative.
            if (faces[i].weight > 0) {
                // include
                totalProbability += faces[i].weight;
                faceRanges[i] = totalProbability;
            } else {
                faceRanges[i] = -1;
            }
        }

        // Uniform in [0, 1).
        float ranVal = (float) Math.random();
        // Scaled, a face is always found when any weight is positive: with total 5 the draw is
        // below 5. Unscaled, the weights are absolute chances out of 1 and the rest goes to AdMob:
        // weights 0.2 and 0.3 give 0.2 and 0.5, so a draw of 0.7 matches none.
        if (randomize) {
            ranVal *= totalProbability;
        }

        int index = -1;
        // The first cumulative bound at or above the draw wins, so each face gets a span equal to
        // its weight. With total 5, ranges 2 and 5 and a draw of 3.1, the second face is chosen.
        for (int i = 0; i < faceRanges.length; i++) {
            if (ranVal <= faceRanges[i]) {
                index = i;
                break;
            }
        }

        // Resets the state to doNotShow before the new state is set below.
        hideAds();
        // A matched face fills the house-ad views; showAd later fades them in.
        if (index > -1) {
            adState = AdState.houseLoaded;
            PersistentLog.log("house loaded");
            ClockFace face = faces[index];
            this.houseAdImage.setBackgroundResource(face.imageResource);
            // The click listener receives the chosen face along with this helper.
            this.houseAdImage.setOnClickListener(new ConfirmClickListener(this, face));
            this.houseAdTitle.setTypeface(mediumFont);
            this.houseAdText.setTypeface(thinFont);
            this.houseAdTitle.setText(face.title);
            // descriptionFormat takes one argument, the store price looked up by argumentKey.
            this.houseAdText.setText(String.format(face.descriptionFormat, AlarmUtils.settingsStore.getPrice(face.argumentKey)));
        } else {
            // The AdMob ad was already requested by the constructor. This state only lets showAd
            // reveal its container.
            adState = AdState.admobLoaded;
            PersistentLog.log("admob loading");
        }
    } // chooseHouseAd

    /**
     * The flag makes repeated presses no-ops until setNewAlarm clears it. The flip sensor and
     * notifier stop before the alarm is disabled and the wake locks are released.
     */
    final void disableAlarm() {
        if (disablePressed) {
            PersistentLog.log("skipping disable because it was already pressed");
            return;
        } else {
            disablePressed = true;
        }

        PersistentLog.logAt(">Disabled Alarm", PersistentLog.NO_ID);

        // The sensor is stopped and dropped so that a later resume can start a fresh one.
        if (snoozeSensor != null) {
            snoozeSensor.stopListening();
            snoozeSensor = null;
        }

        // disable alarm
        AlarmUtils.notifier.stop("ActivityAlarmHelper.disableAlarm", false);

        if (alarm != null) {
            // The alarm is disabled in the state it has at this moment, computed from the current
            // time.
            alarm.disableAlarm(alarm.getState(System.currentTimeMillis()));
        }

        AlarmUtils.alarmRegistry.setServiceRunning(false);
        AlarmUtils.usageStats.incrementCount(PopupManager.PopupKey.alarmDisabledCount);
        AlarmUtils.releaseScreenWakeLock();
        AlarmUtils.releaseWakeLock();
        // Asks the registry to start the alarm screen again for alarmIndex, so the activity is
        // brought to whatever phase comes next.
        AlarmUtils.alarmRegistry.startRingingAlarm(alarmIndex, false, true, false);

        lastMode = alarmMode;
        // resume rereads the ringing index and phase, so the screen moves to whatever the
        // scheduler reports after the disable.
        resume();
    } // disableAlarm

    /**
     * Needs a non-null alarm. The notifier is paused before the dialog opens, and a challenge type
     * outside the three cases opens no dialog.
     */
    final void startChallenge() {
        // The screen stays lit while the user works through the challenge.
        AlarmUtils.acquireScreenWakeLock(activity);

        // Each stored int indexes its enum's values(), so the order of ChallengeType,
        // ChallengeLength and ChallengeDifficulty decides what saved settings mean.
        AppSettings.ChallengeType challenge = AppSettings.ChallengeType.values()[alarm.settings.getIndex(AppSettings.AlarmField.challengeType.ordinal())];
        AppSettings.ChallengeLength laps = AppSettings.ChallengeLength.values()[alarm.settings.getIndex(AppSettings.AlarmField.challengeLength.ordinal())];
        AppSettings.ChallengeDifficulty cd = AppSettings.ChallengeDifficulty.values()[alarm.settings.getIndex(AppSettings.AlarmField.challengeDiff.ordinal())];

        AlarmUtils.notifier.setDucked(true, "ActivityAlarmHelper.doChallenge");
        // One callback receives the result, whichever challenge is shown.
        ChallengeResultCallback callback = new ChallengeResultCallback(this);
        switch (challenge) {
            case memory:
                new ChallengeView(activity, callback, laps, cd).show();
                break;

            case addition:
                new AdditionCalculator(activity, callback, laps, cd).show();
                break;

            case equation:
                new AdditionGame(activity, callback, laps, cd).show();
                break;
        }
    } // startChallenge

    /**
     * Turns the dial angle into an absolute time at the chosen minute, in this hour or the next,
     * with seconds and milliseconds set to zero.
     */
    final long getSnoozeTimeMillis() {
        // 6° per minute: 90° gives 15, and 357° rounds to 60, which the clamp turns into 59.
        int newPos = Math.round(snoozeDialAngle * 60.0f / 360.0f);

        // Negative angles clamp to minute 0.
        if (newPos < 0) {
            newPos = 0;
        }

        if (newPos > 59) {
            newPos = 59;
        }

        // Starts from now, so the hour and date come from the current clock.
        Calendar cal = Calendar.getInstance();
        // The current minute cannot be chosen, so it moves one minute on, wrapping 59 to 0.
        if (newPos == currentMinute) {
            newPos++;

            // At minute 59, a dial on 59 wraps to 0, and the next-hour rule below places it at the
            // top of the next hour.
            if (newPos >= 60) {
                newPos = 0;
            }
        }

        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        // A minute behind the current one means the next hour: at :50, a dial at :10 gives :10 of
        // the following hour.
        if (newPos < currentMinute) {
            // move to next hour
            cal.add(Calendar.HOUR, 1);
        }

        cal.set(Calendar.MINUTE, newPos);

        // Never less than 15 s ahead. At 7:14:55, choosing :15 would be 5 s away, so now plus 15 s
        // is returned instead.
        long minSnoozeTime = System.currentTimeMillis() + 15000;
        if (cal.getTimeInMillis() < minSnoozeTime) {
            return minSnoozeTime;
        } else {
            return cal.getTimeInMillis();
        }
    } // getSnoozeTimeMillis

    /**
     * Hides both ad slots but keeps adView for reuse, unlike clearAds.
     */
    private void hideAds() {
        this.houseAdLayout.setVisibility(View.GONE);
        this.adContainer.setVisibility(View.GONE);
        if (this.adView != null){
            // The paused AdMob view is resumed by showAd, or by resume while it is shown.
            this.adView.pause();
        }
        this.adState = AdState.doNotShow;
    }

    /**
     * Also empties the container, hides the hint and drops adView, so AdMob is not used again by
     * this instance.
     */
    final void clearAds() {
        this.houseAdLayout.setVisibility(View.GONE);
        this.adContainer.setVisibility(View.GONE);
        // Removing the container's views detaches adView before it is destroyed.
        this.adContainer.removeAllViews();
        this.hintText.setVisibility(View.GONE);

        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        this.adState = AdState.doNotShow;
    }

    /**
     * Rebuilds the screen for the ringing alarm. Returns false when the index and mode match the
     * last full setup, which makes resume skip the dial transition.
     */
    private boolean setNewAlarm() {
        // Keeps the mode from the previous call before reading the new one, so both are known for
        // the log and the dial range.
        lastMode = alarmMode;

        // ringingIndex is static scheduler state. Any value of -1 or less means nothing rings, and
        // the mode becomes none.
        if (AlarmScheduler.ringingIndex > -1) {
            // The phase is computed for the current time from the alarm's own state.
            alarmMode = AlarmUtils.alarmRegistry.alarms[AlarmScheduler.ringingIndex].getState(System.currentTimeMillis()).phase;
        } else {
            alarmMode = AlarmScheduler.AlarmState.none;
        }

        // Placeholders keep the log line readable while a mode is still null.
        String lastMode2 = "--";
        if (lastMode != null) {
            lastMode2 = lastMode.name();
        }

        String alarmMode2 = "--";
        if (alarmMode != null) {
            alarmMode2 = alarmMode.name();
        }
        PersistentLog.logAt("ActivityAlarmHelper from " + alarmIndex + " (" + lastMode2 + ") to " + AlarmScheduler.ringingIndex + " (" + alarmMode2 + ")", PersistentLog.NO_ID);
        // Taken after the log line, so the log shows both the old index and the new one.
        alarmIndex = AlarmScheduler.ringingIndex;
        // Cleared before the early return, so a repeated call still re-arms the disable swipe.
        disablePressed = false;
        boolean is24HourMode = AlarmUtils.is24HourMode(this.activity);

        // Same index and mode as the last full setup: views, flags and listeners are left as they
        // are.
        if ((alarmIndex == lastAlarmIndex) && (alarmMode == lastSetupMode)) {
            PersistentLog.log("exiting repeated setNewAlarm");
            return false;
        }

        // Stored only on a full setup, so the repeat test compares against what the screen
        // currently shows.
        lastAlarmIndex = alarmIndex;
        lastSetupMode = alarmMode;
        // Lets the alarm screen turn the display on and appear over the keyguard.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // At -1, alarm keeps any earlier entry, and the checks below still guard against null.
        if (alarmIndex != -1) {
            alarm = AlarmUtils.alarmRegistry.alarms[alarmIndex];
            if (alarmMode != null && alarm != null) {
                // Every active phase holds the CPU wake lock and starts with the disable label;
                // the pre-alarm phases change the label to skip below.
                if (alarmMode != AlarmScheduler.AlarmState.none) {
                    AlarmUtils.acquireWakeLock(activity.getApplicationContext());
                    actionLabel = activity.getString(R.string.alarm_disable);
                }

                if (alarmMode == AlarmScheduler.AlarmState.alarm) {
                    // set the ringing start time
                    alarm.setRingingStartedTime(System.currentTimeMillis());
                    // The snooze limit is measured from the alarm's previous occurrence, with its
                    // offset, before now.
                    snoozeLimitTime = alarm.getSnoozeTime(alarm.computePreviousTimeWithOffset(System.currentTimeMillis(), true, false));
                    flipSnoozeEnabled = alarm.isSnoozeFlipOn();
                    PersistentLog.logAt("alarm will give up at:", alarm.getAlarmEndTime(alarm.getRingingStartedTime()));
                } else if (alarmMode == AlarmScheduler.AlarmState.snooze) {
                    // Set to 0 while snoozing; resume writes the same value for every mode except
                    // alarm.
                    alarm.setRingingStartedTime(0);
                    snoozeLimitTime = alarm.getSnoozeTime(alarm.computePreviousTimeWithOffset(System.currentTimeMillis(), true, false));

                    Calendar now = Calendar.getInstance();
                    // A stored expire time of 0 means none was chosen, and the dial starts at the
                    // default snooze limit instead.
                    if (Long.valueOf(alarm.settings.getValue(AppSettings.AlarmField.snoozeExpireTime.ordinal())) == 0) {
                        // set the default snooze location
                        now.setTimeInMillis(alarm.applySnoozeLimit(System.currentTimeMillis(), alarm.computePreviousTimeWithOffset(System.currentTimeMillis(), true, false)));
                    } else {
                        now.setTimeInMillis(Long.valueOf(alarm.settings.getValue(AppSettings.AlarmField.snoozeExpireTime.ordinal())));
                    }

                    // Minute to angle, 6° per minute: minute 20 gives 120°.
                    snoozeDialAngle = now.get(Calendar.MINUTE) * 360 / 60;

                    // The limit minute comes from the previous occurrence plus the snooze limit,
                    // and reaches the dial as snoozeMinute.
                    now.setTimeInMillis(alarm.addSnoozeLimit(alarm.computePreviousTimeWithOffset(System.currentTimeMillis(), true, false)));
                    snoozeMinute = now.get(Calendar.MINUTE);
                } else if (alarmMode == AlarmScheduler.AlarmState.preAlarm) {
                    flipSnoozeEnabled = alarm.isSnoozeFlipOn();
                    // Pre-alarm has no snooze limit. MAX_VALUE keeps the limit test in setTime true.
                    snoozeLimitTime = Long.MAX_VALUE;
                    actionLabel = activity.getString(R.string.alarm_skip);
                } else if (alarmMode == AlarmScheduler.AlarmState.preAlarmSnooze) {
                    // preAlarmSnooze keeps the earlier snoozeLimitTime and flip setting, as
                    // neither is written here.
                    actionLabel = activity.getString(R.string.alarm_skip);
                }
            }

            // actionLabel is static, so with no mode, no alarm or mode none, the label from an
            // earlier setup is shown.
            disableView.setText(actionLabel);
        } else {
            if (alarmMode != AlarmScheduler.AlarmState.none) {
                PersistentLog.logAt("ERR: alarm activity helper started with -1 alarm and mode != none", PersistentLog.NO_ID);
            }
        }

        // configure the system ui
        View decorView = activity.getWindow().getDecorView();
        // Full system UI when no alarm is active; low-profile bars while one is.
        if (alarmMode == AlarmScheduler.AlarmState.none) {
            // visible
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        // The first setup has no previous mode, so the dial starts in the current one. Later
        // setups start from the previous mode so resume can tween from it.
        if (lastMode == null) {
            this.snoozeView.setRange(null, alarmMode, alarm == null ? false : alarm.isSnoozeFlipOn(), alarm == null ? false : alarm.isSnoozeAllowChangeDuring(), is24HourMode, 0);
        } else {
            this.snoozeView.setRange(null, lastMode, alarm == null ? false : alarm.isSnoozeFlipOn(), alarm == null ? false : alarm.isSnoozeAllowChangeDuring(), is24HourMode, 0);
        }

        // The minute read here is the one getSnoozeTimeMillis later treats as unselectable.
        Calendar now = Calendar.getInstance();
        currentMinute = now.get(Calendar.MINUTE);

        // Same minute mapping and current-minute bump as getSnoozeTimeMillis, applied to the knob.
        if (alarmMode == AlarmScheduler.AlarmState.snooze) {
            // change the knob settings
            int newPos = Math.round(snoozeDialAngle * 60.0f / 360.0f);

            if (newPos < 0) {
                newPos = 0;
            }

            if (newPos > 59) {
                newPos = 59;
            }

            // can't snooze for the current minute
            if (newPos == currentMinute) {
                newPos++;

                if (newPos >= 60) {
                    newPos = 0;
                }
            }

            // The knob goes to the adjusted dial minute, and the limit minute is passed alongside
            // it.
            this.snoozeView.setPosition(newPos, snoozeMinute, false);
        } else if ((alarmMode == AlarmScheduler.AlarmState.preAlarm) || (alarmMode == AlarmScheduler.AlarmState.preAlarmSnooze)) {
            // Skipped when there is no alarm index, because the next time is read from alarm.
            if (alarmIndex != -1) {
                Calendar calendar = Calendar.getInstance();
                // The knob shows the next occurrence after now, after clampToDisabledTime has
                // adjusted the start time.
                calendar.setTimeInMillis(alarm.computeNextTimeWithOffset(alarm.clampToDisabledTime(System.currentTimeMillis()), true, false));

                // The Calendar field number passed to get switches with 24-hour mode.
                int hourIndex = Calendar.HOUR;
                if (is24HourMode) {
                    hourIndex = Calendar.HOUR_OF_DAY;
                }

                // set the position of the knob when in pre-alarm mode
                this.snoozeView.setTimeValue(calendar.get(hourIndex), calendar.get(Calendar.MINUTE), false);
            }
        }

        // change the time text
        int hourIndex = Calendar.HOUR_OF_DAY;
        if (!is24HourMode) {
            hourIndex = Calendar.HOUR;
        }

        // The fifth argument is true only while the snooze limit is more than 15 s away.
        this.snoozeView.setTime(now.get(hourIndex), currentMinute, now.get(Calendar.SECOND), 0, snoozeLimitTime > (System.currentTimeMillis() + 15000), false);

        // background colors
        if ((alarm == null) || (alarmMode == AlarmScheduler.AlarmState.none)) {
            this.cardLayout.getViewTreeObserver().addOnPreDrawListener(new ExpandOnPreDraw3(this));
            this.contentLayout.getViewTreeObserver().addOnPreDrawListener(new AnimateRevealPreDrawListener(this));
            this.snoozeView.getViewTreeObserver().addOnPreDrawListener(new CenterTopMarginPreDrawListener(this));
            this.primaryButton.setVisibility(View.GONE);
            this.indicatorView.setVisibility(View.GONE);
            this.secondaryButton.setOnClickListener(new AlarmSettingsClickListener(this));
            this.extraButton.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            // The title button shows the app title stored in general settings.
            this.titleButton.setText(AlarmUtils.alarmDb.generalSettings.getValue(AppSettings.GeneralField.myAppTitle.ordinal()));
            this.titleButton.setOnClickListener(new MyAppClickListener(this));
            this.hintText.setVisibility(View.GONE);
            // show the contents
            this.contentLayout.setVisibility(View.VISIBLE);
            // Starts at alpha 0 so the 750 ms fade, after a 500 ms delay, runs from fully
            // transparent.
            this.contentLayout.setAlpha(0);
            this.contentLayout.animate().alpha(1f).setDuration(750).setStartDelay(500).start();
        } else {
            // Static, so the name stays available to later instances until resetIfNone clears it.
            alarmName = alarm.settings.getValue(AppSettings.AlarmField.name.ordinal());
            // The stored int indexes AlarmColor.values(); a value not in the switch leaves the
            // previous static color.
            AppSettings.AlarmColor color = AppSettings.AlarmColor.values()[alarm.settings.getIndex(AppSettings.AlarmField.color.ordinal())];
            switch (color) {
                case blue:
                    alarmColor = ResourceIds.blueColor;
                    break;

                case green:
                    alarmColor = ResourceIds.greenColor;
                    break;

                case orange:
                    alarmColor = ResourceIds.orangeColor;
                    break;

                case purple:
                    alarmColor = ResourceIds.purpleColor;
                    break;

                case red:
                    alarmColor = ResourceIds.redColor;
                    break;
            }

            // An active alarm hides the idle content, the hint and the ads, and lets the card
            // shrink to its content.
            this.contentLayout.setVisibility(View.GONE);
            this.hintText.setVisibility(View.GONE);
            this.hideAds();
            // shrink card
            ViewGroup.LayoutParams layoutParams = cardLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cardLayout.setLayoutParams(layoutParams);
        }

        // Ads
        if (alarmMode == AlarmScheduler.AlarmState.none) {
            if (!AlarmUtils.settingsStore.isAdFree()) {
                this.chooseHouseAd(false);
            }

            // A state that is already shown is left as it is, so repeated setups do not fade the
            // ad in again.
            if ((this.adState == AdState.houseLoaded) || (this.adState == AdState.admobLoaded)) {
                this.showAd();
            }
        } else {
            this.hideAds();
        }

        // 0 is the unset value written by resetIfNone. Any other value is a resource id kept in a
        // static field, so it carries over to later instances.
        if (alarmColor != 0) {
            backgroundImage.setBackgroundResource(alarmColor);
            nameView.setTextColor(activity.getResources().getColor(alarmColor));
            nameView.setText(alarmName);
        }

        // With no alarm active, the disable swipe is detached.
        if (alarmMode == AlarmScheduler.AlarmState.none) {
            disableView.setOnTouchListener(null);
        } else {
            disableView.setOnTouchListener(disableTouchListener);
        }
        // The snooze dial keeps its touch listener in every mode.
        this.snoozeView.setOnTouchListener(snoozeTouchListener);
        // snoozePressed is cleared only here, on a full setup; a repeated setNewAlarm returns
        // early and leaves it set.
        disablePressed = false;
        snoozePressed = false;

        return true;
    } // setNewAlarm

    /**
     * One listener of each kind per helper; every full setup attaches them again.
     */
    View.OnTouchListener snoozeTouchListener = new ClockDialTouchListener(this);
    View.OnTouchListener disableTouchListener = new ClockSwipeTouchListener(this);

    /**
     * Evaluating also writes the height to the view's layout params, so the animated value resizes
     * the view each frame: fraction 0.5 from 100 to 300 sets 200.
     */
    public class HeightEvaluator extends IntEvaluator {
        private View view;

        public HeightEvaluator(View view) {
            this.view = view;
        }

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            // IntEvaluator returns start + fraction × (end − start), truncated to an int.
            Integer newHeight = super.evaluate(fraction, startValue, endValue);

            // apply the interpolated height
            ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
            layoutParams.height = newHeight;
            this.view.setLayoutParams(layoutParams);

            return newHeight;
        }
    }

    /**
     * Moves a loaded state to shown and fades the slot in over 600 ms after 400 ms. Calling it
     * again while shown only logs.
     */
    final void showAd() {
        switch (this.adState) {
            // With nothing loaded, only an error is logged and the state is unchanged.
            case doNotShow:
                PersistentLog.log("ERROR: ad shown but nothing loading");
                break;

            case houseLoaded:
                PersistentLog.log("house shown");
                this.adState = AdState.houseShown;
                this.houseAdLayout.setVisibility(View.VISIBLE);
                this.houseAdLayout.setAlpha(0);
                this.houseAdLayout.animate().alpha(1f).setStartDelay(400).setDuration(600).start();
                break;

            case admobLoaded:
                PersistentLog.log("admob shown");
                this.adState = AdState.admobShown;

                if (this.adView != null) {
                    this.adView.resume();
                }

                this.adContainer.setVisibility(View.VISIBLE);
                this.adContainer.setAlpha(0);
                this.adContainer.animate().alpha(1f).setStartDelay(400).setDuration(600).start();
                break;

            case houseShown:
                PersistentLog.log("house ad already showing");
                break;

            case admobShown:
                PersistentLog.log("admob ad already showing");
                break;
        } // switch
    } // showAd

    /**
     * Guarded like disableAlarm. A pre-alarm uses its own snooze and stops the notifier, while any
     * other mode snoozes to the limit-adjusted time and shows the snoozed notice.
     */
    final void snoozeAlarm() {
        if (snoozePressed) {
            PersistentLog.log("skipping snooze because it was already pressed");
            return;
        } else {
            snoozePressed = true;
        }

        PersistentLog.logAt(">Snoozed Alarm", PersistentLog.NO_ID);

        if (snoozeSensor != null) {
            snoozeSensor.stopListening();
            snoozeSensor = null;
        }

        // snooze the alarm
        if (alarm != null) {
            if (alarmMode == AlarmScheduler.AlarmState.preAlarm) {
                // pre-alarm snooze
                alarm.snoozePreAlarm();
                PersistentLog.logAt("Pre-Alarm " + alarm.getAlarmId() + " snoozed at ", PersistentLog.NO_ID);
                AlarmUtils.notifier.stop("ActivityAlarmHelper.snoozeAlarm", true);
            } else {
                // regular snooze
                alarm.snoozeAlarm(alarm.applySnoozeLimit(System.currentTimeMillis(), alarm.computePreviousTimeWithOffset(System.currentTimeMillis(), true, false)));
                PersistentLog.logAt("Alarm " + alarm.getAlarmId() + " snoozed at ", PersistentLog.NO_ID);
                // After a regular snooze, the notifier continues the pre-alarm for this alarm.
                AlarmUtils.notifier.continuePreAlarm(alarm, "ActivityAlarmHelper.snoozeAlarm");
            }

            // With keepOn the screen stays lit through the snooze; any other setting lets it turn
            // off.
            if (alarm.settings.getIndex(AppSettings.AlarmField.alertDisplay.ordinal()) == AppSettings.AlertDisplay.keepOn.ordinal()) {
                AlarmUtils.acquireScreenWakeLock(activity);
            } else {
                AlarmUtils.releaseScreenWakeLock();
            }
        }

        // Runs even when alarm is null.
        AlarmUtils.alarmRegistry.rescheduleAlarm(alarmIndex);

        lastMode = alarmMode;
        // resume reloads the phase, so the screen shows the snoozed state.
        resume();
    } // snoozeAlarm

    /**
     * Every result goes to billing, and no default handler runs afterwards.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AlarmUtils.settingsStore.billing.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the static color and name, and reports whether the mode was none. Nulling the mode
     * makes the next setNewAlarm record a null last mode.
     */
    public boolean resetIfNone() {
        boolean alarmModeIsNone = false;
        // Cleared whatever the mode, so a later setup with no alarm leaves the background and name
        // untouched.
        alarmColor = 0;
        alarmName = "";

        if (alarmMode == AlarmScheduler.AlarmState.none) {
            // reset the alarm mode so it is set up again
            alarmMode = null;
            alarmModeIsNone = true;
        }

        return alarmModeIsNone;
    }

    /**
     * Nulling adView and resetting the state make every later ad path skip AdMob.
     */
    public void destroy() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }

        adState = AdState.doNotShow;

        if (snoozeSensor != null) {
            snoozeSensor.stopListening();
            snoozeSensor = null;
        }

        // Usage counts, such as the disable count, are committed to their store when the screen
        // goes away.
        AlarmUtils.usageStats.store.commit();
    } // destroy

    /**
     * Dropping the handler cancels all pending refresh and poll tasks; resume creates a new one.
     */
    public void pause() {
        // The AdMob view is paused along with the activity; resume restarts it only while it is
        // the slot on screen.
        if (this.adView != null) {
            this.adView.pause();
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    /**
     * Both runnables are created once per helper and posted again on every resume.
     */
    Runnable delayedUpdateTask = new PeriodicRefreshRunnable(this);
    /**
     * Posted without delay on each resume, in every mode.
     */
    Runnable refreshTask = new AlarmTickRunnable(this);

    public void resume() {
        // Alarm and pre-alarm set the range at once and fade the knob in over 3 s. Other modes
        // tween over 1 s from the previous mode, and only when there was one.
        if (setNewAlarm() || firstRun) {
            boolean show24h = AlarmUtils.is24HourMode(activity);

            // Covers none, snooze and preAlarmSnooze.
            if ((alarmMode != AlarmScheduler.AlarmState.alarm) && (alarmMode != AlarmScheduler.AlarmState.preAlarm)) {
                if (lastMode != null) {
                    // tween out from the previous mode
                    this.snoozeView.setRange(lastMode, alarmMode, alarm == null ? false : alarm.isSnoozeFlipOn(), alarm == null ? false : alarm.isSnoozeAllowChangeDuring(), show24h, 1000);
                }
            } else {
                this.snoozeView.setRange(lastMode, alarmMode, alarm == null ? false : alarm.isSnoozeFlipOn(), alarm == null ? false : alarm.isSnoozeAllowChangeDuring(), show24h, 0);

                // animate in the snooze knob
                this.snoozeView.animateShow(3000);
            }
        }

        // Recorded after setup, so the next call sees this phase as the previous one.
        lastMode = alarmMode;
        firstRun = false;

        // Clears anything still queued, so repeated resumes never stack the periodic tasks.
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        // The poll task runs only with no alarm active and the disable view shown.
        if (alarmMode == AlarmScheduler.AlarmState.none) {
            if (this.disableView.getIsIn()) {
                handler.postDelayed(new PollTaskRunnable(this), 1000);
            }
        } else {
            // animate the disable view in
            this.disableView.animateShow(0);
        }

        boolean listenForSensor = false;
        // Only alarm and pre-alarm turn on the flip-to-snooze sensor; every active mode schedules
        // the periodic update after 500 ms.
        switch (alarmMode) {
            case alarm:
                // Ringing restarts the ring timer on every resume, not only on the first setup.
                alarm.setRingingStartedTime(System.currentTimeMillis());
                listenForSensor = true;
                handler.postDelayed(delayedUpdateTask, 500);
                break;

            case none:
                // When no alarm was ever set, only a log line is written.
                if (alarm != null) {
                    alarm.setRingingStartedTime(0);
                } else {
                    PersistentLog.log("ActivityAlarmHelper with mode == none and alarm == -1");
                }
                break;

            // This case and the two below use alarm without a null check, so an active mode needs
            // alarm set by setNewAlarm.
            case preAlarm:
                alarm.setRingingStartedTime(0);
                listenForSensor = true;
                handler.postDelayed(delayedUpdateTask, 500);
                break;

            case preAlarmSnooze:
                alarm.setRingingStartedTime(0);
                handler.postDelayed(delayedUpdateTask, 500);
                break;

            case snooze:
                alarm.setRingingStartedTime(0);
                handler.postDelayed(delayedUpdateTask, 500);
                break;
        }

        // AdMob resumes here only when it is the slot on screen; a loaded but hidden ad stays
        // paused.
        if (this.adView != null) {
            if (adState == AdState.admobShown) {
                adView.resume();
                PersistentLog.log("admob resumed");
            }
        }

        // The refresh task runs straight away in every mode, including none.
        handler.post(refreshTask);

        // listen for the flip to snooze sensor
        if (listenForSensor && (alarm != null) && (snoozeSensor == null) && flipSnoozeEnabled) {
            PersistentLog.log("Flip to snooze Enabled");
            // The sensor stays active until disableAlarm, snoozeAlarm or destroy stops it; pause
            // leaves it listening.
            snoozeSensor = new SnoozeSensorListener(activity, new AlarmChallengeCallback(this), false);
        }
    } // resume
} // AlarmActivityHelper
