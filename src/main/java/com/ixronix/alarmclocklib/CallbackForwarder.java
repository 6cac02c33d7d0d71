package com.ixronix.alarmclocklib;

///////////////////////////////////////////////////////////////////////////////////////////////
class CallbackForwarder implements AudioPlayer.PlaybackCallback {
	/**
	 * Relays playback events to the owner's callback. Only onTrackEnded also calls advance, and only
	 * after the callback has run.
	 */
	final AudioPlayer owner;

	CallbackForwarder(AudioPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onTrackEnded() {
		owner.callback.onTrackEnded();
		owner.advance();
	}

	@Override
	public void onError(String message) {
		owner.callback.onError(message);
	}

	@Override
	public void onStarted() {
		owner.callback.onStarted();
	}

	@Override
	public void onStopped() {
		owner.callback.onStopped();
	}
}
