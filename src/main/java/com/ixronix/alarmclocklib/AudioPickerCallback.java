package com.ixronix.alarmclocklib;

// Playback callback for the audio picker; resets the selection and logs errors.
class AudioPickerCallback implements AudioPlayer.PlaybackCallback
{
    final AudioListAdapter adapter;

    AudioPickerCallback(AudioListAdapter owner)
    {
        this.adapter = owner;
    }

    /**
     * A track ending, failing or stopping clears the highlighted row; starting leaves it.
     */
    @Override
    public void onTrackEnded()
    {
        adapter.selectedIndex = AudioPlayer.NO_INDEX;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String error)
    {
        adapter.selectedIndex = AudioPlayer.NO_INDEX;
        adapter.notifyDataSetChanged();
        // The error text passed in is not included in the log.
        PersistentLog.log("audiopicker error: file not found");
    }

    @Override
    public void onStarted()
    {
    }

    @Override
    public void onStopped()
    {
        adapter.selectedIndex = AudioPlayer.NO_INDEX;
        adapter.notifyDataSetChanged();
    }
}
