/*
 * Builds the product list once, in the constructor: the WidgetType names, then the distinct
 * bookmarks of each purchasable audio type, then the remaining tools and clock face products. Each
 * group gets a cache, and the whole list goes to GooglePlayBilling. Ownership checks go from the
 * live inventory to the saved caches and then, with withBundle, to the everything bundle. Every
 * purchase passes through purchase(Activity, String, Listener), which shows a dialog instead when
 * billing is not ready.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The purchase store (AlarmUtils.settingsStore). It owns the billing backend and the saved
 * purchase caches: one on/off entry per WidgetType in generalCache, and one entry per purchasable
 * track or other product in itemCaches. The caches are refreshed from the store's inventory each
 * time it loads (SettingsLoader) and turned on by a finished purchase (PurchaseCacheListener), so
 * the gates also answer before billing is ready or when it cannot be reached.
 */
public class Callbacks {

    /**
     * onLoaded: the purchase state was loaded from the store. onChanged: productId was purchased.
     */
    public interface Listener {
        void onLoaded();

        void onChanged(String productId);
    }

    /**
     * The store's products. The names are the product ids (lower-cased by the billing backend),
     * and the order is the order of generalCache's entries.
     */
    public enum WidgetType {
        adFree,
        everything,
        widget,
        allTonesLoud,
        allTonesWakeHappy,
        allTonesNature
    }

    /**
     * Tools-list kind of the entry that opens the tone picker instead of buying a product.
     */
    public static final String PURCHASE_TYPE = "purchase";

    /**
     * Shown in place of the price until the store has answered.
     */
    public static final String DEFAULT_PRICE_TEXT = "";

    /**
     * The audio types whose tracks are bought one by one; itemCaches[i] holds the tracks of
     * PURCHASED_AUDIO[i], and the last item cache holds the other products.
     */
    static final AppSettings.AudioType[] PURCHASED_AUDIO = new AppSettings.AudioType[]
            {AppSettings.AudioType.alarmPurchased1, AppSettings.AudioType.alarmPurchased2,
                    AppSettings.AudioType.ambientPurchased};

    public AbstractActionHandler billing;
    public PairPreferences generalCache;
    public PairPreferences[] itemCaches;
    /**
     * The screen listener set by addListener; told when the purchase state has loaded.
     */
    public Listener listener;

    /**
     * A saved on/off entry per product id, all off until a load or a purchase turns them on.
     */
    class PurchaseCache extends PairPreferences {
        /**
         * All caches share one preferences file, and prefix keeps their keys apart. Every entry
         * starts off, with ON_OFF_OPTIONS as its choices.
         */
        PurchaseCache(SharedPreferences p, String name, ArrayList<String> productIds) {
            prefs = p;
            editor = p.edit();
            prefix = name;
            count = productIds.size();
            pairs = new PrefPair[count];
            for (int i = 0; i < count; i++) {
                pairs[i] = new PrefPair(productIds.get(i), AppSettings.ON_OFF_OPTIONS, AppSettings.OnOff.off.ordinal());
            }
        }
    }

    public Callbacks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PurchaseCacheFile", Context.MODE_PRIVATE);
        // Collects every id handed to billing, and is also checked to keep already listed ids out
        // of the last cache.
        ArrayList<String> productIds = new ArrayList<>();

        for (WidgetType type : WidgetType.values()) {
            productIds.add(type.name());
        }
        generalCache = new PurchaseCache(prefs, "Purchase Cache", productIds);

        // One cache per purchasable audio type plus one more: with the three types here, indices 0
        // to 2 hold tracks and index 3 holds the other products.
        itemCaches = new PairPreferences[PURCHASED_AUDIO.length + 1];
        for (int i = 0; i < PURCHASED_AUDIO.length; i++) {
            ArrayList<String> tracks = new ArrayList<>();
            for (String track : ResourceIds.audioProvider.getBookmarks(PURCHASED_AUDIO[i])) {
                // A bookmark listed twice within one type gets a single entry.
                if (!tracks.contains(track)) {
                    tracks.add(track);
                }
            }
            itemCaches[i] = new PurchaseCache(prefs, "Purchase Cache " + PURCHASED_AUDIO[i].name(), tracks);
            productIds.addAll(tracks);
        }

