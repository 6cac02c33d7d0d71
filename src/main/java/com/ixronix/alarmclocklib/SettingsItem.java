/*
 * Base row of a settings list, holding a title, kind, storage slot and visibility state; getView
 * here just returns convertView. Items that are ColorRowView act as group switches.
 * updateVisibility walks the list in order, giving every item the list and adapter, and shows or
 * hides the items after each switch according to its stored on/off value. refreshVisibility marks
 * a switch's group rows as showing or hiding and redraws the adapter. fadeIn and fadeOut animate a
 * row's alpha and, through pre-draw listeners, its height via HeightEvaluator.
 */
package com.ixronix.alarmclocklib;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class SettingsItem {
    enum ItemKind { header, action, graphic, text, slider }
    /**
     * view and hidden are steady states. refreshVisibility sets showing or hiding on rows that
     * should change, and ExpandOnPreDraw2 sets view once an expand starts.
     */
    public enum Visibility { view, hiding, showing, hidden }
    public enum Position { top, middle, bottom }

    String title;
    ItemKind kind;
    PairPreferences store;
    int groupId; // item appears only if this switch is on
    int settingId; // index in store of this item / switch
    Activity activity;
    Visibility visibility;

    Position position;
    int optionCount; // number of possible values represented by this item

    SettingsItem(Activity activity, PairPreferences store, String title, ItemKind kind,
                 int groupId, int settingId, int optionCount, Position position) {
        this.children = null;
        this.adapter = null;
        this.visibility = Visibility.view;
        this.activity = activity;
        this.title = title;
        this.kind = kind;
        this.groupId = groupId;
        this.settingId = settingId;
        this.optionCount = optionCount;
        this.store = store;
        this.position = position;
    }

    /**
     * The whole list and its adapter, set by setChildren; while children is null,
     * refreshVisibility does nothing.
     */
    SettingsItem[] children;
    ArrayAdapter<?> adapter;

    // remember the whole item list and the adapter showing it
    public void setChildren(SettingsItem[] children, ArrayAdapter<?> adapter) {
        this.children = children;
        this.adapter = adapter;
    }

    /**
     * Single pass in list order. A ColorRowView item sets showChildren from its stored setting, or
     * to true when it has no store. Every other item gets view or hidden from the nearest switch
     * above it, and items before any switch are shown. A switch's own visibility is left
     * unchanged. Example: [switch off, a, b, switch on, c] hides a and b and shows c.
     */
    static void updateVisibility(SettingsItem[] list, ArrayAdapter<?> adapter) {
        boolean showChildren = true;
        for(int i=0; i<list.length; i++) {
            // use this opportunity to setup each one's arrays of children
            list[i].setChildren(list, adapter);
            if(list[i] instanceof ColorRowView)
                showChildren = (list[i].store == null) ? true : (AppSettings.OnOff.values()[
                        list[i].store.getIndex(list[i].settingId)
                ] == AppSettings.OnOff.on);
            else if(showChildren)
                list[i].visibility = Visibility.view;
            else
                list[i].visibility = Visibility.hidden;
        }
    }

    /**
     * Called on a switch item. Every non-switch row with this item's groupId becomes showing when
     * this item's stored value is on, and hiding otherwise; then the adapter redraws. It reads
     * this item's store, so a switch with children set needs a store.
     */
    void refreshVisibility() {
        if(children != null) {
            for (int i=0; i<children.length; i++) {
                if(!(children[i] instanceof ColorRowView)) {
                    if(children[i].groupId == this.groupId) {
                        if (AppSettings.OnOff.values()[store.getIndex(settingId)]
                                == AppSettings.OnOff.on)
                            children[i].visibility = Visibility.showing;
                        else
                            children[i].visibility = Visibility.hiding;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public View getView(LayoutInflater inf, View convertView, ViewGroup parent) { return convertView; }

    public void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Alpha goes from 0 to 1 over 500 ms at once. The height grows from 0 to full over 400 ms on
     * the next pre-draw, once layout has measured the view.
     */
    public void fadeIn(View view) {
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(500).start();
        view.getViewTreeObserver().addOnPreDrawListener(new ExpandOnPreDraw2(this, view));
    }

    /**
     * Alpha goes from 1 to 0 over 500 ms, and the height change is left to a CollapseOnPreDraw
     * listener on the next pre-draw.
     */
    public void fadeOut(View view) {
        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(500).start();
        view.getViewTreeObserver().addOnPreDrawListener(new CollapseOnPreDraw(this, view));
    }

    /**
     * top slides down from one slide distance above while bottom moves down by the same distance,
     * both over 300 ms. bk fades in and its width scales from the left edge to between 5% and 95%,
     * based on value = index/(optionCount-1). With 5 options, index 2 gives value 0.5 and scaleX
     * 0.5·0.9+0.05 = 0.5. Index 0 gives 0.05 and index 4 gives 0.95.
     */
    public void slideInFromAbove(View top, View bottom, View bk) {
        top.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
        int height = activity.getResources().getDimensionPixelSize(ResourceIds.slideDistance);
        top.setTranslationY(-height);
        top.animate().translationY(0f).setDuration(300).start();
        bottom.animate().translationY(height).setDuration(300).start();
        if(bk != null) {
            bk.animate().alpha(1f).setDuration(500).start();
            float value = (float) store.getIndex(settingId) / (optionCount-1);
            bk.setPivotX(0f);
            bk.setScaleX(0f);
            bk.animate().scaleX(value * 0.9f + 0.05f).setDuration(500).start();
        }
    }

    /**
     * top slides up from one slide distance below while bottom moves up by that distance, both
     * over 300 ms; bk only fades out.
     */
    public void slideInFromBelow(View top, View bottom, View bk) {
        top.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
        int height = activity.getResources().getDimensionPixelSize(ResourceIds.slideDistance);
        top.setTranslationY(height);
        top.animate().translationY(0f).setDuration(300).start();
        bottom.animate().translationY(-height).setDuration(300).start();
        if(bk != null)
            bk.animate().alpha(0f).setDuration(500).start();
    }

    /**
     * Integer evaluator that also writes each interpolated value into the view's layout height, so
     * animating between two heights resizes the view frame by frame. For example, from 0 to 200 at
     * fraction 0.25 it sets and returns 50.
     */
    class HeightEvaluator extends IntEvaluator {
        private View view;
        public HeightEvaluator(View view) {
            super();
            this.view = view;
        }

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            int value = super.evaluate(fraction, startValue, endValue);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = value;
            // Setting the params back is what triggers a new layout with the changed height.
            view.setLayoutParams(lp);
            return value;
        }
    }
}
