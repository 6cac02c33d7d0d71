package com.ixronix.alarmclocklib;

/**
 * Animation tick implementation. Steps the volume fade.
 */
class AnimationTick implements Runnable {
	final RefreshTask owner;
	
	AnimationTick(RefreshTask owner) {
		this.owner = owner;
	}

	@Override
    public void run() {
		owner.state.fadeStep++;
		// Progress is fadeStep/50, so step 25 passes 0.5 to the curve. The result is scaled from
		// alarmVolume to targetVolume.
		float curved = owner.state.logarithmicVolume(owner.state.fadeStep / 50.0f);
		owner.state.currentVolume = curved
				* (owner.state.targetVolume - owner.state.alarmVolume)
				+ owner.state.alarmVolume;
		
		// Snap to the target and stop once close enough
		if (owner.state.currentVolume > owner.state.targetVolume * 0.99f) {
			owner.state.currentVolume = owner.state.targetVolume;
			owner.state.fadeTask.cancel();
		}

		if (owner.state.player != null) {
			// The duck factor is applied on top of the fade volume.
			owner.state.player.setVolume(owner.state.currentVolume * owner.state.duckFactor);
		}
    }
}
