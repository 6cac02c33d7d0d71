/*
 * Plain data for one alarm notification: id, tag, title, text, icon and the activity class to
 * open. The timestamp is taken at construction and renewed by refreshTimestamp, while kind is left
 * at 0.
 */
package com.ixronix.alarmclocklib;

public class AlarmInfo
{
    public Class activityClass;
    public int  icon;
    public int  id;
    public String tag;
    public String text;
    public String title;
    public long   timestamp;

    public int kind;

    public AlarmInfo(int id, String tag, String title, String text, int icon, Class cls)
    {
		this.id = id;
		this.tag = tag;

        this.title = title;
        this.text = text;
        this.icon = icon;
        this.activityClass = cls;

        this.timestamp = System.currentTimeMillis();
    }

    public void refreshTimestamp()
    {
        this.timestamp = System.currentTimeMillis();
    }
}
