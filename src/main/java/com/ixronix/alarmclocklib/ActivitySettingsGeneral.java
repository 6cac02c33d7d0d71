/*
 * Builds the general settings screen as a list of rows: two option rows bound to general settings
 * fields, then action rows that each run an ItemClickHandler when tapped. onCreate picks one of
 * four row lists, depending on whether the app is ad-free and on what the consent library's d()
 * returns, and hands it to an ItemArrayAdapter. The inner handler classes open a list of installed
 * apps on a background thread, send a bug report, reset ad consent, open the privacy policy, show
 * audio credits or start the ad-free purchase. Purchase results come back through
 * onActivityResult, which first forwards every result to the billing helper.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.ixronix.alarmclocklib.AppSettings.GeneralField;
import com.ixronix.alarmclocklib.AppSettings.GeneralSettings;
import com.ixronix.alarmclocklib.SettingsItem.Position;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Settings screen
 */
public class ActivitySettingsGeneral extends Activity {
	/**
	 * Request code this screen checks in onActivityResult; when a result arrives with this code
	 * and RESULT_OK, the list is redrawn.
	 */
	static final int REQUEST_CODE = 13;
	static final String SCROLL_INDEX_KEY = "SCROLL_INDEX";
	static final String SETTINGS_TYPE_KEY = "SETTINGS_TYPE";
	
	View rootView = null;
	ListView listView;

	ItemArrayAdapter adapter;
	
	int scrollPosition = 0;
	int scrollStart = 0;
	/**
	 * -1 means no saved scroll position, and onCreate only repositions the list when this holds
	 * another index.
	 */
	int savedScrollIndex = -1;
	int savedScrollOffset = 0;
	
	// ===================================================================================================================================
	// === Activity lifecycle methods
	// ===================================================================================================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceIds.settingsGeneralLayout);

		// Tag the title with the preferred font
    	String fontPath = "fonts/robotolightitalic.ttf";
        TextView title = (TextView)findViewById(ResourceIds.settingsTitleText);
        Typeface titleTypeface = Typeface.createFromAsset(getAssets(), fontPath);
        title.setTypeface(titleTypeface);
        
		// Done button
        TextView doneButton = (TextView)findViewById(ResourceIds.settingsDoneText);
               
        // The Done button gets its own listener, while the back key goes through onBackPressed,
        // which sets RESULT_OK before finishing.
        doneButton.setOnClickListener(new FinishClickListener3(this));
                
		// The settings list
        listView = (ListView)findViewById(ResourceIds.settingsListView);

		// Option rows and the my-app row are bound to this shared settings object through a
		// GeneralField ordinal; rows built with null and field 0 are plain actions with no stored
		// value.
		GeneralSettings general = AlarmUtils.alarmDb.generalSettings;
				
		// Build items to populate list
		DateFormatSymbols dfs = new DateFormatSymbols();

		// Both option arrays are indexed by option position: the clock row offers on, off, system,
		// and the week row offers the locale's uppercased Sunday and Monday names, then the same
		// system string.
		ArrayList<SettingsItem> _items;
		
		// --- "24 Hour Time" item
		SettingsItem item_24_hr_time = new OptionRowAdapter( 
        		null,
        		this,
        		general,
        		getString(R.string.s_24_hour_clock),
        		0, 
        		GeneralField.time24Hour.ordinal(),
        		new String[] {
        				getString(R.string.s_24_hour_clock_on),        				
        				getString(R.string.s_24_hour_clock_off),
        				getString(R.string.s_24_hour_clock_system),
        				}, 
        		false,
        		Position.top
        		);

		// --- "Start Week on Sunday" item
		SettingsItem item_start_week = new OptionRowAdapter( 
				null,
				this,
				general,
				getString(R.string.s_first_day_of_week),
				0, 
				GeneralField.startWeekOnSunday.ordinal(),
				new String[] {
						dfs.getWeekdays()[Calendar.SUNDAY].toUpperCase(Locale.getDefault()),
						dfs.getWeekdays()[Calendar.MONDAY].toUpperCase(Locale.getDefault()),						
						getString(R.string.s_24_hour_clock_system)
						},
				false,
				Position.middle
				);
				
