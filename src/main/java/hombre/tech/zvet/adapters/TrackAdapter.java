/*
 * Binds Track entries to rows that show a title, an artist, a duration, an info label, a
 * play-state icon, a cache marker and a hidden per-row menu, and sends taps to a set of listener
 * classes. Shared state lives on the adapter. tracks carries each row's menu flag and play state,
 * entries holds the info already loaded per track id, and selectedPosition remembers the row whose
 * menu was last opened. Binding a row whose id has no entry starts a TrackLoadTask when a
 * connection exists. The listeners call the static helpers playTrackAt and toggleMenu.
 */
package hombre.tech.zvet.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;
import hombre.tech.zvet.audiostreamer.MediaMetaData;
import hombre.tech.zvet.zApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ConnectivityReceiver;
import unnamed.Track;
import unnamed.TrackInfo;

public final class TrackAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * Source code passed to MainActivity.playTrack with every track started from this list.
     */
    final int sourceId;
    ArrayList<Track> tracks;
    private ColorStateList normalTint;
    private ColorStateList activeTint;
    private ArrayList<String> downloadedIds;
    /**
     * Info labels per numeric track id. It starts empty, and onBindViewHolder reads it to decide
     * between showing a label and starting a load.
     */
    ArrayList<TrackInfo> entries;
    /**
     * Position of the row whose menu was last opened. It starts at 0, so the first toggle checks
     * row 0's menu flag.
     */
    int selectedPosition;

    public TrackAdapter(ArrayList<Track> tracks, Activity activity, int source) {
        this.tracks = tracks;
        this.entries = new ArrayList<>();
        this.activity = activity;
        this.sourceId = source;
        this.normalTint = ColorStateList.valueOf(Prefs.getThemeColor(false));
        this.activeTint = ColorStateList.valueOf(Prefs.getThemeColor(false));
        this.downloadedIds = new ArrayList<>();
    }

    /**
     * Builds MediaMetaData from the track at the holder's current position and asks MainActivity
     * to play it, also passing sourceId, the track's titleUrl and its duration.
     */
    static void playTrackAt(TrackAdapter adapter, TrackViewHolder holder) {
        // trackIndex comes from the same getAdapterPosition() that picks the track.
        AppState.trackIndex = holder.getAdapterPosition();
        Track track = adapter.tracks.get(holder.getAdapterPosition());
        MediaMetaData mediaMetaData = new MediaMetaData();
        mediaMetaData.setMediaId(track.id);
        mediaMetaData.setMediaUrl(track.url);
        mediaMetaData.setMediaTitle(track.title);
        mediaMetaData.setMediaArtist(track.artist);
        mediaMetaData.setMediaDuration(track.duration);
        ((MainActivity) adapter.activity).playTrack(mediaMetaData, adapter.sourceId, track.titleUrl, track.duration);
    }

    // Closes the previously opened row menu and toggles the menu of the given row.
    static void toggleMenu(TrackAdapter adapter, TrackViewHolder holder) {
        // Another row's menu is closed and redrawn only if it is open. For example, with row 3
        // open, tapping row 5 clears row 3's flag and notifies item 3 before row 5 opens.
        if (adapter.selectedPosition != holder.getAdapterPosition() && adapter.tracks.get(adapter.selectedPosition).menuVisible) {
            adapter.tracks.get(adapter.selectedPosition).menuVisible = false;
            adapter.notifyItemChanged(adapter.selectedPosition);
        }
        // The menu flips from its flag, then the flag is read back from the view so the two agree.
        holder.trackMenuLayout.setVisibility(adapter.tracks.get(holder.getAdapterPosition()).menuVisible ? View.GONE : View.VISIBLE);
        Track track = adapter.tracks.get(holder.getAdapterPosition());
        track.menuVisible = holder.trackMenuLayout.getVisibility() == View.VISIBLE;
        // selectedPosition moves only when a menu opens, so after a close it still points at that
        // row, whose flag is now false.
        if (adapter.tracks.get(holder.getAdapterPosition()).menuVisible) {
            adapter.selectedPosition = holder.getAdapterPosition();
        }
    }

    @Override
    public final int getItemCount() {
        return this.tracks.size();
    }

    @Override
    public final TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false));
    }

    /**
     * Sets state on every track whose id matches ignoring case, and calls notifyDataSetChanged()
     * once per match.
     */
    public final void updateTrackState(String trackId, int state) {
        for (Track t : this.tracks) {
            if (t.id.equalsIgnoreCase(trackId)) {
                t.state = state;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TrackViewHolder holder = (TrackViewHolder) viewHolder;
        Track track = this.tracks.get(position);
        // Track ids must be decimal integers here; a non-numeric id makes parseInt throw
        // NumberFormatException during binding.
        int searchTrackId = Integer.parseInt(track.id);
        boolean loaded = false;
        // This first pass only checks whether any entry has the id. The second pass below fetches
        // the label and falls back to n/a.
        Iterator<TrackInfo> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().trackId == searchTrackId) {
                loaded = true;
                break;
            }
        }
        if (loaded) {
            TextView textView = holder.infoView;
            int trackId = Integer.parseInt(track.id);
            String str = "n/a";
            for (TrackInfo entry : this.entries) {
                if (entry.trackId == trackId) {
                    str = entry.label;
                    break;
                }
            }
            textView.setText(str);
        } else {
            // Until an entry exists the infinity sign is shown. With no connection no load starts,
            // so the row keeps the sign at least until it is bound again.
            holder.infoView.setText("\u221e");
            if (ConnectivityReceiver.isConnected()) {
                // Each bind of a row without an entry starts its own task on the thread pool, with
                // the id and duration as string arguments. A row bound again before its entry
                // arrives therefore starts another task.
                new TrackLoadTask(this, this.activity, position, Integer.parseInt(track.id)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{String.valueOf(searchTrackId), track.duration});
            }
        }
        // Each of the five icons is tinted again from its current drawable on every bind.
        holder.mediaArtImage.setImageDrawable(zApplication.tintDrawable(holder.mediaArtImage.getDrawable()));
        holder.downloadButton.setImageDrawable(zApplication.tintDrawable(holder.downloadButton.getDrawable()));
        holder.favouriteButton.setImageDrawable(zApplication.tintDrawable(holder.favouriteButton.getDrawable()));
        holder.playButton.setImageDrawable(zApplication.tintDrawable(holder.playButton.getDrawable()));
        holder.downloadStateImage.setImageDrawable(zApplication.tintDrawable(holder.downloadStateImage.getDrawable()));
        Drawable icon;
        // State 2 shows the still equalizer and state 3 the equalizer with its animation started;
        // 0 and any other value show the play icon.
        switch (track.state) {
            case 0:
                icon = ContextCompat.getDrawable(this.activity, R.drawable.ic_play);
                break;
            case 2:
                icon = ContextCompat.getDrawable(this.activity, R.drawable.equalizer);
                break;
            case 3:
                // The cast requires the equalizer drawable to be an AnimationDrawable; any other
                // type throws ClassCastException here.
                AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(this.activity, R.drawable.equalizer);
                icon = animation;
                animation.start();
                break;
            default:
                icon = ContextCompat.getDrawable(this.activity, R.drawable.ic_play);
                break;
        }
        holder.playStateImage.setImageDrawable(icon);
        holder.playStateImage.setColorFilter(Prefs.getThemeColor(false));
        // Each listener is created new on every bind and holds this bind's holder or track, so a
        // recycled view never keeps the listener of an earlier track.
        holder.playStateImage.setOnClickListener(new TrackPlaybackClickListener(this, track, holder));
        holder.downloadStateImage.setOnClickListener(new TrackDownloadClickListener(this, track, holder));
        holder.titleView.setText(track.title);
        holder.artistView.setText(track.artist);
        // Duration is stored as a numeric string and formatted by zApplication.formatDuration, so
        // a non-numeric duration throws here.
        holder.durationView.setText(zApplication.formatDuration(Integer.parseInt(track.duration)));
        // Visibility follows the stored flag, so a recycled view does not keep another track's
        // open menu.
        holder.trackMenuLayout.setVisibility(track.menuVisible ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new TrackMenuToggleClickListener(this, holder));
        holder.artistView.setOnClickListener(new TrackArtistClickListener(this, track));
        holder.favouriteButton.setOnClickListener(new TrackFavoriteClickListener(this, holder));
        holder.downloadButton.setOnClickListener(new TrackMenuDownloadClickListener(this, holder, track));
        holder.playButton.setOnClickListener(new TrackMenuPlayClickListener(this, holder));
        // The cache marker shows when the file downloadPath/artist - title.mp3 exists, after
        // backslash, slash, colon, asterisk, question mark, double quote, angle brackets and pipe
        // are removed from both names. For example, artist A/B with title Song: One checks for AB
        // - Song One.mp3.
        if (new File(new File(Prefs.getDownloadPath()) + "/" + track.artist.replaceAll("[\\\\/:*?\"<>|]", "") + " - " + track.title.replaceAll("[\\\\/:*?\"<>|]", "") + ".mp3").exists()) {
            holder.cachedImage.setVisibility(View.VISIBLE);
        } else {
            holder.cachedImage.setVisibility(View.GONE);
        }
    }
}
