/*
 * Audio focus listener held for an AlarmAudioPlayer. Its callback does nothing on any focus
 * change.
 */
package com.ixronix.alarmclocklib;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final AlarmAudioPlayer owner;

    AudioFocusListener(AlarmAudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }
}
