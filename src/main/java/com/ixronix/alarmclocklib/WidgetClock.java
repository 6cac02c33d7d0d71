/*
 * Home-screen widget provider that shows the next alarm. On an update or a resize, updateWidgets
 * styles each widget's RemoteViews from the stored widget theme and works out its pixel size. It
 * then either draws a bitmap with renderClock or, when the widget purchase check fails, shows the
 * plain text view; both views open ActivityHome on tap. renderClock reads the next alarm from
 * AlarmScheduler's static fields and records the alarm time, colour index and graphic index it
 * used in this class's static fields.
 */
package com.ixronix.alarmclocklib;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WidgetClock extends AppWidgetProvider {
    /**
     * Written by renderClock for the last render; -1 means not set, and both indices are reset to
     * -1 on every render and stay there when no alarm is pending.
     */
    static long alarmTime = -1L;
    static int colorIndex = -1;
    static int graphicIndex = -1;

    /**
     * Builds and pushes a fresh RemoteViews for each id; an empty array changes nothing.
     */
    private void updateWidgets(Context context, int[] appWidgetIds) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), ResourceIds.widget_clock);

            // Get the widget theme
            AppSettings.WidgetTheme theme = AppSettings.WidgetTheme.values()[AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.widgetTheme.ordinal())];

            // The two on-background themes show a solid black or white background behind
            // contrasting text, the plain black and white themes hide the background so only
            // coloured text shows, and any other value falls through to white text.
            switch (theme) {
                case whiteOnBlack:
                    rv.setImageViewResource(ResourceIds.widget_background, android.R.color.black);
                    rv.setViewVisibility(ResourceIds.widget_background, View.VISIBLE);
                    rv.setTextColor(ResourceIds.widget_text,
                            context.getResources().getColor(android.R.color.white));
                    break;
                case blackOnWhite:
                    rv.setImageViewResource(ResourceIds.widget_background, android.R.color.white);
                    rv.setViewVisibility(ResourceIds.widget_background, View.VISIBLE);
                    rv.setTextColor(ResourceIds.widget_text,
                            context.getResources().getColor(android.R.color.black));
                    break;
                case black:
                    rv.setViewVisibility(ResourceIds.widget_background, View.INVISIBLE);
                    rv.setTextColor(ResourceIds.widget_text,
                            context.getResources().getColor(android.R.color.black));
                    break;
                case white:
                default:
                    rv.setViewVisibility(ResourceIds.widget_background, View.INVISIBLE);
                    rv.setTextColor(ResourceIds.widget_text,
                            context.getResources().getColor(android.R.color.white));
                    break;
            }

            int widgetHeight = 0;
            int widgetWidth = 0;
            // Widget options exist only from Jelly Bean on; older releases keep both sizes at 0
            // and take the fallback. Width comes from the minimum reported width and height from
            // the maximum reported height, both converted from dp to px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
                widgetWidth = AlarmUtils.dpToPx(context, widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
                widgetHeight = AlarmUtils.dpToPx(context, widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
            }

            // Fall back to a default size
            if (widgetWidth == 0 || widgetHeight == 0) {
                // A 320 dp square, used when either dimension is missing or reported as 0.
                widgetWidth = widgetHeight = AlarmUtils.dpToPx(context, 320);
            }

            // The bitmap image and the text view are shown one at a time: a purchased widget shows
            // the drawn clock, any other shows the text layout.
            boolean adFree = AlarmUtils.settingsStore.isPurchased(Callbacks.WidgetType.widget, true);
            if (adFree) {
                rv.setViewVisibility(ResourceIds.widget_clock_image, View.VISIBLE);
                rv.setViewVisibility(ResourceIds.widget_text, View.INVISIBLE);

                Bitmap bitmap = renderClock(context,
                        widgetWidth,
                        widgetHeight);
                rv.setImageViewBitmap(ResourceIds.widget_clock_image, bitmap);
            } else {
                rv.setViewVisibility(ResourceIds.widget_clock_image, View.INVISIBLE);
                rv.setViewVisibility(ResourceIds.widget_text, View.VISIBLE);
            }

            Intent openAppIntent = new Intent(context, ActivityHome.class);

            // Request code 0 and no flags, so every widget gets the same PendingIntent for this
            // intent.
            PendingIntent openAppPendingIntent =
                    PendingIntent.getActivity(context, 0, openAppIntent, 0);
            rv.setOnClickPendingIntent(ResourceIds.widget_clock_image, openAppPendingIntent);
            // The locked widget shows only its text, so the text opens the app as well.
            rv.setOnClickPendingIntent(ResourceIds.widget_text, openAppPendingIntent);

            // Each widget id gets its own update call inside the loop.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    /**
     * Draws the next alarm as a tinted graphic followed by its time, centred in a width×height
     * bitmap, or the "off" string when nextAlarmMillis is Long.MAX_VALUE.
     */
    public Bitmap renderClock(Context context, int width, int height) {
        alarmTime = AlarmScheduler.nextAlarmMillis;
        colorIndex = -1;
        graphicIndex = -1;
        Calendar cNow = Calendar.getInstance();
        cNow.setTimeInMillis(System.currentTimeMillis());
        Calendar cAlarm = null;
        // Long.MAX_VALUE marks that no alarm is pending, and cAlarm then stays null.
        if (AlarmScheduler.nextAlarmMillis != Long.MAX_VALUE) {
            cAlarm = Calendar.getInstance();
            cAlarm.setTimeInMillis(AlarmScheduler.nextAlarmMillis);
        }

        // scaleBase sets every drawn size. Example: for a 400×300 px widget whose width exceeds
        // 220 dp, 300 becomes 1200; at or under 220 dp it becomes 780. An alarm on another day of
        // the year then takes 80% of it, so 1200 becomes 960.
        int scaleBase = Math.min(width, height);
        if (width > AlarmUtils.dpToPx(context, 220))
            scaleBase = scaleBase * 40 / 10;
        else
            scaleBase = scaleBase * 26 / 10;
        if (AlarmScheduler.nextAlarmMillis != Long.MAX_VALUE
                && cAlarm.get(Calendar.DAY_OF_YEAR) != cNow.get(Calendar.DAY_OF_YEAR))
            scaleBase = scaleBase * 80 / 100; // Shrink when showing the day of week

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The typeface is loaded from assets on every render.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/robotolight.ttf");

        // Get the widget theme
        AppSettings.WidgetTheme theme = AppSettings.WidgetTheme.values()[AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.widgetTheme.ordinal())];

        int textColor;
        int[] alarmColors;
        // Light-text themes use the light alarm tints and dark-text themes the dark ones; both
        // five-entry arrays are indexed by the alarm's stored colour index.
        switch (theme) {
            case whiteOnBlack:
            case white:
                textColor = context.getResources().getColor(android.R.color.white);
                alarmColors = new int[] {
                        R.color.color_orange_light,
                        R.color.color_blue_light,
                        R.color.color_purple_light,
                        R.color.color_green_light,
                        R.color.color_red_light };
                break;
            case blackOnWhite:
            case black:
            default:
                textColor = context.getResources().getColor(android.R.color.black);
                alarmColors = new int[] {
                        R.color.color_orange_dark,
                        R.color.color_blue_dark,
                        R.color.color_purple_dark,
                        R.color.color_green_dark,
                        R.color.color_red_dark };
                break;
        }

        int groupLeft = 0;
        // With scaleBase 1600 these give 192 and 160 px.
        int graphicHeight = scaleBase * 12 / 100;
        int textHeight = scaleBase * 10 / 100;
        int middle = height / 2;

        // Example with scaleBase 1600: graphicHeight 192 gives graphicSize 144, and textHeight 160
        // gives textOffset 160 / 2 * 70 / 100 = 56, so the text baseline sits 56 px below the
        // middle line.
        int graphicSize = graphicHeight * 75 / 100; // Graphics are 75% of their allotted space
        int textOffset = textHeight / 2 * 70 / 100;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(tf);
        paint.setColor(textColor);

        if (AlarmScheduler.nextAlarmMillis != Long.MAX_VALUE) {
            // nextAlarmIndex selects the alarm's settings; its stored colour and graphic indices
            // must lie inside the five-entry and six-entry arrays.
            colorIndex = AlarmUtils.alarmDb.alarmSettings[AlarmScheduler.nextAlarmIndex].getIndex(
                    AppSettings.AlarmField.color.ordinal());
            int alarmColor = alarmColors[colorIndex];

            int[] graphic = {
                    ResourceIds.graphic_0,
                    ResourceIds.graphic_1,
                    ResourceIds.graphic_2,
                    ResourceIds.graphic_3,
                    ResourceIds.graphic_4,
                    ResourceIds.graphic_5 };
            graphicIndex = AlarmUtils.alarmDb.alarmSettings[AlarmScheduler.nextAlarmIndex].getIndex(
                    AppSettings.AlarmField.graphic.ordinal());
            int graphic2 = graphic[graphicIndex];

            String s;
            if (cAlarm != null) {
                SimpleDateFormat sdf;
                // An alarm on the same day of the year shows only its time; any other day adds the
                // short weekday name. In 12-hour mode the pattern h:mma gives, for example,
                // 7:05AM.
                if (AlarmUtils.is24HourMode(context)) {
                    if (cAlarm.get(Calendar.DAY_OF_YEAR) == cNow.get(Calendar.DAY_OF_YEAR))
                        sdf = new SimpleDateFormat("HH:mm");
                    else
                        sdf = new SimpleDateFormat("EEE HH:mm");
                } else {
                    if (cAlarm.get(Calendar.DAY_OF_YEAR) == cNow.get(Calendar.DAY_OF_YEAR))
                        sdf = new SimpleDateFormat("h:mma");
                    else
                        sdf = new SimpleDateFormat("EEE h:mma");
                }
                s = sdf.format(cAlarm.getTime());
            } else
                s = ""; // Should never be null at this point

            paint.setTextSize(textHeight);
            // The group is a graphic box plus a gap of graphicSize / 8, then the text, all
            // centred. Example: text 500 px and graphicSize 144 give totalWidth 500 + 162 = 662;
            // with width 800, groupLeft = 400 − 331 = 69 and the text starts at x = 231.
            int descAdvance = (int) (paint.measureText(s));
            int totalWidth = descAdvance + 9 * graphicSize / 8;
            groupLeft = width / 2 - totalWidth / 2;
            canvas.drawText(s,
                    groupLeft + 9 * graphicSize / 8,
                    middle + textOffset, paint);

            Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), graphic2);
            Rect source = new Rect();
            source.set(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
            Rect dest = new Rect();
            // Graphic is nudged left by 1/80 of scaleBase and centred vertically on middle.
            dest.set(groupLeft
                            - scaleBase / 80,
                    middle - graphicSize / 2,
                    groupLeft
                            + graphicSize
                            - scaleBase / 80,
                    middle
                            + graphicSize / 2);
            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);

            // With a multiplier of 1 the graphic's own colour channels drop to about zero and the
            // tint is added, so each pixel takes roughly the alarm colour while its alpha is kept.
            ColorFilter filter = new LightingColorFilter(1,
                    context.getResources().getColor(alarmColor));
            paint2.setColorFilter(filter);
            canvas.drawBitmap(bitmap2, source, dest, paint2);
        } else {
            paint.setTextSize(textHeight);
            String s = context.getString(R.string.s_off);
            int textWidth = (int)paint.measureText(s);
            // "Off" is centred horizontally by its measured width and uses the same baseline
            // offset as the alarm text.
            canvas.drawText(s, width / 2 - textWidth / 2, middle + textOffset, paint);
        }

        return bitmap;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        // Only the resized widget is redrawn, using the application context.
        Context ctx = context.getApplicationContext();
        updateWidgets(ctx, new int[] { appWidgetId });
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Refreshes every instance registered for this provider rather than only the ids passed
        // in.
        int[] appWidgetIds2=appWidgetManager.getAppWidgetIds(
                new ComponentName(context, WidgetClock.class));
        updateWidgets(context.getApplicationContext(), appWidgetIds2);
    }
}
