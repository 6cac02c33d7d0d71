/*
 * Lets the user pick a clock-widget theme while WidgetClock.renderClock draws a live preview, then
 * returns the placed widget's id to the home screen. onCreate reads the widget id from the
 * launching intent and wires the theme buttons and Done to listeners. The preview is redrawn on
 * every resume and through refresh. Done pushes one WidgetClock update for that id and finishes
 * with RESULT_OK. A purchase started from the unlock dialog reports back through onActivityResult
 * into the billing object.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Configuration screen of the clock widget (WidgetClock), started by the home screen when a
 * widget is placed. It shows a preview of the widget and the theme choices; when the widget is
 * not owned, a dialog first offers to unlock it. Done updates the widget and hands the widget id
 * back to the home screen; leaving any other way cancels the placement.
 */
public class ActivityClockConfig extends Activity implements View.OnClickListener {
    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no extras, and Done then returns that
     * value.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    ImageView preview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The home screen drops the widget unless RESULT_OK comes back with its id.
        setResult(RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // The layout must be set before the findViewById calls below, which look up the preview
        // and the buttons in it.
        setContentView(ResourceIds.widgetConfigLayout);
        preview = (ImageView) findViewById(ResourceIds.widgetConfigPreview);
        findViewById(ResourceIds.widgetConfigWhiteOnBlack).setOnClickListener(new WhiteOnBlackClickListener(this));
        findViewById(ResourceIds.widgetConfigWhite).setOnClickListener(new WhiteClickListener(this));
        findViewById(ResourceIds.widgetConfigBlack).setOnClickListener(new WidgetThemeClickListener(this));
        findViewById(ResourceIds.widgetConfigDone).setOnClickListener(this);

        // Only on a fresh start. After a recreation such as a rotation, savedInstanceState is
        // non-null, so the unlock dialog is not offered a second time.
        if ((savedInstanceState == null)
                && !AlarmUtils.settingsStore.isPurchased(Callbacks.WidgetType.widget, true)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.widget_unlock_message)
                    .setPositiveButton(R.string.widget_unlock_buy, new ConfigWidgetClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new CancelListener(this))
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawn on every resume, as the next alarm may have changed meanwhile.
        updatePreview();
    }

    /**
     * Draws the widget's bitmap in the stored theme, on the theme's background as WidgetClock sets
     * it. The see-through themes are shown on grey, standing for the home screen behind them. The
     * size is that of a wide widget at the provider's minimum height (xml/widget_clock_info).
     */
    void updatePreview() {
        // The stored int indexes WidgetTheme.values(), so the order of that enum decides which
        // theme a saved value means.
        AppSettings.WidgetTheme theme = AppSettings.WidgetTheme.values()[AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.widgetTheme.ordinal())];
        switch (theme) {
            case whiteOnBlack:
                preview.setBackgroundColor(Color.BLACK);
                break;
            case blackOnWhite:
                preview.setBackgroundColor(Color.WHITE);
                break;
            default:
                preview.setBackgroundColor(Color.GRAY);
                break;
        }
        // A 320 by 110 dp area is converted to this device's pixels before the clock bitmap is
        // rendered at that size.
        Bitmap bitmap = new WidgetClock().renderClock(this, AlarmUtils.dpToPx(this, 320), AlarmUtils.dpToPx(this, 110));
        preview.setImageBitmap(bitmap);
    }

    /**
     * Does the same work as updatePreview and is kept as a separate entry point.
     */
    void refresh() {
        updatePreview();
    }

    /**
     * Done: the widget is drawn in the chosen theme (a theme change alone does not make the alarm
     * scheduler redraw it), and its id goes back to the home screen.
     */
    @Override
    public void onClick(View view) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        // Only the widget being placed is updated. The application context is passed rather than
        // this activity, which finishes a few lines later.
        new WidgetClock().onUpdate(getApplicationContext(), widgetManager, new int[] { appWidgetId });

        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The unlock dialog starts the store's purchase flow, which reports back here.
        if (!AlarmUtils.settingsStore.billing.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
