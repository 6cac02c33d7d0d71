/*
 * Builds a borderless popup from PopupContent. The title, three optional buttons and the icon are
 * each hidden when their data is absent, and text uses a font loaded from assets. After layout,
 * PopupPreDrawListener runs the entry animation. A back press or animateDismiss fades the content
 * and enlarges the frame over 300 ms, and DialogDismissAnimatorListener dismisses the dialog at
 * the end.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class PopupDialog extends Dialog {
	Activity activity;
	PopupManager.PopupContent popupData;
	View contentView;
	FrameLayout backgroundFrame;
	ImageView iconView;
	TextView titleView;
	Typeface typeface;
	Button positiveButton;
	Button negativeButton;
	Button neutralButton;
	public PopupDialog( Activity activity, PopupManager.PopupContent popupData ) {
		super( activity, ResourceIds.popupDialogTheme );
		this.activity = activity;
		this.popupData = popupData;
		// The font is loaded here, before onCreate applies it to the title and the visible
		// buttons.
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/mvboli.ttf");
	}
	/**
	 * Both animations last 300 ms. Only the frame's animation has the listener, so dismissal waits
	 * for it to end. The frame grows to 3x while fading, the reverse of the entry animation.
	 */
	final void animateDismiss() {
		contentView.animate()
				.alpha( 0f )
				.setDuration( 300 )
				.start();
		backgroundFrame.animate()
				.scaleX( 3f )
				.scaleY( 3f )
				.alpha( 0f )
				.setDuration( 300 )
				.setInterpolator( new AccelerateInterpolator())
				.setListener( new DialogDismissAnimatorListener( this ))
				.start();
	}
	/**
	 * Back does not close the popup at once; it runs the exit animation, which dismisses at its
	 * end.
	 */
	@Override public void onBackPressed() {
		animateDismiss();
	}
	@Override protected void onCreate(Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		// Touches outside the popup do not cancel it.
		setCanceledOnTouchOutside( false );
		{
			Window window = getWindow();
			// A transparent window background lets the frame's own drawing and scaling show.
			Drawable d = new ColorDrawable(android.graphics.Color.TRANSPARENT);
			window.setBackgroundDrawable( d );
		}
		setContentView( ResourceIds.popupLayout );
		contentView = findViewById( ResourceIds.popupContentId );
		titleView = (TextView) findViewById( ResourceIds.popupTitleId );
		iconView = (ImageView) findViewById( ResourceIds.popupIconId );
		positiveButton = (Button) findViewById( ResourceIds.popupPositiveButtonId);
		negativeButton = (Button) findViewById( ResourceIds.popupNegativeButtonId);
		neutralButton = (Button) findViewById( ResourceIds.popupNeutralButtonId);
		backgroundFrame = (FrameLayout) findViewById( ResourceIds.popupFrameId );
		titleView.setTypeface( typeface );
		if( popupData.title == null ) {
			titleView.setVisibility( View.GONE );
		} else {
			titleView.setText( popupData.title );
		}
		// Each button is hidden when its label is null.
		if( popupData.positiveLabel == null ) {
			positiveButton.setVisibility( View.GONE );
		} else {
			positiveButton.setTypeface( typeface );
			positiveButton.setText( popupData.positiveLabel );
			positiveButton.setOnClickListener( new FirstButtonClickListener( this ));
		}
		if( popupData.negativeLabel == null ) {
			negativeButton.setVisibility( View.GONE );
		} else {
			negativeButton.setTypeface( typeface );
			negativeButton.setText( popupData.negativeLabel );
			negativeButton.setOnClickListener( new SecondButtonClickListener( this ));
		}
		if( popupData.neutralLabel == null ) {
			neutralButton.setVisibility( View.GONE );
		} else {
			neutralButton.setTypeface( typeface );
			neutralButton.setText( popupData.neutralLabel );
			neutralButton.setOnClickListener( new ClickForwarder( this ));
		}
		// An iconResId of 0 hides the icon.
		if( popupData.iconResId == 0 ) {
			iconView.setVisibility( View.GONE );
		} else {
			iconView.setImageResource( popupData.iconResId );
		}
		// The animations need measured sizes, so they start from the pre-draw listener and not
		// here.
		contentView.getViewTreeObserver().addOnPreDrawListener( new PopupPreDrawListener( this ));
	}
}
