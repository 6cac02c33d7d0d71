/*
 * Checks the Callbacks purchase store, both AlarmUtils.settingsStore and fresh instances built
 * with new Callbacks. It covers the gate checks isPurchased and isAdFree, the saved cache, and the
 * purchase flow. Billing setup answers only when the main looper is idled. Until then a store has
 * no inventory and answers from its saved cache, and a purchase reports the store as unavailable.
 * Once billing has answered, the gates follow the inventory. The listener records what the store
 * reports into heard, so tests can assert the order and content of callbacks. tearDown passes
 * false to j.setOwned for every WidgetType name, lower-cased, and for "timer".
 */
package com.ixronix.alarmclocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.android.trivialdrivesample.util.j;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 22: the purchase store the app's start builds (AlarmUtils.settingsStore over the billing
 * stand-in). Nothing is owned unless a test marks it with j.setOwned.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseStoreTest {

	/**
	 * Entries are in arrival order: "loaded" for onLoaded, and the product id for each onChanged.
	 */
	private final List<String> heard = new ArrayList<>();
	private final Callbacks.Listener listener = new Callbacks.Listener() {
		@Override
		public void onLoaded() {
			heard.add("loaded");
		}

		@Override
		public void onChanged(String productId) {
			heard.add(productId);
		}
	};

	@After
	public void tearDown() {
		for (Callbacks.WidgetType type : Callbacks.WidgetType.values()) {
			j.setOwned(type.name().toLowerCase(), false);
		}
		j.setOwned("timer", false);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gateStaysClosedUntilTheProductIsMarkedOwned() {
		// The listener is added before idling, so the billing answer's onLoaded is the first
		// entry.
		AlarmUtils.settingsStore.addListener(listener);
		idle();
		assertEquals("loaded", heard.get(0));
		assertFalse(AlarmUtils.settingsStore.isPurchased(Callbacks.WidgetType.widget, true));
		assertFalse(AlarmUtils.settingsStore.isAdFree());

		// Owning the widget opens only its own gate. Ad-free stays closed.
		j.setOwned("widget", true);

		assertTrue(AlarmUtils.settingsStore.isPurchased(Callbacks.WidgetType.widget, true));
		assertFalse(AlarmUtils.settingsStore.isAdFree());
	}

	@Test
	public void theEverythingBundleOpensEveryGateOnlyWithBundle() {
		idle();
		j.setOwned("everything", true);

		assertTrue(AlarmUtils.settingsStore.isAdFree());
		// The bundle opens the timer gate only when the second argument is true. With false, the
		// product itself must be owned.
		assertTrue(AlarmUtils.settingsStore.isPurchased("timer", true));
		assertFalse(AlarmUtils.settingsStore.isPurchased("timer", false));
	}

	@Test
	public void savedCacheAnswersOnTheNextStartBeforeBillingIsReady() {
		j.setOwned("adfree", true);
		j.setOwned("loud_siren", true);
		// Idling lets billing answer and the store save both owned products in its cache.
		idle();

		// A new start: the store is built again and billing has not answered yet.
		Application app = RuntimeEnvironment.getApplication();
		j.setOwned("adfree", false);
		j.setOwned("loud_siren", false);
		// A store built without idling has no billing answer yet, so it answers from the cache
		// that was saved. "loud_horn" was never cached and stays closed.
		Callbacks store = new Callbacks(app);
		assertFalse(store.billing.isReady());
		assertTrue(store.isAdFree());
		assertTrue(store.isPurchased("loud_siren", false));
		assertFalse(store.isPurchased("loud_horn", false));

		// Once billing answers, the caches follow the inventory again.
		idle();
		assertFalse(store.isAdFree());
	}

	@Test
	public void purchaseGoesThroughTheHelperAndAnUnpaidFlowOpensNothing() {
		ActivityDummy activity = Robolectric.buildActivity(ActivityDummy.class).setup().get();
		idle();

		// Billing is ready, so the purchase goes to the billing flow. No product is paid for, so
		// nothing is heard, no gate opens and no dialog appears.
		AlarmUtils.settingsStore.purchase(activity, Callbacks.WidgetType.adFree, listener);
		idle();

		assertTrue(heard.isEmpty());
		assertFalse(AlarmUtils.settingsStore.isAdFree());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void purchaseBeforeTheStoreAnswersSaysItIsUnavailable() {
		ActivityDummy activity = Robolectric.buildActivity(ActivityDummy.class).setup().get();
		Callbacks store = new Callbacks(activity);

		// The fresh store has not been idled, so billing is not ready. It shows an alert instead
		// of starting a purchase and calls no listener.
		store.purchase(activity, Callbacks.WidgetType.adFree, listener);

		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void finishedPurchaseTurnsItsCacheOnAndTellsTheCaller() {
		idle();
		// Finishing a purchase for "adFree" passes the id on unchanged to the caller's listener.
		// It turns on the lower-case "adfree" cache entry in generalCache, which opens the ad-free
		// gate.
		new PurchaseCacheListener(AlarmUtils.settingsStore, listener).onChanged("adFree");

		assertEquals("adFree", heard.get(0));
		assertTrue(Callbacks.isCachedOn(AlarmUtils.settingsStore.generalCache, "adfree"));
		assertTrue(AlarmUtils.settingsStore.isAdFree());
	}
}
