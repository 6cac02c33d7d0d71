/*
 * Base for players that play the tracks of a category one at a time. create picks the subclass by
 * audio type, returning a resource player for tone types, a music source for album, artist and
 * song, and null otherwise. load stores the playback settings, counts the category's tracks,
 * clamps and optionally advances the start index, then plays; advance moves to the next index and
 * plays at nextTrackVolume. Both routes go through startPlayback, which bookmarks the track name
 * and calls the subclass's play in stop mode with a CallbackForwarder built on this player.
 */
package com.ixronix.alarmclocklib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.ixronix.alarmclocklib.AppSettings.AudioType;

/**
 * Plays tones or music tracks of a category.
 * API clients should call static function create first to instantiate
 * the implementation for an audio type, then call methods such as load.
 */

public abstract class AudioPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    public final static int NO_INDEX = -1;



    interface PlaybackCallback {
        void onStarted();

        void onTrackEnded();

        void onStopped();

        void onError(String message);
    }

    enum PlaybackMode {
        stop,
        loop
    }

    Context context;
    private boolean useAlarmStream;
    private float nextTrackVolume;
    private boolean shuffle;
    private int currentIndex = 0;
    /**
     * Stays -1 until load counts the category.
     */
    private int trackCount = -1;

    /**
     * Multiplies every volume that startPlayback passes to play.
     */
    private float volumeScale = 1;

    PlaybackCallback callback;

    public AudioPlayer(Context context) {
        this.context = context;
    }


    /**
     * factory function constructor.
     */
    public static AudioPlayer create(Context context, AudioType type) {
        switch (type) {

            case alarm:
            case alarmPurchased1:
            case alarmPurchased2:
            case ambient:
            case ambientPurchased:
                return new AudioResourcePlayer(context, type);

            case album:
            case artist:
            case song:
                return new AudioMusicSource(context, type);

            // Callers must handle a null result for any other type.
            default:
                PersistentLog.logError("tried to get new audio of wrong type", Log.ERROR);
                return null;
        }
    }

    public abstract int getIconRes(boolean selected);

    public abstract int countTracks(String category);

    public abstract String getTrackName(int index);

    public abstract String getListItemName(int index);

    public void setVolumeScale(float volumeScale) {
        this.volumeScale = volumeScale;
    }

    public void load(String category, PlaybackCallback callback, boolean useAlarmStream, float volume, float nextTrackVolume,
                     boolean shuffle, int currentIndex, boolean repeat) {
        this.callback = callback;
        this.useAlarmStream = useAlarmStream;
        this.nextTrackVolume = nextTrackVolume;
        this.shuffle = shuffle;
        this.currentIndex = currentIndex;
        // The scale resets on each load, so setVolumeScale only affects tracks started later by
        // advance; for example nextTrackVolume 0.8 with scale 0.5 plays at 0.4.
        this.volumeScale = 1;
        trackCount = countTracks(category);

        // An out-of-range saved index restarts at the first track: index 3 with 3 tracks becomes
        // 0.
        if (this.currentIndex >= trackCount)
            this.currentIndex = 0;

        // With repeat the saved track is skipped once, so index 1 of 4 without shuffle plays index
        // 2.
        if (repeat)
            this.currentIndex = nextIndex(this.currentIndex);

        startPlayback(volume);
    }

    public abstract void setVolume(float volume);

    public abstract void setBookmark(String bookmark);

    private void startPlayback(float volume) {
        // An empty category still reaches play, with a placeholder bookmark instead of a track
        // name.
        if (trackCount == 0)
            setBookmark("<<CATAGORY NOT FOUND>>");
        else
            setBookmark(getTrackName(currentIndex));


        play(new CallbackForwarder(this), PlaybackMode.stop, useAlarmStream, volume * volumeScale);
    }

    public abstract String getCategory();

    public abstract void play(PlaybackCallback callback, PlaybackMode mode, boolean useAlarmStream, float volume);

    public abstract String getSourceSubtitle();


    public abstract String getBackLabel();

    public abstract String getTrackPath();

    public abstract AudioType getType();

    private int nextIndex(int currentIndex) {
        int newIndex = currentIndex;

        // get a random index that isn't the current one
        if (shuffle) {
            // Picks 0 to trackCount-1; hitting the current index steps one forward, so with 5
            // tracks at index 4 a pick of 4 becomes 5 and then wraps to 0.
            newIndex = (int) (Math.random() * trackCount);

            if (newIndex == currentIndex)
                newIndex++;

        } else
            newIndex++;

        // Running past the end wraps to the first track; with zero tracks the result is always 0.
        if (newIndex >= trackCount)
            currentIndex = 0;
        else
            currentIndex = newIndex;

        return currentIndex;
    }

    public abstract String getSourceTitle();

    public abstract String getArtist();

    public abstract String getAlbum();

    public abstract int getPosition();

    public abstract String getCurrentTitle();

    public int getCurrentIndex() {
        return currentIndex;
    }

    public abstract void seekTo(int position);

    public void advance() {
        currentIndex = nextIndex(currentIndex);
        startPlayback(nextTrackVolume);
    }

    public abstract void pause();

    public abstract void stop();

    public abstract boolean isActive();

    public abstract boolean isGrouped();
}
