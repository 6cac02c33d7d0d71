/*
 * Animates the horizontal scale of the host challenge's tile at index to 0 over duration ms; the
 * tile keeps its place in the layout and is only drawn at zero width.
 */
package com.ixronix.alarmclocklib;

class ScaleOutRunnable implements Runnable {
    final FlipStepRunnable host;
    final int index;
    final long duration;

    ScaleOutRunnable(FlipStepRunnable host, int index, long duration) {
        this.host = host;
        this.index = index;
        this.duration = duration;
    }

    @Override
    public void run() {
        host.challenge.tiles[index].animate()
                .scaleX(0f)
                .setDuration(duration)
                .start();
    }
}
