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
		owner.owner.fadeStep++;
		// Progress is fadeStep/50, so step 25 passes 0.5 to the curve. The result is scaled from
		// fadeStartVolume to targetVolume.
		float curved = owner.owner.logarithmicVolume(owner.owner.fadeStep / 50.0f);
		owner.owner.currentVolume = curved
				* (owner.owner.targetVolume - owner.owner.fadeStartVolume)
				+ owner.owner.fadeStartVolume;
		
		// Snap to the target and stop once close enough
		if (owner.owner.currentVolume > owner.owner.targetVolume * 0.99f) {
			owner.owner.currentVolume = owner.owner.targetVolume;
			owner.owner.fadeTask.cancel();
		}

		if (owner.owner.player != null) {
			// The duck factor is applied on top of the fade volume.
			owner.owner.player.setVolume(owner.owner.currentVolume * owner.owner.duckFactor);
		}
    }
}
