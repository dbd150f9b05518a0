/*
 * Shows Artist entries as rows with a name and a thumbnail, one row per list element in list
 * order. Each bind creates a new image listener and a new click listener. The click listener holds
 * the artist bound at that moment, so a tap opens search options for the artist the row shows.
 */
package hombre.tech.zvet.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import hombre.tech.zvet.R;
import hombre.tech.zvet.zApplication;

import java.util.ArrayList;

import unnamed.Artist;

/**
 * Binds Artist entries to artist rows; tapping a row opens search options for that artist.
 */
public final class ArtistAdapter extends RecyclerView.Adapter {
    public Activity activity;
    private ArrayList<Artist> artists;

    public ArtistAdapter(ArrayList<Artist> artists, Activity activity) {
        this.artists = artists;
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return this.artists.size();
    }

    @Override
    public final ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArtistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder artistViewHolder, int position) {
        ArtistViewHolder holder = (ArtistViewHolder) artistViewHolder;
        Artist artist = this.artists.get(position);
        holder.titleView.setText(artist.name);
        String posterUrl = artist.imageUrl;
        // Image paths without "http" are taken as relative and get the baseUrl string in front;
        // for example, img/a.jpg becomes baseUrl followed by img/a.jpg.
        if (!posterUrl.contains("http")) {
            posterUrl = this.activity.getString(R.string.baseUrl) + posterUrl;
        }
        zApplication.getImageLoader().displayImage(posterUrl, holder.posterView, zApplication.thumbnailOptions, new ArtistImageListener(this));
        holder.itemView.setOnClickListener(new ArtistClickListener(this, artist));
    }
}
