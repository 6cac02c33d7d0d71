/*
 * A full-screen, non-titled challenge dialog played on a grid of tiles. The constructor turns
 * difficulty into grid size, round time and hint count, and turns length into the rounds needed to
 * win. onCreate trims a fixed 5x5 layout down to that grid, tags each active tile with a
 * ChallengeTile and gives it one shared touch listener. It then animates the board and background
 * in, and posts an end-of-animation step and an auto-dismiss step. The runnables and the touch
 * listener each get a reference to this dialog, so they can reach its package-visible state.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ChallengeView extends ChallengeDialog {

	/**
	 * Bounds of the ResourceIds.challengeTileIds table that onCreate reads as [r][c]; rows and
	 * cols must stay within them.
	 */
	final int maxRows = 5;
	final int maxCols = 5;
	int rows, cols;

	
	/**
	 * Static, so one value applies to every instance: the board posts autoDismissRunnable this
	 * many ms (15 s) after onCreate.
	 */
	static long autoDismissDelayMs = 15000;
	
	long roundTimeMs;
	int hintCount, roundsToWin;
	long lastTickMs;

	float scale = 1;
	boolean acceptingTaps;
	int phase = 0;
	/**
	 * Both start at -1, which lies outside the tile index range 0 to rows*cols-1.
	 */
	int firstPick = -1, secondPick = -1;
	int[] sequence;

	
	/**
	 * Attached as the view tag of each active tile, so a touched view leads back to its index and
	 * two images.
	 */
	class ChallengeTile {
		int index;
		ImageView shownImage;
		ImageView hiddenImage;
		
		public ChallengeTile(int index_, ImageView shownImage_, ImageView hiddenImage_) {
			index = index_;
			shownImage = shownImage_;
			hiddenImage = hiddenImage_;
		}
	}
	
	/**
	 * Holds only the active tiles in row-major order, so index n = r*cols + c.
	 */
	FrameLayout [] tiles;
	LinearLayout board;

	int score = 0;

	

	public ChallengeView(Activity context, ChallengeDialog.ResultListener resultListener_, AppSettings.ChallengeLength length_, AppSettings.ChallengeDifficulty difficulty_) {
		super(context, resultListener_, length_, difficulty_);
		

		// A difficulty that matches no case leaves rows, cols, roundTimeMs and hintCount at 0, so
		// tiles would be empty. For example, diff3 gives 4 columns by 5 rows (20 tiles), 750 ms
		// rounds and 4 hints.
		switch(difficulty_) {
		case diff1:
			cols = 3; rows = 3;
			roundTimeMs = 1200;
			hintCount = 2;
			break;
		case diff2:
			cols = 4; rows = 4;
			roundTimeMs = 900;
			hintCount = 3;
			break;
		case diff3:
			cols = 4; rows = 5;
			roundTimeMs = 750;
			hintCount = 4;
			break;
		case diff4:
			cols = 5; rows = 5;
			roundTimeMs = 500;
			hintCount = 5;
			break;
		}
		
		// An unmatched length likewise leaves roundsToWin at 0.
		switch(length_) {
		case len1:
			roundsToWin = 1;
			break;
		case len2:
			roundsToWin = 2;
			break;
		case len3:
			roundsToWin = 3;
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setOnDismissListener(new HideOnDismissListener(this));

		
		// Android requires requestWindowFeature before any content is added, so this must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Tapping outside never cancels the dialog; the back key is also blocked, but only when a
		// result listener is waiting.
		if (resultListener != null) {
			this.setCancelable(false);
		}

		setContentView(ResourceIds.challengeLayout);
		// Sets the window to fill the screen once the content is in place.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Sized for the active grid; n counts only the tiles that stay visible.
		tiles = new FrameLayout[rows * cols];
		int n = 0;
		// Hide the rows and columns beyond the grid size of this difficulty
		for(int r = 0; r < maxRows; ++r) {
			// A whole unused row is hidden through the parent LinearLayout of its first tile, so
			// each row's tiles must share one parent.
			if (r >= rows) {
				((LinearLayout)((FrameLayout)findViewById(ResourceIds.challengeTileIds[r][0])).getParent()).setVisibility(View.GONE);
				continue;
			}
			for(int c = 0; c < maxCols; ++c) {
				// Columns past the grid are hidden one by one, and only in the rows that stay
				// visible.
				if (c >= cols) {
					((FrameLayout)findViewById(ResourceIds.challengeTileIds[r][c])).setVisibility(View.GONE);
					continue;
				}

				FrameLayout layout = (FrameLayout)findViewById(ResourceIds.challengeTileIds[r][c]);
				
				ImageView markImage = (ImageView)layout.findViewById(ResourceIds.tileMarkImage);
				ImageView baseImage = (ImageView)layout.findViewById(ResourceIds.tileBaseImage);


				markImage.setVisibility(View.INVISIBLE);
				// The base image goes in as shownImage and the mark image as hiddenImage, and the
				// mark starts out invisible.
				layout.setTag(new ChallengeTile(n, baseImage, markImage));
				layout.setOnTouchListener(tileTouchListener);
				// For example, on a 4x4 grid the tile at r=2, c=3 gets n=11.
				tiles[n] = layout;
				
				++n;
			}
		}
		
		board = (LinearLayout) findViewById(ResourceIds.challengeBoard);
		board.postDelayed(autoDismissRunnable, ChallengeView.autoDismissDelayMs);
		final View container = findViewById(ResourceIds.challengeBackground);
		board.setAlpha(0f);
		board.setScaleX(0.5f);
		board.setScaleY(0.5f);
		// The board fades in and grows from half size over 500 ms, while the background fades to
		// 0.8 alpha over 1500 ms.
		board.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).start();
		container.setAlpha(0f);
		container.animate().alpha(0.8f).setDuration(1500).start();
		
		// Posted at 1500 ms, the same time the background fade ends.
		board.postDelayed(new AnimationEndRunnable(this), 1500);
		
		
	}

	/**
	 * Field initializers run during construction, before onCreate, so each runnable exists and is
	 * bound to this dialog before anything is posted. Keeping one instance per field lets the same
	 * object be posted again or removed by reference.
	 */
	Runnable nextRoundRunnable = new ShuffleCardsRunnable(this);
	Runnable flashRunnable = new FlipStepRunnable(this);
	Runnable winRunnable = new HideOverlayRunnable(this);
	Runnable flipBackRunnable = new CardRevealLoopRunnable(this);
	Runnable wrongTapRunnable = new ChallengeFailRunnable2(this);
	Runnable rightTapRunnable = new ChallengeRunnable(this);

	/**
	 * Shared by every active tile; it is already set when onCreate attaches it.
	 */
	View.OnTouchListener tileTouchListener = new SequenceTouchListener(this);

	Runnable autoDismissRunnable = new HideAnimationRunnable(this);

}
