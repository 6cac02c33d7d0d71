/*
 * Lists music from MediaStore and plays a chosen file. countTracks queries both the internal and
 * the external audio tables for the current mode. At the top level these are artist or album rows;
 * when a name is given, or in song mode, they are songs. List index i maps to external rows first
 * and then to internal rows. setBookmark stores a file path. play hands that path to a MediaPlayer
 * and reports start, end, stop and error to a PlaybackCallback. When playback fails, a looping
 * default tone is played on the alarm stream instead. A seek asked for before playback is running
 * is stored in resumePosition and applied once the player starts.
 */
package com.ixronix.alarmclocklib;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

public class AudioMusicSource extends AudioPlayer {

    /**
     * Rows from external storage. These take list indices 0 to externalCount-1.
     */
    Cursor externalCursor;
    int externalCount;

    /**
     * Rows from internal storage. These come after the external rows, so with externalCount 5,
     * list index 7 is internal row 2.
     */
    Cursor internalCursor;
    int internalCount;

    MediaPlayer player;

    AppSettings.AudioType mode;
    /**
     * The artist or album name chosen by countTracks. Null means the top-level list is shown, and
     * an empty string is turned into null.
     */
    String filterValue = null;
    /**
     * A seek position waiting to be applied. A value of -1 means no seek is pending.
     */
    int resumePosition = -1;

    String nameColumn = null;
    String idColumn = null;
    String dataColumn = null;
    String titleColumn = null;
    /**
     * True only for the top-level artist or album lists, where rows are groups rather than songs.
     */
    boolean grouped = false;
    /**
     * The file path set by setBookmark. play uses it, and getCurrentTitle returns it.
     */
    String filename = null;
    String title = null;
    PlaybackCallback callback2;
    PlaybackMode loopMode;

    public AudioMusicSource(Context context, AppSettings.AudioType mode) {
        super(context);
        this.mode = mode;
    }

