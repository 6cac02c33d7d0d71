/*
 * Plays bundled raw audio for one AudioType through a MediaPlayer. The bookmark, volume and
 * resource-id arrays from ResourceIds.audioProvider are matched by the same index. setBookmark
 * picks an entry and its base volume. play then opens the matching raw resource, chooses the alarm
 * or music stream, sets looping and volume, and prepares the player. onPrepared starts playback,
 * applies any seek stored by seekTo while idle, and reports onStarted. Both pause and stop release
 * the player, so a later play builds a new one.
 */
package com.ixronix.alarmclocklib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one bookmark from the raw resources of a single AudioType. A bookmark must be chosen
 * through setBookmark before play, or play does nothing.
 */
public class AudioResourcePlayer extends AudioPlayer {
	/**
	 * Null whenever no playback is set up; releasePlayer resets it to null.
	 */
	MediaPlayer player;
	AppSettings.AudioType resource;
	PlaybackCallback playbackListener;
	PlaybackMode playbackMode;
	/**
	 * The selected category; null or empty means there is nothing to play.
	 */
	String bookmark=null;
	/**
	 * Base volume of the chosen bookmark. setVolume multiplies the caller's level by it: a base of
	 * 0.5 and a request of 0.8 give 0.4 on both channels.
	 */
	float volume = 1f;
	/**
	 * -1 means no seek is pending. seekTo stores a position here while not playing, and onPrepared
	 * applies it and clears it.
	 */
	int seekPosition=-1;
	// ---------- constructor ------------
	public AudioResourcePlayer(Context context, AppSettings.AudioType resource) {
		super( context );
		this.resource = resource;
	}
	@Override public String getCurrentTitle() { return bookmark; }
	/**
	 * The icon arrays are indexed by the AudioType ordinal, so they need an entry for every type.
	 */
	@Override public int getIconRes( boolean selected ) {
		int iconRes;
		if( selected ) {
			iconRes = ResourceIds.sourceIconsSelected[ resource.ordinal() ];
		} else {
			iconRes = ResourceIds.sourceIcons[ resource.ordinal() ];
		}
		return iconRes;
	}
	/**
	 * The filter is ignored; the count is the number of resource ids for this type.
	 */
	@Override public int countTracks( String filter ) {
		return ResourceIds.audioProvider.getResourceIds( resource ).length;
	}
	@Override public void setBookmark( String category ) {
		bookmark = category;
		int index;
		// Checks every bookmark. If none matches, volume keeps its previous value; if several
		// match, the last one wins.
		for( index=0; index < ResourceIds.audioProvider.getBookmarks( resource).length; index++ ) {
			if( ResourceIds.audioProvider.getBookmarks( resource )[index].equals(category)) {
				volume = ResourceIds.audioProvider.getVolumes( resource )[ index ];
			}
		}
	}
	// current playback position, or the pending seek position when not playing
	@Override public int getPosition( ) {
		if( player != null ) {
			if( player.isPlaying()) {
				return player.getCurrentPosition();
			}
		}
		return seekPosition;
	}
	@Override public void setVolume( float vol ) {
		// With no player, the level is dropped, not stored; play passes it again through setVolume
		// after creating the player.
		if(( player != null )) {
			player.setVolume( volume * vol, volume * vol );
		}
	}
	@Override public String getTrackPath( ) { return null; }
	@Override public String getBackLabel( ) { return null; }
	@Override public String getSourceSubtitle( ) { return null; }
	@Override public String getAlbum( ) { return null; }
	@Override public String getCategory( ) { return null; }
	@Override public String getArtist( ) { return null; }
	@Override public String getSourceTitle( ) {
		// Any AudioType not listed falls through to an empty title.
		switch( resource ) {
		case alarm: return context.getString( R.string.audio_alarm );
		case ambient: return context.getString( R.string.audio_ambient );
		case alarmPurchased1: return context.getString( R.string.audio_alarm_purchased1 );
		case alarmPurchased2: return context.getString( R.string.audio_alarm_purchased2 );
		case ambientPurchased: return context.getString( R.string.audio_ambient_purchased);
		}
		return "";
	}
	@Override public AppSettings.AudioType getType() { return resource; }
	// ---------- resource-based audio player -------
	@Override public String getTrackName(int trackNumber ) {
		// trackNumber indexes the bookmark array directly, so a number out of range throws
		// ArrayIndexOutOfBoundsException.
		return ResourceIds.audioProvider.getBookmarks( resource )[ trackNumber ];
	}
	@Override public void seekTo( int position ) {
		seekPosition = position;
		// While playing, the seek applies at once and the pending value is cleared; otherwise it
		// waits for onPrepared.
		if(( player != null ) && player.isPlaying()) {
			player.seekTo( position );
			seekPosition = -1;
		}
	}
	/**
	 * Pause keeps no player; resuming means calling play again, and only a stored seek position
	 * carries over.
	 */
	@Override public void pause() { releasePlayer(); }
	@Override public void stop() {
		releasePlayer();
		// Only stop reports onStopped; pause does not.
		if( playbackListener != null ) { playbackListener.onStopped(); }
	}
	@Override public String getListItemName( int trackNumber ) {
		return ResourceIds.audioProvider.getTitles( context, resource )[ trackNumber ];
	}
	@Override public void play( PlaybackCallback playbackListener, PlaybackMode playbackMode, boolean useAlarmAudio, float thisVolume  ) {
		// An empty bookmark is turned into null, so both cases take the same error path.
		if(( bookmark != null ) && bookmark.equals("")) { bookmark=null; }
		if( bookmark == null ) {
			PersistentLog.logError( "Error: attempted to play resource without setting a bookmark to play", 8 );
			return;
		}
		// fileId stays -1 unless a bookmark matches; with duplicate bookmarks, the resource id of
		// the last match is used.
		int fileId=-1;
		int i;
		for( i=0; i < ResourceIds.audioProvider.getBookmarks( resource ).length; i++ ) {
			if( ResourceIds.audioProvider.getBookmarks( resource )[i].equals( bookmark )) {
				fileId = ResourceIds.audioProvider.getResourceIds( resource )[i];
			}
		}
		PersistentLog.log( "playing " + resource.name() + " " + bookmark + ", fileID=" + fileId );
		if( fileId == -1 ) {
			PersistentLog.logError("audio resource bookmark not found", 9 );
			return;
		}

		// The listener and mode are stored only after a resource is found, so a failed lookup
		// leaves the earlier ones in place.
		this.playbackListener = playbackListener;
		this.playbackMode = playbackMode;
		// Any existing player is released before a new one is made, so at most one MediaPlayer is
		// held.
		releasePlayer();
		try {
			player = new MediaPlayer();
			AssetFileDescriptor afd = context.getResources().openRawResourceFd( fileId );
			player.setDataSource(
					afd.getFileDescriptor(),
					afd.getStartOffset(),
					afd.getLength()
			);
			// The descriptor is closed once setDataSource has taken its offset and length.
			afd.close();
			if( useAlarmAudio ) {
				player.setAudioStreamType( AudioManager.STREAM_ALARM);
			} else {
				player.setAudioStreamType( AudioManager.STREAM_MUSIC);
			}
			// Loop mode repeats the track until pause or stop; otherwise its end moves on.
			player.setLooping( playbackMode == PlaybackMode.loop );
			// Called after player is assigned, so the volume really applies: the bookmark volume
			// times thisVolume.
			setVolume( thisVolume );
			player.setOnCompletionListener(this);
			player.setOnPreparedListener(this);
			player.setOnErrorListener(this);
			// Any exception from creating, opening or preparing is passed to onError with its
			// message instead of being thrown.
			player.prepare();
		} catch( Exception e ) {
			if( playbackListener != null ) { playbackListener.onError( e.getLocalizedMessage()); }
		}
	}
	@Override public boolean isGrouped() { return false; }
	@Override public boolean isActive() { return true; }
	// ---------- resource releaser ------------
	private void releasePlayer() {
		if( player != null ) {
			if( player.isPlaying()) { player.stop(); }
			player.release();
			player = null;
		}
	}
	// ---------- listener for MediaPlayer -------
	@Override public void onCompletion(MediaPlayer mediaPlayer) {
		// Runs at the end of each track when not looping; a looping track never completes.
		if( playbackListener != null ) { playbackListener.onTrackEnded(); }
	}
	@Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra ) {
		if( playbackListener != null ) {
			playbackListener.onError( context.getString( R.string.err_audio_not_found ));
		}
		// Returning false makes MediaPlayer also call the completion listener after an error.
		return false;
	}
	@Override public void onPrepared(MediaPlayer mediaPlayer) {
		// Starts first, then applies any pending seek and sets seekPosition back to -1 before
		// reporting the start.
		player.start();
		if( seekPosition != -1 ) {
			player.seekTo( seekPosition );
			seekPosition = -1;
		}
		if( playbackListener != null ) { playbackListener.onStarted(); }
	}
}
