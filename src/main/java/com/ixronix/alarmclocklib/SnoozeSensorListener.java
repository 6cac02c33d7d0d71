package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Uses the accelerometer to detect either shaking or a flip of the device and reports through
 * SnoozeCallback. The constructor registers at game rate for shake mode or at normal rate for flip
 * mode, and shows a toast if no sensor manager or accelerometer exists; stopListening unregisters.
 * In shake mode each event adds a speed, measured in g per millisecond, to a running total passed
 * to onMotion. In flip mode the first samples calibrate the resting orientation. Holding the
 * dominant axis reversed for more than 300 ms then calls onSnooze once.
 */
public class SnoozeSensorListener implements SensorEventListener {
    private Activity activity;
    private SnoozeCallback callback;
    private boolean shakeMode;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Null until the first flip-mode sample. It holds the sum of two samples, which is then halved
     * into their average.
     */
    private float[] calibration = null;
    /**
     * Values 0 and 1 collect samples, 2 finalizes the calibration, and anything above 2 means
     * detection is running.
     */
    private int sampleCount = 0;
    /**
     * Axis index 0, 1 or 2 for x, y or z, chosen as the largest calibrated magnitude.
     */
    private int dominantAxis;
    /**
     * 0 means no reversed reading is in progress; otherwise it holds the time the reversal began.
     */
    private long flipStartTime = 0;
    /**
     * All three at zero means no earlier shake sample exists yet.
     */
    private float lastX = 0, lastY = 0, lastZ = 0;
    private static final int STATE_IDLE = 0;
    private static final int STATE_CALIBRATING = 1;
    private static final int STATE_DETECTING = 2;
    private static final int STATE_ARMED = 2;
    private boolean registered = false;
    private long eventCount = 0;
    private float motionTotal = 0;
    private long lastEventTime = 0;
    private long lastMotionReport = 0;

    // Callback so the activity is notified when flip completes
    interface SnoozeCallback {
        void onSnooze();
        void onMotion(float speed);
    }

