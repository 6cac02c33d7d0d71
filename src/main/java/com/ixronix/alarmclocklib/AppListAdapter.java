/*
 * Adapter that lists installed apps, for example in a selection dialog. Each row first shows the
 * package name. An IconLoadTask then loads the app's icon and label on the thread pool and puts
 * them into the row when it finishes. getAppLabel and getAppPackage read the same list positions
 * the rows show, so a clicked position can be turned back into an app.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
    Activity activity;
    PackageManager packageManager;
    List<ApplicationInfo> apps;

    public AppListAdapter(Activity activity, List<ApplicationInfo> apps, PackageManager packageManager) {
        this.activity = activity;
        this.apps = apps;
        this.packageManager = packageManager;
    }

    /**
     * Reads the label on the calling thread, unlike getView, which loads labels in the background.
     */
    public String getAppLabel(int position) {
        ApplicationInfo info = (ApplicationInfo) getItem(position);
        return packageManager.getApplicationLabel(info).toString();
    }

    public String getAppPackage(int position) {
        ApplicationInfo info = (ApplicationInfo) getItem(position);
        return info.packageName;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Every call inflates a new row, so each row gets its own holder and its own load task.
        convertView = inflater.inflate(android.R.layout.select_dialog_item, null);

        ViewHolder holder = new ViewHolder();
        holder.labelView = (TextView) convertView.findViewById(android.R.id.text1);
        holder.position = position;
        // The package name is shown until the background task replaces it with the app's label.
        holder.labelView.setText(getAppPackage(position));
        // Clears any icon so the row shows only text while the task is still loading.
        holder.labelView.setCompoundDrawables(null, null, null, null);

        // set the label/icon async
        IconLoadTask task = new IconLoadTask(position, holder);
        // THREAD_POOL_EXECUTOR lets several rows load at the same time instead of waiting in line
        // on AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

        return convertView;
    }

    class AppEntry {
        public String label;
        public Drawable icon;
    }

    /**
     * Loads one app's icon and label off the UI thread, then applies them to the holder it was
     * given.
     */
    private class IconLoadTask extends AsyncTask<Void, Void, AppEntry> {
        private int position;
        private ViewHolder holder;

        public IconLoadTask(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        protected AppEntry doInBackground(Void... voids) {
            ApplicationInfo info = (ApplicationInfo) getItem(position);
            AppEntry entry = new AppEntry();
            entry.icon = packageManager.getApplicationIcon(info);
            entry.label = packageManager.getApplicationLabel(info).toString();
            // Bounds must be set because setCompoundDrawables draws the drawable at its set
            // bounds. Here the icon is a 40dp square whatever its own size is.
            entry.icon.setBounds(0, 0, AlarmUtils.dpToPx(activity, 40),
                    AlarmUtils.dpToPx(activity, 40));
            return entry;
        }

        @Override
        protected void onPostExecute(AppEntry entry) {
            // The result is applied only when the holder's position equals the position the task
            // was started for.
            if (holder.position == position) {
                holder.labelView.setCompoundDrawables(entry.icon, null, null, null);
                // Puts 15dp between the icon and the label text.
                holder.labelView.setCompoundDrawablePadding(AlarmUtils.dpToPx(activity, 15));
                holder.labelView.setText(entry.label);
            }
        }
    }

    private class ViewHolder {
        TextView labelView;
        int position;
    }
}
