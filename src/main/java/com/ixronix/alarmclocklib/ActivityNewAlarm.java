/*
 * Shows a chooser of three alarm templates whose icons, titles and descriptions come from the
 * audio provider. One shared click listener serves all rows and learns which row was clicked from
 * the index stored in its view tag. Two fonts are loaded from assets and applied to the row text.
 * On first creation only, a pre-draw listener is attached to the header icon; the static
 * transitionSuppressed flag lets onPause skip the exit animation.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityNewAlarm extends Activity {

	/**
	 * Static so it can be set before a transition; while true, onPause drops the exit animation,
	 * and onResume clears it.
	 */
	static boolean transitionSuppressed;
	
	ImageView iconView;
	TextView titleView;
	LinearLayout extraRow;
	
	static final int ITEM_COUNT = 3;
	LinearLayout[] itemRows = new LinearLayout[ITEM_COUNT];
	ImageView[] itemIcons = new ImageView[ITEM_COUNT];
	TextView[] itemTitles = new TextView[ITEM_COUNT];
	TextView[] itemDescriptions = new TextView[ITEM_COUNT];
	
	static final int ITEM_FIRST = 0;
	static final int ITEM_SECOND = 1;
	static final int ITEM_THIRD = 2;
	
	boolean choiceHandled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Both fonts are loaded from assets again on every onCreate.
	    Typeface italicFont = Typeface.createFromAsset(getAssets(), "fonts/robotoitalic.ttf");
	    Typeface lightItalicFont = Typeface.createFromAsset(getAssets(), "fonts/robotolightitalic.ttf");
	    
	    setContentView(ResourceIds.activityNewAlarmLayout);
	    
	    iconView = (ImageView)findViewById(ResourceIds.newAlarmIcon);
	    titleView = (TextView)findViewById(ResourceIds.newAlarmTitle);
	    extraRow = (LinearLayout)findViewById(ResourceIds.newAlarmExtraRow);
	    
	    itemRows[ITEM_FIRST] = (LinearLayout)findViewById(ResourceIds.newAlarmRow1);
	    itemRows[ITEM_SECOND] = (LinearLayout)findViewById(ResourceIds.newAlarmRow2);
	    itemRows[ITEM_THIRD] = (LinearLayout)findViewById(ResourceIds.newAlarmRow3);
	    
	    ((LinearLayout)findViewById(ResourceIds.newAlarmSeparator3)).setVisibility(View.GONE); //third separator
	    AlarmSelectClickListener alarmSelectClickListener = new AlarmSelectClickListener(this);
	    for(int i=0;i<ITEM_COUNT;i++) {
	    	// The tag holds the row index 0 to 2, which the shared listener reads to tell rows
	    	// apart.
	    	itemRows[i].setTag(i);
	    	itemRows[i].setOnClickListener(alarmSelectClickListener);
	    	itemIcons[i] = (ImageView)itemRows[i].findViewById(ResourceIds.rowIcon);
	    	itemTitles[i] = (TextView)itemRows[i].findViewById(ResourceIds.rowTitle);
	    	itemTitles[i].setTypeface(italicFont);
        	itemDescriptions[i] = (TextView)itemRows[i].findViewById(ResourceIds.rowDescription);
        	itemDescriptions[i].setTypeface(lightItalicFont);
        	
	    }
	    // getTemplateCount must not exceed ITEM_COUNT, or the array index fails. Rows past the count keep
	    // their layout defaults.
	    for(int i=0;i<ResourceIds.audioProvider.getTemplateCount();i++) {
	    	itemIcons[i].setImageResource(ResourceIds.audioProvider.getIconRes(i));
	    	itemTitles[i].setText(getString(ResourceIds.audioProvider.getTitleRes(i)));
	    	itemDescriptions[i].setText(getString(ResourceIds.audioProvider.getDescriptionRes(i)));
	    }
	    
	    // Attached only on fresh creation; a recreated activity with saved state skips it.
	    if (savedInstanceState ==null) {
	    	iconView.getViewTreeObserver().addOnPreDrawListener(new NewAlarmPreDrawListener(this));
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Calling overridePendingTransition with zeros removes the animation for the transition
		// that caused the pause.
		if (transitionSuppressed)
			overridePendingTransition(0, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		transitionSuppressed = false;
	}
}