		// The only action row bound to a settings field (myAppTitle); its label starts empty.
		SettingsItem item_my_app = new ActionListItem(
				new MyAppListener(),
				this,				
				general,
				getString(R.string.s_gen_set_my_app),
				0, 
				GeneralField.myAppTitle.ordinal(),
				"",
				0, 
				Position.middle
				);

		SettingsItem item_bug_report = new ActionListItem(
				new BugReportListener(),
				this,				
				null,
				getString(R.string.s_bug_report),
				0, 
				0,
				"",
				0,
				Position.middle
				);

		SettingsItem item_reset_gdpr = new ActionListItem(
				new GdprResetListener(),
				this,
				null,
				"Reset GDPR Consent",
				0,
				0,
				"",
				0,
				Position.middle
		);

		SettingsItem item_privacy_policy = new ActionListItem(
				new PrivacyPolicyListener(),
				this,
				null,
				"Show Privacy Policy",
				0,
				0,
				"",
				0,
				Position.middle
		);

		SettingsItem item_ad_free = new ActionListItem(
				new AdFreeListener(),
				this,				
				null,
				getString(R.string.buy_adfree),
				0, 
				0,
				"",
				0,
				Position.middle
				);

		// Credits is the last row in all four lists below, so it alone is marked Position.bottom;
		// the 24-hour row is always first and marked top.
		SettingsItem item_credits = new ActionListItem(
				new AudioCreditsListener(),
				this,				
				null,
				getString(R.string.s_audio_credits),
				0, 
				0,
				"",
				0,
				Position.bottom
				);
				
		ConsentInformation consentInformation = ConsentInformation.getInstance( this );
		
		// The ad-free purchase row is left out once the store reports ad-free.
		if( !AlarmUtils.settingsStore.isAdFree() ) {
			// The consent-reset row is included only when d() is true, so the lists hold 8, 7, 7
			// or 6 rows.
			if( consentInformation.d() ){
				_items = new ArrayList<>(
						Arrays.asList(
								item_24_hr_time,
								item_start_week,
								item_my_app,
								item_ad_free,
								item_bug_report,
								item_reset_gdpr,
								item_privacy_policy,
								item_credits
						)
				);
			}
			else {
				_items = new ArrayList<>(
						Arrays.asList(
								item_24_hr_time,
								item_start_week,
								item_my_app,
								item_ad_free,
								item_bug_report,
								item_privacy_policy,
								item_credits
						)
				);
			}
		} else {
			if( consentInformation.d() ){
				_items = new ArrayList<>(
						Arrays.asList(
								item_24_hr_time,
								item_start_week,
								item_my_app,
								item_bug_report,
								item_reset_gdpr,
								item_privacy_policy,
								item_credits
						)
				);
			}
			else {
				_items = new ArrayList<>(
						Arrays.asList(
								item_24_hr_time,
								item_start_week,
								item_my_app,
								item_bug_report,
								item_privacy_policy,
								item_credits
						)
				);
			}
		}

		// The adapter receives a fixed array copied from the chosen list.
		adapter = new ItemArrayAdapter(this, _items.toArray(new SettingsItem[]{}));
		
		listView.setAdapter(adapter);

		// Because savedScrollIndex keeps its -1 default here, this block is skipped and the list
		// opens at its first row.
		if (savedScrollIndex != -1) {
			if (savedScrollIndex == 0) {
				// At the top, only reposition if the list isn't already there
				if (listView.getFirstVisiblePosition() != 0) {
					listView.setSelectionFromTop(savedScrollIndex, savedScrollOffset);
				}
			} else {
				listView.setSelectionFromTop(savedScrollIndex, savedScrollOffset);
			}
		}
		
