/*
 * Handles playback events for an alarm's audio. A track end resets the saved seek position to 0.
 * An error shows a centered long toast. A start in the continuePreAlarm state seeks to the saved
 * position and records the current track index.
 */
package com.ixronix.alarmclocklib;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class AlarmAudioCallback implements AudioPlayer.PlaybackCallback {
	final AlarmAudioPlayer audioPlayer;
	final AlarmAudioPlayer.PlayState state;
	AlarmAudioCallback( AlarmAudioPlayer audioPlayer, AlarmAudioPlayer.PlayState state ) {
		this.audioPlayer = audioPlayer;
		this.state = state;
	}
	@Override public void onTrackEnded() {
		// Without alarm settings there is nowhere to store the reset, so the track end is ignored.
		if( audioPlayer.alarmSettings != null ) {
			audioPlayer.alarmSettings.setIntAsString(
					AppSettings.ToneField.nextSeek.ordinal(), 0
			);
		}
	}
	@Override public void onError(String errorMessage) {
		Context context = audioPlayer.context;
		// The passed message is not shown; every error shows the same audio-not-found string.
		Toast toast = Toast.makeText( context, context.getString( R.string.err_audio_not_found ), Toast.LENGTH_LONG );
		toast.setGravity( Gravity.CENTER, 0,0 );
		toast.show();
	}
	@Override public void onStopped() { }
	@Override public void onStarted() {
		// continue track from where we left off
		if( state == AlarmAudioPlayer.PlayState.continuePreAlarm ) {
			audioPlayer.player.seekTo(
					audioPlayer.alarmSettings.getInt(
							AppSettings.ToneField.nextSeek.ordinal()
					)
			);
			PersistentLog.ignoreLog( "    (set seek to:"
					+ audioPlayer.alarmSettings.getInt(	AppSettings.ToneField.nextSeek.ordinal()) + " for alarm "
					+ audioPlayer.alarmSettings.prefix
			);
			// The index is saved next to the seek position, so the stored position refers to the
			// track that is now playing.
			audioPlayer.alarmSettings.setIntAsString(
					AppSettings.ToneField.nextIndex.ordinal(),
					audioPlayer.player.getCurrentIndex()
			);
		}
	}
}
