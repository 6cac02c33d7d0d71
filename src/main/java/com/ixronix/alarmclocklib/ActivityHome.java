/*
 * Runs the app's main screen: three action-bar tabs for clock, alarms and tools, kept in step with
 * a swipeable pager by the nested TabsPagerAdapter, plus a banner ad and an animated bottom strip.
 * A tap or a swipe reaches onTabSelected, which stores the current tab in static state, sets
 * action-bar transparency and passes the tab to recordTabView for usage timers and a delayed help
 * runnable. Static fields hold state that can be set from outside the instance: pending dialogs, a
 * back-press override, a suppressed transition and the running tool. onPause and onResume clear
 * that state, and the ad follows the activity's lifecycle callbacks.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ActivityHome extends FragmentActivity {
	
	/**
	 * Static so other classes can read it; it stays -1 until onTabSelected sets it for the first
	 * time.
	 */
	public static int currentTab=-1;
	Handler	handler;
	// One instance, so a repeated selection replaces the help that is still waiting.
	final HomeHelpRunnable helpRunnable = new HomeHelpRunnable(this);
	
	TextView bottomAd;
	RelativeLayout adHolder;
	
	public static AlarmDialog pendingNamePickerDialog;
	public static PopupDialog pendingPopupDialog;
	public static MinutePickerDialog pendingMinutePickerDialog;
	
	LinearLayout adContainer;
	
	/**
	 * When non-null, onBackPressed runs this instead of the default back handling; onResume clears
	 * it every time.
	 */
	static Runnable backPressRunnable;
	/**
	 * Set by suppressTransition; while true, onPause drops the exit animation. onResume clears it.
	 */
	static boolean transitionSuppressed;
	
	static final String STATE_TAB_NUM = "stateTabNum";
	static final String STATE_RUNNING_TOOL = "stateRunningTool";
	
	/**
	 * -1 means no tool is running. The value is saved and restored across recreation under
	 * STATE_RUNNING_TOOL, and while it is not -1 showBottomAd shows the strip without asking the
	 * popup manager.
	 */
	static int runningTool=-1;
	
	public static final int TAB_CLOCK = 0;
	public static final int TAB_ALARMS = 1;
	public static final int TAB_TOOLS = 2;
	static final int TAB_EXTRA = 3;
	
	public static void applyTransition(Activity callerActivity, int transitionType, boolean backPress) {
	}
	
	public static void setRunningTool(int runningToolIn) {
		runningTool = runningToolIn;
	}
	
	public static void suppressTransition() {
		transitionSuppressed = true;
	}
	
	/**
	 * Finds the platform's own action-bar container by its resource name in the android package,
	 * so updateActionBarAlpha can fade the whole bar at once.
	 */
	private View getActionBarContainer() {
		View v = getWindow().getDecorView();
		int resId = getResources().getIdentifier("action_bar_container", "id", "android");
		return v.findViewById(resId);
	}
	
    /**
     * On each animation frame, writes the interpolated integer into the view's layout height, so a
     * ValueAnimator can grow or shrink the view.
     */
    public class HeightEvaluator extends IntEvaluator {
        private View view;

        public HeightEvaluator(View v) {
            view = v;
        }

        @Override
        public Integer evaluate(float fraction,
                                Integer startValue,
                                Integer endValue) {

            // For example, fraction 0.5 between 0 and 38 gives 19, which becomes the height for
            // that frame.
            int intValue = super.evaluate(fraction, startValue, endValue);

            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = intValue;
            // Setting the params again requests a new layout; changing the field alone would not
            // resize the view.
            view.setLayoutParams(params);

            return intValue;
        }
    }
	
	public void showBottomAd(View.OnClickListener oclListener) {
		// With a running tool the strip is always shown; otherwise it is shown only if the popup
		// manager accepts a bottomAd popup.
		boolean showAd=true;
		if (runningTool!=-1)
			showAd=true;
		else if (!AlarmUtils.usageStats.showPopup(this, AlarmUtils.usageStats.createPopup(this, PopupManager.PopupType.bottomAd, null)))
			showAd=false;
		
		// 38 dp in pixels, rounded to nearest: at density 2.625, 99.75 + 0.5 truncates to 100.
		int newHeightPixels = (int) ((getResources().getDisplayMetrics().density * 38.0f) + 0.5);
		// Animates only from GONE, so a call while the strip is already visible does not restart
		// the animation.
		if (showAd && bottomAd.getVisibility()==View.GONE) {
			if (oclListener!=null)
				bottomAd.setOnClickListener(oclListener);
			bottomAd.setVisibility(View.VISIBLE);
			// Starts at zero height so the first frame does not flash the full strip.
			bottomAd.setHeight(0);
			
			ValueAnimator animator = ValueAnimator.ofObject(new HeightEvaluator(bottomAd), 0, newHeightPixels);
			animator.setDuration(500);
			animator.start();
		}
	}
	
	public void hideBottomAd() {
		// Always shrinks from the full computed height, whatever height the strip has now.
		int newHeightPixels = (int) ((getResources().getDisplayMetrics().density * 38.0f) + 0.5);
		if (bottomAd.getVisibility()==View.VISIBLE) {
			ValueAnimator animator = ValueAnimator.ofObject(new HeightEvaluator(bottomAd), newHeightPixels, 0);
			animator.setDuration(500);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Goes back to GONE only after the animation ends, which lets the GONE check
					// in showBottomAd allow the next show.
					bottomAd.setVisibility(View.GONE);
				}
			});
			animator.start();
		}
	}
		
	public static int clockThemeIndex;
	
	AlarmListAdapter alarmsAdapter;
	ModuleListAdapter toolsAdapter;
	
	public void setAlarmsAdapter(AlarmListAdapter alarmsAdapterIn){
		alarmsAdapter = alarmsAdapterIn;
	}
	
	public void setToolsAdapter(ModuleListAdapter toolsAdapterIn){
		toolsAdapter = toolsAdapterIn;
	}
	/**
	 * Logs instead of throwing when no adapter has been registered yet through setAlarmsAdapter.
	 */
	public void notifyAlarmsAdapterChanged() {
		if (alarmsAdapter!=null)
			alarmsAdapter.notifyDataSetChanged();
		else
			PersistentLog.log("Error: tried ActivityHome.alarmsAdapterNotifyDataSetChanged on null adapter");
	}

	View actionBarContainer;
	
	/**
	 * Fades the bar to 35% opacity only when the clock tab is current and transparency is
	 * requested; every other case fades back to opaque. It does nothing without an adapter or
	 * action bar, or with fewer than two tabs.
	 */
	public void updateActionBarAlpha(boolean clockTabTransparent, boolean isTabSelected) {
		if (tabsAdapter==null)
			return;
		android.app.ActionBar tabsActionBar = tabsAdapter.actionBar;
		if (tabsActionBar==null) {
			return;
		}
		if (tabsActionBar.getTabCount()<=1)
			return;
		if (clockTabTransparent) {
			if (currentTab==ActivityHome.TAB_CLOCK) {
				// The alpha check keeps a bar that is already at its target from starting a new
				// 300 ms animation.
				if (getActionBarContainer().getAlpha()!=0.35f)
					getActionBarContainer().animate().alpha(0.35f).setDuration(300).start();
			}
			else {
				if (getActionBarContainer().getAlpha()!=1.0f)
					getActionBarContainer().animate().alpha(1.0f).setDuration(300).start();
			}
		}
		else {
			if (getActionBarContainer().getAlpha()!=1.0f)
				getActionBarContainer().animate().alpha(1.0f).setDuration(300).start();
		}
	}
	
	/**
	 * Stops all three tab timers first, so only the timer of the newly selected tab keeps running.
	 */
	public void recordTabView(int tabPos) {
		AlarmUtils.usageStats.stopTimer(PopupManager.PopupKey.clockFragmentTotalTime);
		AlarmUtils.usageStats.stopTimer(PopupManager.PopupKey.toolsFragmentTotalTime);
		AlarmUtils.usageStats.stopTimer(PopupManager.PopupKey.alarmsFragmentTotalTime);
		switch(tabPos) {
    	case ActivityHome.TAB_CLOCK:
    		AlarmUtils.usageStats.incrementCount(PopupManager.PopupKey.clockFragmentCount);
    		AlarmUtils.usageStats.startTimer(PopupManager.PopupKey.clockFragmentTotalTime);
    		AlarmUtils.usageStats.recordTimestamp(PopupManager.PopupKey.clockFragmentSelectedTime);
    		// onPause sets the handler to null, so it is created again here on demand.
    		if (handler==null)
    			handler = new Handler();
    		// Removing before posting leaves only one help callback pending when the clock tab is
    		// selected quickly several times.
    		handler.removeCallbacks(helpRunnable);
    		handler.postDelayed(helpRunnable, 2250);
    		break;
    	case ActivityHome.TAB_ALARMS:
    		AlarmUtils.usageStats.incrementCount(PopupManager.PopupKey.alarmsFragmentCount);
    		AlarmUtils.usageStats.startTimer(PopupManager.PopupKey.alarmsFragmentTotalTime);
    		AlarmUtils.usageStats.recordTimestamp(PopupManager.PopupKey.alarmsFragmentSelectedTime);
    		break;
    	case ActivityHome.TAB_TOOLS:
        	AlarmUtils.usageStats.incrementCount(PopupManager.PopupKey.toolsFragmentCount);
        	AlarmUtils.usageStats.startTimer(PopupManager.PopupKey.toolsFragmentTotalTime);
        	AlarmUtils.usageStats.recordTimestamp(PopupManager.PopupKey.toolsFragmentSelectedTime);
        	break;
    	};
	}
	
	/**
	 * Links tabs and pages both ways: a tab tap reaches onTabSelected, which calls setCurrentItem;
	 * a swipe reaches onPageSelected, which selects the tab and so calls onTabSelected again.
	 * Positions in tabInfos follow the order in which tabs are added.
	 */
	public static class TabsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements
			ActionBar.TabListener, ViewPager.OnPageChangeListener {

		private final FragmentActivity activity;
		public final android.app.ActionBar actionBar;
		private final ViewPager viewPager;
		public final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();

		static final class TabInfo {
			private final Class<?> fragmentClass;
			private final Bundle arguments;

			TabInfo(Class<?> _fragmentClass, Bundle _arguments) {
				fragmentClass = _fragmentClass;
				arguments = _arguments;
			}
		}

		public TabsPagerAdapter(FragmentActivity activity, ViewPager viewPager) {
			super(activity.getSupportFragmentManager());
			this.activity = activity;
			this.actionBar = activity.getActionBar();
			this.viewPager = viewPager;
			viewPager.setAdapter(this);
			viewPager.setOnPageChangeListener(this);
		}
		
		public void addTab(android.app.ActionBar.Tab tab, Class<?> fragmentClass, Bundle arguments) {
			TabInfo tabInfo = new TabInfo(fragmentClass, arguments);
			// The TabInfo tag is how onTabSelected maps a tab back to its pager position.
			tab.setTag(tabInfo);
			tab.setTabListener(this);
			tabInfos.add(tabInfo);
			actionBar.addTab(tab);
			notifyDataSetChanged();
		 }
		 
		@Override
		public int getCount() {
			return tabInfos.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo tabInfo = tabInfos.get(position);
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position;
			// the fragment is built from its class name with the stored arguments.
			return Fragment.instantiate(activity, tabInfo.fragmentClass.getName(),
					tabInfo.arguments);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			actionBar.setSelectedNavigationItem(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			Object tag = tab.getTag();
			// Falls back to the clock tab if no TabInfo matches the tag.
			int thisTab=ActivityHome.TAB_CLOCK;
			for (int i = 0; i < tabInfos.size(); i++) {
				// Compares by reference; each addTab call creates its own TabInfo.
				if (tabInfos.get(i) == tag) {
					viewPager.setCurrentItem(i);
					thisTab = i;
				}
			}
			currentTab = thisTab;
			boolean transparent=false;
			switch(thisTab) {
        	case ActivityHome.TAB_CLOCK:
        		// clockThemeIndex must be a valid index into the provider's theme array.
        		transparent = ResourceIds.audioProvider.getThemes(activity)[ActivityHome.clockThemeIndex].transparentActionBar;
        		break;
        	case ActivityHome.TAB_ALARMS:
        		break;
        	case ActivityHome.TAB_TOOLS:
        		((ActivityHome) this.activity).notifyToolsAdapterChanged();
        		break;
        	};
			((ActivityHome) this.activity).updateActionBarAlpha(transparent, true);
			((ActivityHome) this.activity).recordTabView(thisTab);
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

	}
	
	TabsPagerAdapter tabsAdapter;

	public void notifyToolsAdapterChanged() {
		if (toolsAdapter!=null)
			toolsAdapter.notifyDataSetChanged();
		else
			PersistentLog.log("Error: tried ActivityHome.toolsAdapterNotifyDataSetChanged on null adapter");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to billing; this activity handles no other request codes.
		AlarmUtils.settingsStore.billing.onActivityResult(requestCode, resultCode, data);
	}
	
	ViewPagerMod viewPager;
	
	@Override
	public void onBackPressed() {
		if (backPressRunnable==null)
			super.onBackPressed();
		else
			backPressRunnable.run();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.activityHomeLayout);

		viewPager = (ViewPagerMod) findViewById(ResourceIds.homePager);
		// With three tabs, a limit of 2 keeps every page alive, so no fragment is destroyed when
		// it is two tabs away.
		viewPager.setOffscreenPageLimit(2);
		
		final android.app.ActionBar actionBar;
		com.readystatesoftware.systembartint.SystemBarTintManager barHelper = new com.readystatesoftware.systembartint.SystemBarTintManager(this);

		barHelper.setStatusBarTintEnabled(true);
		barHelper.setStatusBarTintResource(ResourceIds.statusBarTintColor);

		actionBar = getActionBar();
		// Tab navigation mode must be set before tabs are added.
		actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		viewPager.setActionBar(actionBar);
		
		bottomAd = (TextView)findViewById(ResourceIds.bottomAdView);
	    actionBarContainer = getActionBarContainer();
		// The constructor attaches the adapter to the pager and sets it as the page listener, so
		// tabs can only be added after it. Clock, alarms, tools is the order that matches the TAB_
		// constants.
		tabsAdapter = new TabsPagerAdapter(this, viewPager);
		
		tabsAdapter.addTab(actionBar.newTab().setText(getString(R.string.title_section1)),
				ClockFragment.class,
				null);
		tabsAdapter.addTab(actionBar.newTab().setText(getString(R.string.title_section3)),
				AlarmsFragment.class,
				null);
		tabsAdapter.addTab(actionBar.newTab().setText(getString(R.string.title_section2)),
				ToolsListFragment.class,
				null);
		if (savedInstanceState != null) {
	        // Selecting the restored tab fires onTabSelected, which also moves the pager to that
	        // page.
	        actionBar.setSelectedNavigationItem(savedInstanceState.getInt(STATE_TAB_NUM));
	        runningTool = savedInstanceState.getInt(STATE_RUNNING_TOOL);
	    }
		if (handler==null)
			handler = new Handler();
		handler.postDelayed(new HomeResetClickRunnable(this), 1000);

		adContainer = (LinearLayout)findViewById(ResourceIds.adContainerView);
		
		// Ads load only once, here; onResume later only shows or hides the container.
		if (!AlarmUtils.settingsStore.isAdFree())
			loadAd();
		
	}
	
	AdView adView;
	
	/**
	 * Creates the ad view, adds it to the container, builds a request whose options depend on the
	 * stored consent choice, attaches a listener, then loads.
	 */
	public void loadAd() {

		adView = new AdView(this);
		adView.setAdSize(AdSize.c);
		adView.setAdUnitId(AlarmActivityHelper.adUnitId);
		
		adContainer.addView(adView);

		AdRequest.Builder requestBuilder =
				new AdRequest.Builder()
		            .b("B3EEABB8EE11C2BE770B684D95219ECB")
		            .b("6F6C3DB6D56E25709FCADD50488F4C10")
					.b("522D8FF8EF4B8AD6A62383154CB22F4F")
					.b("8696AB19CBA63FB3CBA79D6DF3680BA8")
					.b("BA57A5D0203443ECB1CC08EDD6B39B8C")
					.b("D95E24308DFF14BAB886990CCD3EEB4A")
					.b("17F9DCAA85B9158D4E6358828BE341A1")
					.b("286336E0D7FDEB86429DBBE130043918");
		
		PersistentLog.log("serving ad for: " + AlarmUtils.alarmDb.generalSettings.getValue(AppSettings.GeneralField.gdprConsentBackup.ordinal()));
		// without personalized consent, request non-personalized ads
		switch (AppSettings.ConsentChoice.values()[AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.gdprConsentBackup.ordinal())]) {
		case nonPersonalized:
		// An unset choice is handled like nonPersonalized, so only an explicit other choice gets a
		// request without the extra.
		case unknown:
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			requestBuilder = requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
			break;
		default:
			break;
		}
		AdRequest adRequest = requestBuilder.a();
		
		adView.setAdListener(new HomeAdListener(this));
		
		adView.loadAd(adRequest);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	    if (adView != null) {
	      adView.a();
	    }
	}
	
	

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.c();
	    }
		// Stop the ad and close any pending dialogs.
		// Pending dialogs are dismissed and forgotten, so none outlive the pause.
		if (ActivityHome.pendingNamePickerDialog!=null) {
			AlarmUtils.dismissSafely(ActivityHome.pendingNamePickerDialog);
			ActivityHome.pendingNamePickerDialog=null;
		}
		if (ActivityHome.pendingPopupDialog!=null) {
			AlarmUtils.dismissSafely(ActivityHome.pendingPopupDialog);
			ActivityHome.pendingPopupDialog=null;
		}
		if (ActivityHome.pendingMinutePickerDialog!=null) {
			AlarmUtils.dismissSafely(ActivityHome.pendingMinutePickerDialog);
			ActivityHome.pendingMinutePickerDialog=null;
		}
		// Removing every callback also cancels the pending help runnable and the one posted in
		// onCreate; recordTabView creates a new handler when needed.
		if (handler!=null) {
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
		// Calling overridePendingTransition with zeros here removes the animation for the
		// transition that caused the pause.
		if (transitionSuppressed)
			overridePendingTransition(0, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PersistentLog.logAt(">ActivityHome.onResume()", PersistentLog.NO_ID);
		// Checked on every resume while the ad loads only in onCreate, so ad-free status gained
		// later hides an ad that has already loaded.
		if (AlarmUtils.settingsStore.isAdFree())
			adContainer.setVisibility(View.GONE);
		else
			adContainer.setVisibility(View.VISIBLE);
		if (adView != null) {
			adView.d();
	      }
		// Cleared so that a back override or suppressed transition set before this visit does not
		// carry over.
		backPressRunnable = null;
		transitionSuppressed = false;
		AlarmUtils.alarmRegistry.refreshAlarmsAndWidgets(true, true);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    android.app.ActionBar actionBarLocal = getActionBar();
	    // onCreate reads this index back and selects that tab.
	    outState.putInt(STATE_TAB_NUM, actionBarLocal.getSelectedNavigationIndex());
	    outState.putInt(STATE_RUNNING_TOOL, runningTool);
	}

}