		// Scroll changes are reported to SettingsScrollListener, which receives this activity.
		listView.setOnScrollListener(new SettingsScrollListener(this));
		
		// Set settings type name
		TextView settingsTypeText = (TextView)findViewById(ResourceIds.settingsTitleText);
		settingsTypeText.setText(
				getString(R.string.settings_type_general)
		);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the billing helper first, so purchase flows started from the
		// ad-free row can complete regardless of request code.
		AlarmUtils.settingsStore.billing.onActivityResult( requestCode, resultCode, data );

		// Update UI if changes have been committed
		if (requestCode == REQUEST_CODE) {
			// Only a successful result for REQUEST_CODE triggers a redraw; the adapter null check
			// covers a result that arrives before onCreate has built it.
			if (resultCode == RESULT_OK) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
			
	@Override
	public void onPause() {
		super.onPause();
		
		// Each time the screen goes to the background, the registry reschedules with -1, the same
		// call the timer screen makes after starting or stopping.
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		// Marks the result as OK before the normal back handling finishes the activity, so a
		// caller waiting for a result sees success.
		setResult(RESULT_OK);
    	super.onBackPressed();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ===================================================================================================================================
	// === Event listeners
	// ===================================================================================================================================

	class MyAppListener implements ActionListItem.ItemClickHandler {
		final ActivitySettingsGeneral activity = ActivitySettingsGeneral.this;
		@Override
		public void onItemClick(
				final Activity parentActivity,
				final PairPreferences preferences,
				final int preferenceRow,
				final ArrayAdapter<?> adapter) {
			// Indeterminate progress dialog that the user can dismiss with back or by touching
			// outside, while loading continues.
			ProgressDialog loadingDialog = ProgressDialog.show(
					parentActivity,
					parentActivity.getString(R.string.my_app_loading_title),
					parentActivity.getString(R.string.my_app_loading),
					true );
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(true);
						
			// The loader gets this handler, the dialog and the row's adapter, and runs on a new
			// thread instead of the UI thread.
			Runnable runnable = new InstalledAppsLoader(
					this,
					loadingDialog,
					adapter);
			Thread thread = new Thread(runnable);
			thread.start();			
		}
	}

	class GdprResetListener implements ActionListItem.ItemClickHandler{
		@Override
		public void onItemClick(
				final Activity parentActivity,
				final PairPreferences preferences,
				final int preferenceRow,
				final ArrayAdapter<?> adapter){
			ConsentInformation consentInformation = ConsentInformation.getInstance( parentActivity );
			// Resets the consent state through the library, then asks for consent again right
			// away.
			consentInformation.h();

			AlarmUtils.requestAdConsent(parentActivity);

			GeneralSettings settings = AlarmUtils.alarmDb.generalSettings;
			// The stored consent backup goes back to unknown, so it matches the reset state.
			settings.setInt( GeneralField.gdprConsentBackup.ordinal(), AppSettings.ConsentChoice.unknown.ordinal() );
			AlarmUtils.showToast( ActivitySettingsGeneral.this, "GDPR Consent Reset", false, true );
		}
	}

	class PrivacyPolicyListener implements ActionListItem.ItemClickHandler{
		@Override
		public void onItemClick(
				Activity parentActivity,
				PairPreferences preferences,
				int preferenceRow,
				ArrayAdapter<?> adapter) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the policy address from ResourceIds in whatever app handles ACTION_VIEW for
			// it.
			intent.setData(Uri.parse(ResourceIds.privacyPolicyUrl));
			ActivitySettingsGeneral.this.startActivity(intent);
		}
	}

	class BugReportListener implements ActionListItem.ItemClickHandler {
		final ActivitySettingsGeneral activity = ActivitySettingsGeneral.this;
		@Override
		public void onItemClick(
				final Activity parentActivity,
				final PairPreferences preferences,
				final int preferenceRow,
				final ArrayAdapter<?> adapter) {
			ProgressDialog loadingDialog = ProgressDialog.show(
					ActivitySettingsGeneral.this,
					getString(R.string.gen_s_sending_bug_report_title),
					getString(R.string.gen_s_sending_bug_report),
					true );
						
			Runnable runnable = new BugReportSender(
					this,
					loadingDialog);
			
			// The sender is posted to the list view's message queue, so it runs on the UI thread
			// 250 ms later and not on a separate thread.
			listView.postDelayed(runnable, 250);
		}
	}


	class AudioCreditsListener implements ActionListItem.ItemClickHandler {
		@Override
		public void onItemClick(
				final Activity parentActivity,
				final PairPreferences preferences,
				final int preferenceRow,
				final ArrayAdapter<?> adapter) {
			// Each credit line is built from two localized fragments around a site name, followed
			// by the contributors and a blank line; the parts are joined in a fixed order below.
			String CCMIXTER_CREDIT = getString(R.string.audio_credits_message1) + " ccMixter.org "
					+ getString(R.string.audio_credits_message2) + " ";
			
			String CCMIXTER_ARTIST_CREDIT = "Jamie Holt\n\n";

			String FREESOUND_CREDIT = getString(R.string.audio_credits_message1) + " freesound.org "
					+ getString(R.string.audio_credits_message2) + " ";
			
			String FREESOUND_ARTIST_CREDIT = "lowtide7, fernbrook\n\n";

			String COMPOSER_SITE_CREDIT = getString(R.string.audio_credits_message1) + " composer.example "
					+ getString(R.string.audio_credits_message2) + " ";
			
			String COMPOSER_ARTIST_CREDIT = "Rowan Vale\n\n";

			String SOUNDBIBLE_CREDIT = getString(R.string.audio_credits_message1) + " soundbible.com "
					+ getString(R.string.audio_credits_message2) + " ";
			
			String SOUNDBIBLE_CREDIT_CONTD = "Chris Porter, EchoFan88, OldBarnSound, GREY-OWL, LeeTracks, Marigold, Dana Whitfield, BrightNotes\n\n";
			
			String AUDIO_CREDIT_END = getString(R.string.audio_credits_end) + "\n\n";
			
			String ICON_CREDIT = getString(R.string.icon_credits) + "\n\n";

			AlertDialog dialog = new AlertDialog.Builder(ActivitySettingsGeneral.this).create();
			dialog.setTitle( getString(R.string.audio_credits_title) );
			dialog.setMessage(
					CCMIXTER_CREDIT 
					+ CCMIXTER_ARTIST_CREDIT			
					+ FREESOUND_CREDIT 
					+ FREESOUND_ARTIST_CREDIT
					+ COMPOSER_SITE_CREDIT
					+ COMPOSER_ARTIST_CREDIT
					+ SOUNDBIBLE_CREDIT
					+ SOUNDBIBLE_CREDIT_CONTD
					+ AUDIO_CREDIT_END
					+ ICON_CREDIT
			);
			// The single OK button uses SettingsDialogClickListener2, which receives this handler.
			dialog.setButton(
					AlertDialog.BUTTON_POSITIVE,
					getString( android.R.string.ok ),
					new SettingsDialogClickListener2(this)
					);
			dialog.show();
		}
	}
	class AdFreeListener implements ActionListItem.ItemClickHandler {
		final ActivitySettingsGeneral activity = ActivitySettingsGeneral.this;
		@Override
		public void onItemClick(
				final Activity parentActivity,
				final PairPreferences preferences,
				final int preferenceRow,
				final ArrayAdapter<?> adapter) {
			// Starts the ad-free purchase; its result comes back to this activity and
			// onActivityResult forwards it to billing.
			AlarmUtils.settingsStore.purchase(
					ActivitySettingsGeneral.this,
					Callbacks.WidgetType.adFree,
					new SettingsPurchaseListener(this)
			);
		}
	}
}
