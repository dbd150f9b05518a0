/*
 * Handles a tap on a row's play-state icon using the shared AudioPlayer instance. State 2 plays
 * the player's current track, state 3 pauses, and any other state starts this row's track through
 * TrackAdapter.playTrackAt.
 */
package hombre.tech.zvet.adapters;

import android.view.View;

import hombre.tech.zvet.audiostreamer.AudioPlayer;

import unnamed.Track;

final class TrackPlaybackClickListener implements View.OnClickListener {
    AudioPlayer player;
    final TrackAdapter adapter;
    final Track track;
    final TrackViewHolder holder;

    TrackPlaybackClickListener(TrackAdapter adapter, Track track, TrackViewHolder trackViewHolder) {
        this.adapter = adapter;
        this.track = track;
        this.holder = trackViewHolder;
    }

    @Override
    public final void onClick(View v) {
        this.player = AudioPlayer.getInstance(this.adapter.activity);
        if (this.track.state == 2) {
            AudioPlayer.getInstance(this.adapter.activity).play(this.player.getCurrentTrack());
        } else if (this.track.state == 3) {
            this.player.pause();
        } else {
            TrackAdapter.playTrackAt(this.adapter, this.holder);
        }
    }
}
