/*
 * Declares no state or behaviour of its own. Every method is abstract, so each subclass holds its
 * own geometry fields and decides how isFinished, reset and draw relate to them, following the
 * lifecycle in the class note.
 */
package com.ixronix.alarmclocklib;

import android.graphics.Canvas;

/**
 * A background painted behind a clock face (ClockSettings.theme). The view sets the geometry once
 * the size is known, as long as isFinished() says false; reset() makes it wait for a new geometry.
 */
public abstract class Effect {

	/**
	 * Takes no arguments, so a subclass can be built before its view has a size.
	 */
	public Effect() {
	}

	/**
	 * width and height are the view size, centerX and centerY the centre, then the inner, outer and
	 * shadow radii, all in pixels.
	 */
	public abstract void setGeometry(float width, float height, float centerX, float centerY, float innerRadius, float outerRadius, float shadowRadius);

	/**
	 * True once the effect needs no further setGeometry call.
	 */
	public abstract boolean isFinished();

	/**
	 * Forgets the geometry, so nothing is drawn until setGeometry runs again.
	 */
	public abstract void reset();

	/**
	 * scale multiplies the radii; alpha runs from 0 (clear) to 1 (opaque).
	 */
	public abstract void draw(Canvas canvas, float scale, float alpha);
}
