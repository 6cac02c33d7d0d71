/*
 * Callbacks reads the tools items, clock faces and bookmarks of the purchasable audio types to
 * build its purchase caches and product list. Those values become the product ids given to
 * billing.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.Context;

/**
 * The app variant's content, implemented in the app module and set as ResourceIds.audioProvider
 * before AlarmUtils.initialize: group names, alarm templates, clock themes and faces, house ads,
 * tools items and the built-in tones.
 */
public interface AudioProvider {

	/**
	 * One row of the tools list. kind equal to Callbacks.PURCHASE_TYPE opens the tone picker;
	 * otherwise productId is bought, and once owned activityClass (if not null) is started.
	 */
	public static class ToolItem {
		/**
		 * Compared with Callbacks.PURCHASE_TYPE; any other kind with a non-null productId is added
		 * to the store's products.
		 */
		public String kind;
		public String productId;
		public Class<?> activityClass;
		public String title;
		public String subtitle;
		// Price text; for a product it takes the store price as %s.
		public String format;

		public ToolItem(String kind, String productId, Class<?> activityClass, String title, String subtitle,
				String format) {
			this.kind = kind;
			this.productId = productId;
			this.activityClass = activityClass;
			this.title = title;
			this.subtitle = subtitle;
			this.format = format;
		}
	}

	/**
	 * Default group names; index 0 is not used, so at least five entries.
	 */
	String[] getDefaultGroupNames(Context context);

	/**
	 * Fills a new alarm row and its two tone rows from template number mode.
	 */
	void configureAlarm(Context context, AppSettings.AlarmSettings alarm, AppSettings.ToneSettings alarmTone,
			AppSettings.ToneSettings otherTone, int mode);

	/**
	 * Each face's non-null productId also becomes a store product.
	 */
	ClockFace[] loadClockFaces(Context context);

	ClockFace[] getHouseAds(Activity activity);

	ClockSettings[] getThemes(Context context);

	/**
	 * Raw resource of the default tone.
	 */
	int getDefaultToneRes();

	ToolItem[] getItems(Context context);

	/**
	 * Number of new-alarm templates, and their icon, title and description resources.
	 */
	int getTemplateCount();

	int getIconRes(int index);

	int getTitleRes(int index);

	int getDescriptionRes(int index);

	/**
	 * Built-in tones of one type: raw resources, their bookmarks (names), volumes and titles, all
	 * with the same indexing.
	 */
	int[] getResourceIds(AppSettings.AudioType type);

	/**
	 * For the purchasable types each bookmark is also a track's product id, and Callbacks keeps
	 * one entry per distinct bookmark.
	 */
	String[] getBookmarks(AppSettings.AudioType type);

	float[] getVolumes(AppSettings.AudioType type);

	String[] getTitles(Context context, AppSettings.AudioType type);
}
