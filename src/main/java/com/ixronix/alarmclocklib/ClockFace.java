/*
 * Plain data holder with public, mutable fields that the constructor sets all at once; nothing
 * here checks, copies or formats the values.
 */
package com.ixronix.alarmclocklib;

/**
 * One purchasable item as the app module describes it: the clock faces of the tools list
 * (AlarmUtils.clockFaces) and the house ads of the alarm screen. Filled by the audio provider.
 */
public class ClockFace {
	/**
	 * The same enum supplies the purchase keys passed to the settings store, such as adFree and
	 * the tone packs.
	 */
	public Callbacks.WidgetType type;
	public String productId;
	public int imageResource;
	public String title;
	// Formatted with the store's text for argumentKey, e.g. a price.
	public String descriptionFormat;
	public String argumentKey;
	// Chance of being picked as the house ad; 0 or less never shows.
	public float weight;

	public ClockFace(Callbacks.WidgetType type, String productId, int imageResource, String title,
			String descriptionFormat, String argumentKey, float weight) {
		this.type = type;
		this.productId = productId;
		this.imageResource = imageResource;
		this.title = title;
		this.descriptionFormat = descriptionFormat;
		this.argumentKey = argumentKey;
		this.weight = weight;
	}
}
