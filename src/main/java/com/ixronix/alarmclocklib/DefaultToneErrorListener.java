/*
 * Logs when playback of the default tone fails as well.
 */
package com.ixronix.alarmclocklib;

import android.media.MediaPlayer;

class DefaultToneErrorListener implements MediaPlayer.OnErrorListener {
    final AudioMusicSource activity;

    DefaultToneErrorListener(AudioMusicSource activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        PersistentLog.log("ERROR: DEFAULT TONE FAILED TOO!!!");
        // Returning false tells MediaPlayer the error was not handled, so its completion listener
        // is then called.
        return false;
    }
}