    /**
     * Releases any current player, then loops the default tone resource on the alarm stream.
     * onPrepared starts it. Errors from this player go to DefaultToneErrorListener instead of
     * onError, because onError calls this method again. If even the tone fails, the failure is
     * only logged.
     */
    private void playErrorTone(String message) {
        stopPlayer();

        PersistentLog.log("ERROR! Playing Error Tone, exception: " +
                message);
        final AssetFileDescriptor afd = context.getResources().openRawResourceFd(ResourceIds.audioProvider.getDefaultToneRes());
        try {
            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The asset descriptor can be closed once setDataSource has returned.
            afd.close();
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);
            player.setOnErrorListener(new DefaultToneErrorListener(this));
            player.setOnPreparedListener(this);
            player.prepare();
        } catch (Exception e) {
            PersistentLog.log("ERROR: DEFAULT TONE FAILED TOO!!! " + e.getLocalizedMessage());
        }
    }

    /**
     * Runtime permissions exist only from Marshmallow on. On earlier releases, storage access is
     * granted at install, so this returns true.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission only when the context is the picker activity, because
     * requestPermissions needs an Activity. 808 is the request code given back to that activity's
     * result callback.
     */
    private void requestStoragePermission() {
        if (context instanceof ActivityPickerAudio) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                ActivityCompat.requestPermissions((Activity) context,
                        permissions, 808);
            }
        }
    }

    /**
     * Calls stop only while playing, then releases the player. Setting the field to null makes
     * setVolume, seekTo and getPosition treat it as having no player.
     */
    private void stopPlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * Fills both cursors for the current mode and returns their total row count. With no filter,
     * artist and album modes list artist or album rows, and song mode lists every music file. With
     * a filter, artist and album modes list songs matching that name. Rows with a null or empty
     * name are excluded. A missing storage permission leaves the external cursor null, so only
     * internal rows are counted. Example: 3 internal and 5 external songs give 8.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public int countTracks(String artist) {
        // The cursors of an earlier count are replaced below, so they are closed first.
        if (internalCursor != null) internalCursor.close();
        if (externalCursor != null) externalCursor.close();
        filterValue = artist;
        if (filterValue != null) {
            if (filterValue.equals("")) {
                filterValue = null;
            }
        }
        String[] projection = new String[1];
        projection[0] = null;
        String selection = null;

        if (filterValue == null) // not searching for a particular label
        {
            switch (mode) {
                case artist:
                    grouped = true;
                    idColumn = MediaStore.MediaColumns._ID;
                    nameColumn = MediaStore.Audio.Artists.ARTIST;
                    titleColumn = MediaStore.Audio.AudioColumns.TITLE;

                    // Grouped queries fetch only the id and name columns. Because the title column
                    // is absent, getListItemName falls back to the name column, which holds the
                    // artist or album name.
                    projection = new String[2];
                    projection[0] = idColumn;
                    projection[1] = nameColumn;

                    selection = "(" + nameColumn + " NOTNULL) AND (" + nameColumn + " != '' )";

                    internalCursor = context.getContentResolver().query(
                            MediaStore.Audio.Artists.INTERNAL_CONTENT_URI,
                            projection, selection, null, nameColumn);
                    // When permission is missing, the external cursor becomes null and a
                    // permission request goes to the picker. The list then holds internal rows
                    // only until countTracks runs again.
                    if (hasStoragePermission()) {
                        externalCursor = context.getContentResolver().query(
                                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                                projection, selection, null, nameColumn);
                    } else {
                        externalCursor = null;
                        requestStoragePermission();
                    }
                    break;
                case album:
                    grouped = true;
                    idColumn = MediaStore.MediaColumns._ID;
                    nameColumn = MediaStore.Audio.Albums.ALBUM;
                    titleColumn = MediaStore.Audio.AudioColumns.TITLE;

                    projection = new String[2];
                    projection[0] = idColumn;
                    projection[1] = nameColumn;

                    selection = "(" + nameColumn + " NOTNULL) AND (" + nameColumn + " != '' )";

                    internalCursor = context.getContentResolver().query(
                            MediaStore.Audio.Albums.INTERNAL_CONTENT_URI,
                            projection, selection, null, nameColumn);
                    if (hasStoragePermission()) {
                        externalCursor = context.getContentResolver().query(
                                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                                projection, selection, null, nameColumn);
                    } else {
                        externalCursor = null;
                        requestStoragePermission();
                    }
                    break;

                // Song rows carry DATA, which getTrackName uses as the playable path, and TITLE,
                // which is used for display and sorting. IS_MUSIC != 0 keeps only audio flagged as
                // music.
                case song:
                    grouped = false;
                    idColumn = MediaStore.MediaColumns._ID;
                    nameColumn = MediaStore.MediaColumns.DISPLAY_NAME;
                    dataColumn = MediaStore.MediaColumns.DATA;
                    titleColumn = MediaStore.Audio.AudioColumns.TITLE;

                    projection = new String[4];
                    projection[0] = idColumn;
                    projection[1] = nameColumn;
                    projection[2] = dataColumn;
                    projection[3] = titleColumn;
                    selection = "(" + nameColumn + " NOTNULL) AND (" + nameColumn + " != '' )";
                    selection += " AND (" + MediaStore.Audio.Media.IS_MUSIC + " != 0)";

                    internalCursor = context.getContentResolver().query(
                            MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                            projection, selection, null, titleColumn);
                    if (hasStoragePermission()) {
                        externalCursor = context.getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                projection, selection, null, titleColumn);
                    } else {
                        externalCursor = null;
                        requestStoragePermission();
                    }
                    break;
            }
        } else // a label has been selected
        {
            // A selected artist or album always lists songs, so the list is never grouped here.
            grouped = false;

            switch (mode) {
                case artist:
                    idColumn = MediaStore.MediaColumns._ID;
                    nameColumn = MediaStore.MediaColumns.DISPLAY_NAME;
                    dataColumn = MediaStore.MediaColumns.DATA;
                    titleColumn = MediaStore.Audio.AudioColumns.TITLE;

                    projection = new String[4];
                    projection[0] = idColumn;
                    projection[1] = nameColumn;
                    projection[2] = dataColumn;
                    projection[3] = titleColumn;
                    selection = "(" + nameColumn + " NOTNULL) AND (" + nameColumn + " != '' )";
                    selection += " AND (" + MediaStore.Audio.Media.IS_MUSIC + " != 0)";
                    // The artist name is passed as a bound argument, so quotes in a name cannot
                    // break the SQL.
                    selection += " AND (" + MediaStore.Audio.Media.ARTIST + "=?)";

                    internalCursor = context.getContentResolver().query(
                            MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                            projection, selection, new String[]{artist}, titleColumn);
                    if (hasStoragePermission()) {
                        externalCursor = context.getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                projection, selection, new String[]{artist}, titleColumn);
                    } else {
                        externalCursor = null;
                        requestStoragePermission();
                    }
                    break;
                case album:
                    idColumn = MediaStore.MediaColumns._ID;
                    nameColumn = MediaStore.MediaColumns.DISPLAY_NAME;
                    dataColumn = MediaStore.MediaColumns.DATA;
                    titleColumn = MediaStore.Audio.AudioColumns.TITLE;

                    projection = new String[4];
                    projection[0] = idColumn;
                    projection[1] = nameColumn;
                    projection[2] = dataColumn;
                    projection[3] = titleColumn;
                    selection = "(" + nameColumn + " NOTNULL) AND (" + nameColumn + " != '' )";
                    selection += " AND (" + MediaStore.Audio.Media.IS_MUSIC + " != 0)";
                    // The album filter uses the same argument, which holds the album name in this
                    // mode.
                    selection += " AND (" + MediaStore.Audio.Media.ALBUM + "=?)";

                    internalCursor = context.getContentResolver().query(
                            MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                            projection, selection, new String[]{artist}, titleColumn);
                    if (hasStoragePermission()) {
                        externalCursor = context.getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                projection, selection, new String[]{artist}, titleColumn);
                    } else {
                        externalCursor = null;
                        requestStoragePermission();
                    }
                    break;
            }
        }

        // A null cursor, from a missing permission or a failed query, counts as zero rows.
        if (internalCursor == null) {
            internalCount = 0;
        } else {
            internalCount = internalCursor.getCount();
        }
        if (externalCursor == null) {
            externalCount = 0;
        } else {
            externalCount = externalCursor.getCount();
        }
        return internalCount + externalCount;
    }

    @Override
    public int getIconRes(boolean selected) {
        // Picks the icon for the current mode from one of two tables, depending on whether the
        // row is selected.
        if (selected) {
            return ResourceIds.musicIconsSelected[mode.ordinal()];
        }
        return ResourceIds.musicIcons[mode.ordinal()];
    }

    @Override
    public String getCurrentTitle() {
        return filename;
    }

    /**
     * Returns the DATA path for list index i. Indices below externalCount read external row i, and
     * the rest read internal row i-externalCount. When externalCount is 0, every index reads the
     * internal cursor. Any failure, such as a grouped cursor with no DATA column, is logged and
     * gives "".
     */
    @Override
    public String getTrackName(int index) {
        String result;

        if (index >= externalCount) {
            try {
                int pathCol = internalCursor.getColumnIndexOrThrow(dataColumn);
                internalCursor.moveToPosition(index - externalCount);
                result = internalCursor.getString(pathCol);
            } catch (Exception e) {
                PersistentLog.logError("AudioMusic.getListItemBookmark exception " +
                        e.getMessage(), 3);
                result = "";
            }

        } else {
            try {
                int pathCol = externalCursor.getColumnIndexOrThrow(dataColumn);
                externalCursor.moveToPosition(index);
                result = externalCursor.getString(pathCol);
            } catch (Exception e) {
                PersistentLog.logError("AudioMusic.getListItemBookmark exception " +
                        e.getMessage(), 3);
                result = "";
            }
        }
        return result;
    }

    /**
     * Plays the file set through setBookmark. A null or empty filename is logged and ignored
     * without calling the callback.
     */
    @Override
    public void play(PlaybackCallback callback2, PlaybackMode loopMode, boolean useAlarmStream,
                     float volume) {
        if (filename == null) {
            PersistentLog.logError("audio music filename not set", 7);
            return;
        }
        if (filename.equals("")) {
            PersistentLog.logError("audio music filename not set", 7);
            return;
        }
        // Stored so that onPrepared, onCompletion, onError and stop report to the callback from
        // the latest play call.
        this.callback2 = callback2;
        this.loopMode = loopMode;

        // Releases the earlier player so that only one track plays at a time.
        stopPlayer();
        PersistentLog.log("playing music " + filename);
        try {

            player = new MediaPlayer();

            player.setDataSource(filename);
            if (useAlarmStream) {
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            if (loopMode == PlaybackMode.loop) {
                player.setLooping(true);
            } else {
                player.setLooping(false);
            }
            // Must come after the player is created, because setVolume ignores a null player.
            setVolume(volume);

            // MediaPlayer does not report completion while looping, so onTrackEnded fires only in
            // non-looping modes.
            player.setOnCompletionListener(this);

            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.prepare();
        } catch (Exception e) {
            // When setDataSource or prepare fails, the callback gets the message first. The error
            // tone then plays on the alarm stream, looping, whatever useAlarmStream and loopMode
            // were.
            if (callback2 != null) {
                callback2.onError(e.getLocalizedMessage());
            }
            playErrorTone(e.getMessage());
        }
    }

    @Override
    public String getCategory() {
        return null;
    }

    /**
     * Uses the same index mapping as getTrackName. It tries the title column first. Grouped
     * cursors lack that column, so getColumnIndexOrThrow throws and the name column is read
     * instead. If that also fails, "---" is returned.
     */
    @Override
    public String getListItemName(int index) {
        try {
            if (index >= externalCount) {
                int titleCol = internalCursor.getColumnIndexOrThrow(titleColumn);
                internalCursor.moveToPosition(index - externalCount);
                return internalCursor.getString(titleCol);
            } else {
                int titleCol = externalCursor.getColumnIndexOrThrow(titleColumn);
                externalCursor.moveToPosition(index);
                return externalCursor.getString(titleCol);
            }
        } catch (Exception e) {
            String name;
            if (index >= externalCount) {
                try {
                    int nameCol = internalCursor.getColumnIndexOrThrow(nameColumn);
                    internalCursor.moveToPosition(index - externalCount);
                    name = internalCursor.getString(nameCol);
                } catch (Exception inner) {
                    PersistentLog.logError("AudioMusic.getListItemName.internal item " + (index - externalCount) +
                            " exception " + inner.getMessage(), 2);
                    name = "---";
                }
            } else {
                try {
                    int nameCol = externalCursor.getColumnIndexOrThrow(nameColumn);
                    externalCursor.moveToPosition(index);
                    name = externalCursor.getString(nameCol);
                } catch (Exception inner) {
                    PersistentLog.logError("AudioMusic.getListItemName.external item " + index +
                            " exception " + inner.getMessage(), 2);
                    name = "---";
                }
            }
            return name;
        }
    }

    @Override
    public void setVolume(float v) {
        if (player != null) {
            player.setVolume(v, v);
        }
    }

    /**
     * Only stores the path. It must be called before play, which ignores a null or empty filename.
     */
    @Override
    public void setBookmark(String value) {
        filename = value;
    }

    @Override
    public String getTrackPath() {
        return null;
    }

    /**
     * Seeks at once only while the player is playing. Otherwise the position waits in
     * resumePosition until onPrepared applies it, and getPosition reports it in the meantime.
     */
    @Override
    public void seekTo(int position) {
        resumePosition = position;
        if (player != null) {
            if (player.isPlaying()) {
                player.seekTo(position);
                resumePosition = -1;
            }
        }
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public String getArtist() {
        return filterValue;
    }

    @Override
    public String getSourceTitle() {
        return context.getString(R.string.audio_music);
    }

    /**
     * While nothing is playing, this returns the pending seek position, which is -1 when none is
     * set.
     */
    @Override
    public int getPosition() {
        int result = 0;
        if (player != null) {
            if (player.isPlaying()) {
                result = player.getCurrentPosition();
            } else {
                result = resumePosition;
            }
        } else {
            result = resumePosition;
        }
        return result;
    }

    /**
     * Any mode other than artist, album or song gives an empty string.
     */
    @Override
    public String getBackLabel() {
        String pathSection = "";
        switch (mode) {
            case artist:
                pathSection = context.getString(R.string.audio_back_to_artists);
                break;
            case album:
                pathSection = context.getString(R.string.audio_back_to_albums);
                break;
            case song:
                pathSection = context.getString(R.string.audio_back_to_songs);
                break;
        }
        return pathSection;
    }

    @Override
    public String getSourceSubtitle() {
        String pathSection = "";
        switch (mode) {
            case artist:
                pathSection = context.getString(R.string.audio_music_artist);
                break;
            case album:
                pathSection = context.getString(R.string.audio_music_album);
                break;
            case song:
                pathSection = context.getString(R.string.audio_music_all);
                break;
        }
        return pathSection;
    }

    @Override
    public AppSettings.AudioType getType() {
        return mode;
    }

    @Override
    public boolean isGrouped() {
        return grouped;
    }

    /**
     * Closes both cursors and releases the player. The cursors stay assigned, so list lookups need
     * a new countTracks before they read rows again.
     */
    @Override
    public void pause() {
        if (internalCursor != null) {
            internalCursor.close();
        }
        if (externalCursor != null) {
            externalCursor.close();
        }
        stopPlayer();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Unlike pause, this keeps the cursors open and tells the callback that playback stopped.
     */
    @Override
    public void stop() {
        stopPlayer();
        if (callback2 != null) {
            callback2.onStopped();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback2 != null) {
            callback2.onTrackEnded();
        }
    }

    /**
     * Reports that the file was not found and switches to the error tone. Returning true marks the
     * error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (callback2 != null) {
            callback2.onError(context.getString(R.string.err_audio_not_found));
        }
        playErrorTone("AudioMusic.onError");
        return true;
    }

    /**
     * Starts the player held in the field, which both play and playErrorTone set before calling
     * prepare. Any pending seek is applied after start, and then onStarted goes to the latest play
     * callback.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        this.player.start();
        if (resumePosition != -1) {
            this.player.seekTo(resumePosition);
            resumePosition = -1;
        }

        if (callback2 != null) {
            callback2.onStarted();
        }
    }
}
