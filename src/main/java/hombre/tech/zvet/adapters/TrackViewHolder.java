/*
 * Holds the child views of one track row so that an adapter can bind a track to it without
 * searching the layout again. The constructor looks up every view once by id from itemView, which
 * super(view) sets, and casts it to the concrete widget type the row layout is expected to use.
 * The fields stay package-visible so code in this package can set and read them directly. A layout
 * whose view under one of these ids has another type throws ClassCastException here, at creation
 * time, not later during binding.
 */
package hombre.tech.zvet.adapters;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hombre.tech.zvet.R;
import hombre.tech.zvet.widgets.CircleImageView;
import hombre.tech.zvet.widgets.TitleTextView;

final class TrackViewHolder extends RecyclerView.ViewHolder
{
    TextView titleView;

    TitleTextView artistView;

    TextView durationView;

    TextView infoView;

    RelativeLayout trackMenuLayout;

    ImageButton favouriteButton;

    ImageButton downloadButton;

    ImageButton playButton;

    AppCompatImageView playStateImage;

    ImageView downloadStateImage;

    CircleImageView mediaArtImage;

    AppCompatImageView cachedImage;

    TrackViewHolder(final View view) {
        super(view);
        titleView = (TextView)itemView.findViewById(R.id.title);
        artistView = (TitleTextView)itemView.findViewById(R.id.artist);
        durationView = (TextView)itemView.findViewById(R.id.duration);
        infoView = (TextView)itemView.findViewById(R.id.info);
        trackMenuLayout = (RelativeLayout)itemView.findViewById(R.id.trackmenu);
        favouriteButton = (ImageButton)itemView.findViewById(R.id.favouritebutton);
        downloadButton = (ImageButton)itemView.findViewById(R.id.downloadbutton);
        playButton = (ImageButton)itemView.findViewById(R.id.playbutton);
        playStateImage = (AppCompatImageView)itemView.findViewById(R.id.img_playState);
        downloadStateImage = (ImageView)itemView.findViewById(R.id.img_downloadState);
        mediaArtImage = (CircleImageView)itemView.findViewById(R.id.img_mediaArt);
        cachedImage = (AppCompatImageView)itemView.findViewById(R.id.cached);
    }
}