    public SnoozeSensorListener(Activity act, SnoozeCallback cb, boolean isShakeMode) {
        activity = act;
        callback = cb;
        shakeMode = isShakeMode;
        if(sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = null;
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                // Shake mode needs finer timing, so it asks for the faster game rate.
                if(shakeMode) {
                    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                }
                else {
                    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                }
                PersistentLog.ignoreLog("sensorManager registered for AlarmActivity");
                registered = true;
            } else {
                PersistentLog.log("ERROR: No Accelerometer on device!");
                if (shakeMode) {
                    AlarmUtils.showToast(activity, activity.getString(R.string.err_no_shake), true, false);
                }
                else {
                    AlarmUtils.showToast(activity, activity.getString(R.string.err_no_flip_to_snooze), true, false);
                }
                registered = false;
            }
        } else {
            PersistentLog.log("ERROR: No sensor on device!");
            if (shakeMode) {
                AlarmUtils.showToast(activity, activity.getString(R.string.err_no_shake), true, false);
            }
            else {
                AlarmUtils.showToast(activity, activity.getString(R.string.err_no_flip_to_snooze), true, false);
            }
            registered = false;
        }
    }

    /**
     * Sets sensorManager to null, so repeated calls do nothing.
     */
    public void stopListening() {
        if(sensorManager != null) {
            sensorManager.unregisterListener(this);
            PersistentLog.log("sensorManager unregistered for #" + this.hashCode());
            sensorManager = null;
            registered = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        //Not used
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            long eventTime = System.currentTimeMillis();
            float xValue = event.values[0];
            float yValue = event.values[1];
            float zValue = event.values[2];
            float[] values = {xValue, yValue, zValue};
            eventCount++;
            // The first three events are ignored, and processing starts with the fourth.
            if(eventCount > 3) {
                if (shakeMode) {
                    // Skips the first shake sample, which has no previous reading to compare
                    // against.
                    if (lastX != 0 || lastY != 0 || lastZ != 0) {
                        // Equal timestamps would divide by zero below, so those events are
                        // skipped.
                        if (lastEventTime != eventTime) {
                            // Each axis change is measured in g, and changes under 0.07 g count as
                            // zero. For example, a 0.5 m/s² change is about 0.051 g and is
                            // dropped, while 1.0 m/s² is about 0.102 g and is kept.
                            float movedX = Math.abs(xValue - lastX) / SensorManager.GRAVITY_EARTH;
                            if (movedX < 0.07f) movedX = 0;
                            float movedY = Math.abs(yValue - lastY) / SensorManager.GRAVITY_EARTH;
                            if (movedY < 0.07f) movedY = 0;
                            float movedZ = Math.abs(zValue - lastZ) / SensorManager.GRAVITY_EARTH;
                            if (movedZ < 0.07f) movedZ = 0;
                            float movedXYZ = (float) Math.sqrt(movedX * movedX + movedY * movedY + movedZ * movedZ);
                            // Example: 0.3 g and 0.4 g give a magnitude of 0.5 g; over 20 ms that
                            // is 0.025 per millisecond.
                            float movedPerMillisec = movedXYZ / (eventTime - lastEventTime);
                            // The total only grows here, so onMotion receives the accumulated
                            // motion rather than this event's speed.
                            motionTotal += movedPerMillisec;
                            if (eventTime - lastMotionReport > 50) {
                                if (callback != null) {
                                    callback.onMotion(motionTotal);
                                }
                            }
                        }
                    }
                    lastX = xValue;
                    lastY = yValue;
                    lastZ = zValue;
                } else {
                    if (sampleCount > 2) {
                        // Use the axis that was farthest from 0 during calibration.
                        float ratio = values[dominantAxis] / calibration[dominantAxis];
                        // Below -0.5 means the axis changed sign while keeping at least half its
                        // calibrated magnitude.
                        if (ratio < -0.5f) {
                            // The timer starts on the first reversed reading and is not restarted
                            // by later ones.
                            if (flipStartTime == 0) {
                                flipStartTime = eventTime;
                            }
                        } else {
                            // If it dips in any direction, cancel.
                            flipStartTime = 0;
                        }

                        // stopListening runs first so no more events arrive, and nulling the
                        // callback keeps onSnooze to a single call.
                        if ((eventTime - flipStartTime) > 300 && flipStartTime > 0) {
                            stopListening();
                            PersistentLog.logAt("Snooze from flip for activity #" + this.hashCode(), PersistentLog.NO_ID);
                            if (callback != null) {
                                callback.onSnooze();
                                callback = null;
                            }
                        }
                    } else if (sampleCount < 2) {
                        if (sampleCount == 0) {
                            calibration = new float[]{xValue, yValue, zValue};
                        } else {
                            calibration[0] += xValue;
                            calibration[1] += yValue;
                            calibration[2] += zValue;
                        }
                        sampleCount++;
                    } else {
                        calibration[0] /= 2;
                        calibration[1] /= 2;
                        calibration[2] /= 2;

                        // Ties fall through to z. For example, a calibration of (0.2, 0.1, 9.7)
                        // selects axis 2.
                        if ((Math.abs(calibration[0]) > Math.abs(calibration[1])) && (Math.abs(calibration[0]) > Math.abs(calibration[2]))) {
                            dominantAxis = 0;
                        } else if ((Math.abs(calibration[1]) > Math.abs(calibration[0])) && (Math.abs(calibration[1]) > Math.abs(calibration[2]))) {
                            dominantAxis = 1;
                        } else {
                            dominantAxis = 2;
                        }
                        sampleCount++;
                    }
                }
            }
            // Updated on every accelerometer event, including the three skipped ones.
            lastEventTime = System.currentTimeMillis();
        }
    }
}
