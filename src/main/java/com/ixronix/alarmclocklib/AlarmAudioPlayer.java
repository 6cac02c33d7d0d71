/*
 * Plays an alarm's tone in three states (alarm, pre-alarm and continued pre-alarm), each with its
 * own fade-in, ducking and vibration. The three public play methods skip a request for the state
 * already playing, then call playAlarmInternal. That method first calls stopInternal, which saves
 * the old position and clears all handler callbacks. It then takes audio focus, reads the tone
 * settings, derives a logarithmic target volume and starts an AudioPlayer with a fade timer. The
 * player, the volume fields and duckFactor are shared by the fade task and setDucked. keepPreAlarm
 * carries over between calls and decides whether playAlarm restarts the tone from the beginning.
 */
package com.ixronix.alarmclocklib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmAudioPlayer {
    /**
     * Used only by the play methods to skip repeated requests; stop sets it to stopped.
     */
    private PlayState state = PlayState.stopped;
    ForegroundNotifier fadeController;
    Context context;
    AlarmManager alarmManager;
    PendingIntent alarmIntent;
    /**
     * Number of ticks in one fade.
     */
    final long fadeStepCount = 50;
    /**
     * startFade sets all four fade fields; the fade runs from fadeStartVolume to targetVolume in
     * fadeStepCount ticks.
     */
    float fadeStartVolume = 1.0f;
    /**
     * Set by startFade or, for an instant tone, straight to targetVolume, so that setDucked can
     * reapply the true level.
     */
    float currentVolume = 1.0f;
    float targetVolume = 1.0f;
    /**
     * 1.0 when not ducked and 0.1 when ducked; every volume passed to the player is multiplied by
     * it.
     */
    float duckFactor = 1.0f;
    int fadeStep = 0;
    AlarmBase currentAlarm = null;
    AudioPlayer player = null;
    AppSettings.ToneSettings alarmSettings = null;
    /**
     * True after a pre-alarm or continued pre-alarm, so the next playAlarm keeps the saved
     * playback position instead of resetting it to 0.
     */
    boolean keepPreAlarm = false;
    AudioManager audioManager = null;
    Vibrator vibrator = null;
    AlarmInfo alarmListener = null;
    /**
     * This one Timer runs both the fade ticks and the vibration timeout.
     */
    Timer fadeTimer = new Timer();
    TimerTask fadeTask = null;
    TimerTask vibrateTask = null;
    /**
     * Holds the give-up runnable and the vibrator stop runnable; stopInternal removes everything
     * posted to it.
     */
    Handler handler = new Handler();
    final AudioFocusListener focusListener = new AudioFocusListener(this);
    Runnable pendingRunnable = null;
    Runnable stopRunnable = null;
    Runnable autoStopRunnable = null;

    public enum PlayState {
        alarm,
        preAlarm,
        continuePreAlarm,
        stopped
    }

    public AlarmAudioPlayer(Context context) {
        this.context = context;
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    // maps a linear level in [0,1] onto a logarithmic volume curve
    float logarithmicVolume(float value) {
        float referenceValue = 31.0f;
        // Worked values: 0 gives 1 - ln31/ln31 = 0, 1 gives 1 - ln1/ln31 = 1, and 0.5 gives 1 -
        // ln16/ln31 ≈ 0.19, so the low half of the linear range stays quiet.
        return (float) (1.0 - Math.log(referenceValue - value * (referenceValue - 1.0f)) / Math.log(referenceValue));
    }

    private void startFade(float startVolume, float endVolume, long fadeMs) {
        // The fade is split into 50 ticks, so a 3000 ms fade ticks every 60 ms. A fadeMs below 50
        // would make the period 0, which scheduleAtFixedRate rejects. The only caller passes at
        // least 3000 ms.
        long tickMs = fadeMs / fadeStepCount;
        fadeStartVolume = startVolume;
        currentVolume = fadeStartVolume;
        targetVolume = endVolume;
        fadeStep = 0;
        // The old task is cancelled so that two fades never share the timer and fight over
        // currentVolume.
        if (fadeTask != null) {
            fadeTask.cancel();
        }
        fadeTask = new RefreshTask(this);
        fadeTimer.scheduleAtFixedRate(fadeTask, 0, tickMs);
    }

    private void playAlarmInternal(AlarmBase alarm, PlayState newState) {
        // The previous tone's position is saved and its player released before the new settings
        // are read or a new player is made.
        stopInternal("ServiceAudio.playAlarmInternal");
        requestAudioFocus();
        // Ducking from an earlier tone does not carry over into the new one.
        duckFactor = 1.0f;
        currentAlarm = alarm;
        state = newState;
        boolean alarmMode = false;
        // The alarm state reads its tone entry through toAlarmIndex; both pre-alarm states read
        // theirs through toToneIndex.
        if (newState == PlayState.alarm) {
            alarmMode = true;
            alarmSettings = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toAlarmIndex(alarm.getAlarmId())];
        } else {
            alarmSettings = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toToneIndex(alarm.getAlarmId())];
        }
        // The level is scaled before the log mapping. For volume v6, an alarm gives 0.5, which
        // maps to about 0.19; a pre-alarm gives 0.4 × 0.5 = 0.2, which maps to 1 - ln25/ln31 ≈
        // 0.06.
        float scaleFactor = 1.0f;
        switch (newState) {
            case preAlarm:
                scaleFactor = 0.4f;
                break;
            case continuePreAlarm:
                scaleFactor = 0.15f;
                break;
        }
        // get tone audio type, file, category volume level, faderate
        AppSettings.AudioType audioType = AppSettings.AudioType.values()[alarmSettings.getIndex(AppSettings.ToneField.audioType.ordinal())];
        String fileName = alarmSettings.getValue(AppSettings.ToneField.file.ordinal());
        String categoryName = alarmSettings.getValue(AppSettings.ToneField.audioCatagory.ordinal());
        AppSettings.VolumeLevel volume = AppSettings.VolumeLevel.values()[alarmSettings.getIndex(AppSettings.ToneField.volume.ordinal())];
        // The linear fractions rise from 1/18 for veryLow to 1 for full and are then passed
        // through logarithmicVolume.
        switch (volume) {
            case veryLow:
                targetVolume = logarithmicVolume(scaleFactor * (1.0f / 18.0f));
                break;
            case v2:
                targetVolume = logarithmicVolume(scaleFactor * (1.0f / 9.0f));
                break;
            case v3:
                targetVolume = logarithmicVolume(scaleFactor * (1.0f / 6.0f));
                break;
            case v4:
                targetVolume = logarithmicVolume(scaleFactor * (5.0f / 18.0f));
                break;
            case v5:
                targetVolume = logarithmicVolume(scaleFactor * (7.0f / 18.0f));
                break;
            case v6:
                targetVolume = logarithmicVolume(scaleFactor * 0.5f);
                break;
            case v7:
                targetVolume = logarithmicVolume(scaleFactor * (2.0f / 3.0f));
                break;
            case v8:
                targetVolume = logarithmicVolume(scaleFactor * (5.0f / 6.0f));
                break;
            case full:
                targetVolume = logarithmicVolume(scaleFactor * 1.0f);
                break;
        }
        AppSettings.FadeTime fadeRate = AppSettings.FadeTime.values()[alarmSettings.getIndex(AppSettings.ToneField.fade.ordinal())];
        final long fadeIntervalMin = 60000;
        final long fadeIntervalSec30 = 30000;
        final long fadeIntervalSec10 = 10000;
        final long fadeIntervalSec3 = 3000;
        long fadeInterval = fadeIntervalSec3;
        // A continued pre-alarm skips the configured rate, so it always fades in over the default
        // 3000 ms.
        if (newState != PlayState.continuePreAlarm) {
            switch (fadeRate) {
                case sec3:
                    fadeInterval = fadeIntervalSec3;
                    break;
                case sec10:
                    fadeInterval = fadeIntervalSec10;
                    break;
                case sec30:
                    fadeInterval = fadeIntervalSec30;
                    break;
                case min1:
                    fadeInterval = fadeIntervalMin;
                    break;
                case min3:
                    fadeInterval = 3 * fadeIntervalMin;
                    break;
                case min5:
                    fadeInterval = 5 * fadeIntervalMin;
                    break;
                case instant:
                    fadeInterval = 0;
                    break;
            }
        }
        // A disabled alarm returns here after the state, audio focus and target volume are set but
        // before any player is made or fade started.
        if (alarmMode && (alarm.settings.getIndex(AppSettings.AlarmField.alarmEnabled.ordinal()) == AppSettings.OnOff.off.ordinal())) {
            return;
        }
        player = AudioPlayer.create(context, audioType);
        AudioPlayer.PlaybackCallback callbacks = new AlarmAudioCallback(this, newState);
        // A non-empty file name plays that bookmarked file in a loop. Otherwise a tone is loaded
        // from the category. The start volume is 0 when a fade follows, or the full ducked target
        // when the tone is instant.
        if (!fileName.equals("")) {
            player.setBookmark(fileName);
            player.play(callbacks, AudioPlayer.PlaybackMode.loop, true, (fadeInterval == 0) ? (targetVolume * duckFactor) : 0);
        } else {
            // Only the continued pre-alarm passes the saved nextIndex and a final false flag; the
            // other states pass index 0 and true.
            if (newState == PlayState.continuePreAlarm) {
                // ignore fade request on continued pre-alarm audio
                player.load(categoryName, callbacks, true, 0, targetVolume * duckFactor, true, alarmSettings.getInt(AppSettings.ToneField.nextIndex.ordinal()), false);
            } else {
                player.load(categoryName, callbacks, true, (fadeInterval == 0) ? (targetVolume * duckFactor) : 0, targetVolume * duckFactor, true, 0, true);
            }
        }
        // start fade-in timer
        if (fadeInterval != 0) {
            startFade(0, targetVolume, fadeInterval);
        } else {
            currentVolume = targetVolume;
        }
    }

    /**
     * who is only logged. This cancels the fade, stores the player value in nextSeek, releases the
     * player and the audio focus, and clears every pending handler callback, including the give-up
     * timer.
     */
    private void stopInternal(String who) {
        PersistentLog.logAt("    (ServiceAudio.stop called by " + who, PersistentLog.NO_ID);
        if (fadeTask != null) {
            fadeTask.cancel();
            fadeTask = null;
        }
        if (player != null) {
            if (alarmSettings != null) {
                PersistentLog.ignoreLog("    (set nextseek to:" + player.getPosition() + " for alarm " + alarmSettings.prefix);
                // A position of -1 is not stored, so the previously saved nextSeek stays.
                if (player.getPosition() != -1) {
                    // when alarm tone gets stopped, save the current playback position...
                    alarmSettings.setIntAsString(AppSettings.ToneField.nextSeek.ordinal(), player.getPosition());
                }
            }
            player.stop();
            player.pause();
            player = null;
        }
        // This releases the focus taken in requestAudioFocus, so each play/stop pair requests and
        // abandons it once.
        audioManager.abandonAudioFocus(focusListener);
        // Must run before stopVibration, or the stop runnable it posts would be removed as
        // well.
        handler.removeCallbacksAndMessages(null);
        stopVibration();
    }

    private void requestAudioFocus() {
        // The one focus listener is registered again on every call; stopInternal gives the focus
        // up. The alarm stream is then set to its maximum, so loudness is set through the player
        // volume.
        audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_ALARM,
                AudioManager.AUDIOFOCUS_GAIN);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVol, 0);
    }

    // cancels the pending vibration timeout and posts a fresh stop runnable
    final void stopVibration() {
        if (vibrateTask != null) {
            vibrateTask.cancel();
        }
        if (stopRunnable != null) {
            handler.removeCallbacks(stopRunnable);
        }
        // The stop runnable is kept in a field so that a later playAlarm or stopVibration can
        // remove it before it runs.
        stopRunnable = new VibratorStopRunnable(this);
        handler.post(stopRunnable);
    }

    public AudioPlayer getPlayer() {
        return player;
    }

    /**
     * When keepPreAlarm is true the field is left as it was. A stop during a pre-alarm then still
     * lets the following playAlarm resume from the saved position.
     */
    public void stop(String who, boolean keepPreAlarm) {
        state = PlayState.stopped;
        if (!keepPreAlarm) {
            this.keepPreAlarm = false;
        }
        stopInternal(who);
    }

    /**
     * Ducking also stops vibration, and un-ducking does not restart it. Only the volume is
     * restored.
     */
    public void setDucked(boolean newDucked, String who) {
        if (newDucked) {
            stopVibration();
            duckFactor = 0.1f;
            PersistentLog.log("    (alarm volume ducked by " + who);
        } else {
            duckFactor = 1.0f;
            PersistentLog.log("    (alarm volume un-ducked by " + who);
        }
        // force volume update now
        if (player != null) {
            // Both the current level and the scale are pushed at once, so the change is audible
            // without waiting for the next fade tick.
            player.setVolume(currentVolume * duckFactor);
            player.setVolumeScale(duckFactor);
        }
    }

    public void playAlarm(AlarmBase alarm, String who) {
        if (state == PlayState.alarm) {
            PersistentLog.log("    (already in alarm, ignoring command)");
            return;
        }
        // always play from beginning when transitioning from off to alarm state
        if (!keepPreAlarm) {
            // reset playback position to start of file
            AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toToneIndex(alarm.getAlarmId())].setIntAsString(AppSettings.ToneField.nextSeek.ordinal(), 0);
        }
        keepPreAlarm = false;
        PersistentLog.logAt("    (playAlarm called by " + who, PersistentLog.NO_ID);
        playAlarmInternal(alarm, PlayState.alarm);
        // start countdown for alarm give-up
        if (autoStopRunnable != null) {
            handler.removeCallbacks(autoStopRunnable);
        }
        autoStopRunnable = new AlarmGiveUpRunnable(this, alarm);
        handler.postDelayed(autoStopRunnable, alarm.getAlarmEndTime(0));
        // start alarm vibration if configured
        PairPreferences alarmSettings = AlarmUtils.alarmDb.alarmSettings[alarm.getAlarmId()];
        // Each pattern is an Android vibrate pattern: a delay, then alternating on and off times
        // in ms. Repeat index 0 loops it, so "full" waits 200 ms, vibrates 800 ms, and starts
        // over.
        if (alarmSettings.getIndex(AppSettings.AlarmField.alarmVibeEnabled.ordinal()) == AppSettings.OnOff.on.ordinal()) {
            long[] vibrationTiming;
            AppSettings.PulseStyle vibePattern = AppSettings.PulseStyle.values()[alarmSettings.getIndex(AppSettings.AlarmField.alarmVibePulse.ordinal())];
            switch (vibePattern) {
                case full:
                    vibrationTiming = new long[2];
                    vibrationTiming[0] = 200;
                    vibrationTiming[1] = 800;
                    break;
                case varied:
                    vibrationTiming = new long[4];
                    vibrationTiming[0] = 500;
                    vibrationTiming[1] = 1000;
                    vibrationTiming[2] = 500;
                    vibrationTiming[3] = 300;
                    break;
                case shortPulse:
                    vibrationTiming = new long[2];
                    vibrationTiming[0] = 150;
                    vibrationTiming[1] = 300;
                    break;
                case longPulse:
                    vibrationTiming = new long[2];
                    vibrationTiming[0] = 1000;
                    vibrationTiming[1] = 1000;
                    break;
                default:
                    vibrationTiming = new long[0];
            }
            // get reference to vibrator
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // The old timeout and the posted stop runnable are cleared so they cannot cut off the
            // vibration about to start.
            if (vibrateTask != null) {
                vibrateTask.cancel();
            }
            if (stopRunnable != null) {
                handler.removeCallbacks(stopRunnable);
            }
            // start vibrate
            PersistentLog.log("    (Vibrator ON");
            vibrator.vibrate(vibrationTiming, 0);
            // start timer to auto-stop vibrate
            vibrateTask = new AlarmTimerTask(this);
            // The timeout task runs after 1000 × 60 × 3 = 180000 ms, which is 3 minutes.
            fadeTimer.schedule(vibrateTask, 1000 * 60 * 3);
        }
    }

    /**
     * Sets keepPreAlarm so a following playAlarm keeps this tone's position. The position itself
     * is reset to 0 so the pre-alarm starts from the beginning.
     */
    public void playPreAlarm(AlarmBase alarm, String who) {
        if (state == PlayState.preAlarm) {
            PersistentLog.log("    (already in preAlarm, ignoring command");
            return;
        }
        keepPreAlarm = true;
        // reset playback position to start of file
        AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toToneIndex(alarm.getAlarmId())].setIntAsString(AppSettings.ToneField.nextSeek.ordinal(), 0);
        PersistentLog.log("    (playPreAlarm " + who);
        playAlarmInternal(alarm, PlayState.preAlarm);
    }

    /**
     * Playback always stops first. It resumes quietly only if both snoozePreAlarm and
     * preAlarmEnabled are on; otherwise the state becomes stopped. keepPreAlarm is set true in
     * either case.
     */
    public void continuePreAlarm(AlarmBase alarm, String who) {
        if (state == PlayState.continuePreAlarm) {
            PersistentLog.log("    (already in continuePreAlarm, ignoring command");
            return;
        }
        keepPreAlarm = true;
        stopInternal("continuePreAlarm called by " + who);
        if ((alarm.settings.getIndex(AppSettings.AlarmField.snoozePreAlarm.ordinal()) == AppSettings.OnOff.on.ordinal())
                && (alarm.settings.getIndex(AppSettings.AlarmField.preAlarmEnabled.ordinal()) == AppSettings.OnOff.on.ordinal())) {
            playAlarmInternal(alarm, PlayState.continuePreAlarm);
        } else {
            state = PlayState.stopped;
        }
    }
}