        // Products of the tools list and of the clock faces that are not a WidgetType.
        ArrayList<String> others = new ArrayList<>();
        for (AudioProvider.ToolItem item : ResourceIds.audioProvider.getItems(context)) {
            // Skips the tone picker entry, items without a product, ids already known (WidgetType
            // names or tracks) and ids already collected.
            if (!PURCHASE_TYPE.equals(item.kind) && (item.productId != null) && !productIds.contains(item.productId)
                    && !others.contains(item.productId)) {
                others.add(item.productId);
            }
        }
        for (ClockFace face : ResourceIds.audioProvider.loadClockFaces(context)) {
            if ((face.productId != null) && !productIds.contains(face.productId) && !others.contains(face.productId)) {
                others.add(face.productId);
            }
        }
        itemCaches[PURCHASED_AUDIO.length] = new PurchaseCache(prefs, "Purchase Cache products", others);
        productIds.addAll(others);

        // Created only after every cache exists, with the complete id list.
        billing = new GooglePlayBilling(context, productIds, new SettingsLoader(this));
    }

    /**
     * True when the cache holds productId (ignoring case) and it is on.
     */
    static boolean isCachedOn(PairPreferences cache, String productId) {
        // Linear scan. The comparison ignores case, so a lower-cased id from the backend such as
        // adfree still matches the entry adFree.
        for (int i = 0; i < cache.count; i++) {
            if (cache.getName(i).equalsIgnoreCase(productId) && (cache.getIndex(i) == AppSettings.OnOff.on.ordinal())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Owned when the loaded inventory holds the product, or a cache saved it as on; with
     * withBundle, owning "everything" counts too.
     */
    public boolean isPurchased(String productId, boolean withBundle) {
        // Checked first, and isSupported is asked only once billing is ready. Otherwise the saved
        // caches answer, so a product stays owned while the store cannot be reached.
        if (billing.isReady() && billing.isSupported(productId)) {
            return true;
        }
        // Then each saved cache in turn: general, the track caches, then other products.
        if (isCachedOn(generalCache, productId)) {
            return true;
        }
        for (PairPreferences cache : itemCaches) {
            if (isCachedOn(cache, productId)) {
                return true;
            }
        }
        // Recurses once with withBundle false, and never for everything itself, so it cannot loop.
        // For example, isPurchased("widget", true) with nothing owned checks everything once and
        // returns false.
        if (withBundle && !WidgetType.everything.name().equalsIgnoreCase(productId)) {
            return isPurchased(WidgetType.everything.name(), false);
        }
        return false;
    }

    public boolean isPurchased(WidgetType type, boolean withBundle) {
        return isPurchased(type.name(), withBundle);
    }

    public boolean isAdFree() {
        // Owning everything also counts as ad-free.
        return isPurchased(WidgetType.adFree, true);
    }

    /**
     * The store's price text for productId, or DEFAULT_PRICE_TEXT.
     */
    public String getPrice(String productId) {
        return billing.getLabel(productId);
    }

    /**
     * Starts the store's purchase flow. The result comes back through the activity's
     * onActivityResult, forwarded to billing; a purchase turns its cache entry on and then tells
     * listener (which may be null). Before billing is ready, a dialog says the store is not
     * available.
     */
    public void purchase(Activity activity, String productId, Listener listener) {
        // In this case listener is never called.
        if (!billing.isReady()) {
            PersistentLog.log("purchase of " + productId + " while the store is not available");
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.purchase_store_unavailable)
                    .setPositiveButton(android.R.string.ok, new NoOpClickListener(this))
                    .show();
            return;
        }
        billing.start(productId, activity, new PurchaseCacheListener(this, listener));
    }

    public void purchase(Activity activity, WidgetType type, Listener listener) {
        purchase(activity, type.name(), listener);
    }

    /**
     * Buys one track of a purchasable audio type; the track name is its product id.
     */
    public void purchase(Activity activity, AppSettings.AudioType type, String trackName, Listener listener) {
        // Only the three purchasable types start a purchase; a free type is logged and the
        // listener is never told.
        switch (type) {
            case alarmPurchased1:
            case alarmPurchased2:
            case ambientPurchased:
                purchase(activity, trackName, listener);
                break;
            default:
                PersistentLog.log("tried to buy track " + trackName + " of free audio type " + type.name());
                break;
        }
    }

    /**
     * Asks for an item: when it is already owned the listener hears so at once, otherwise it is
     * bought.
     */
    public void requestItem(Activity activity, WidgetType type, Listener listener) {
        // An owned item, including one owned through everything, skips the store. The listener
        // hears onChanged with the type name, so it handles both paths the same way.
        if (isPurchased(type, true)) {
            if (listener != null) {
                listener.onChanged(type.name());
            }
            return;
        }
        purchase(activity, type, listener);
    }

    /**
     * Opens the purchase of a locked item (the widget's unlock dialog).
     */
    public void open(Activity activity, WidgetType type, Listener listener) {
        requestItem(activity, type, listener);
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void addListener(Listener listener) {
        this.listener = listener;
    }

    public void release() {
        // Only clears listener; billing and the caches stay as they are.
        listener = null;
    }
}
