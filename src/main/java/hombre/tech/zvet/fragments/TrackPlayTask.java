/*
 * Starts streaming a track once the shared SearchTask finishes. It takes the track at
 * AppState.trackIndex from the given list and makes it the fragment's current track. It then
 * builds MediaMetaData from that track plus AppState.streamUrl and hands it to
 * zApplication.streamer.play.
 */
package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;
import hombre.tech.zvet.audiostreamer.MediaMetaData;
import hombre.tech.zvet.zApplication;

import java.util.ArrayList;

import unnamed.SearchTask;
import unnamed.Track;

/**
 * Starts playback once the base task finishes, but only when the result equals AppState.resultOk.
 */
final class TrackPlayTask extends unnamed.SearchTask
{
    final FragmentTrack track;
    final ArrayList<Track> tracks;

    TrackPlayTask(final FragmentTrack track, Context context, Activity activity, final ArrayList<Track> tracks)
    {
        super(context, activity);

        this.track = track;
        // The list is kept by reference, so changes made to it before the task finishes change
        // which track plays.
        this.tracks = tracks;
    }

    @Override
    protected final void onPostExecute(final Integer result)
    {
        super.onPostExecute(result);
        MediaMetaData meta;
        if(result == AppState.resultOk)
        {
            // AppState.trackIndex must be a valid index into the list passed to the
            // constructor.
            this.track.currentTrack = this.tracks.get(AppState.trackIndex);
            meta = new MediaMetaData();
            meta.setMediaId(track.currentTrack.id);
            meta.setMediaTitle(track.currentTrack.title);
            meta.setMediaArtist(track.currentTrack.artist);
            meta.setMediaDuration(track.currentTrack.duration);
            meta.setMediaUrl(AppState.streamUrl);
            // The poster preference defaults to true, so with no stored value the art from
            // AppState.posterUrl is attached; turning it off leaves the art unset.
            if(Prefs.getBoolean(this.track.getString(R.string.pref_poster), true))
            {
                meta.setMediaArt(AppState.posterUrl);
            }
            zApplication.streamer.play(meta);
        }

    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
