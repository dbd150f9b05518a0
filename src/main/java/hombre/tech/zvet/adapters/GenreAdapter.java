package hombre.tech.zvet.adapters;

import android.app.Activity;
import android.support.v7.widget.eh;
import android.support.v7.widget.fk;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import hombre.tech.zvet.R;

/**
 * Row positions index genres here, and genreKeys and genreNames in the click listener. All three
 * must share order and length.
 */
public final class GenreAdapter extends eh {
    Activity activity;
    private String[] genres;

    public GenreAdapter(String[] genres, Activity activity) {
        this.genres = genres;
        this.activity = activity;
    }

    @Override
    public final int a() {
        return this.genres.length;
    }

    @Override
    public final GenreViewHolder a(ViewGroup parent) {
        return new GenreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ganre, parent, false));
    }

    @Override
    public final void a(fk viewHolder) {
        GenreViewHolder holder = (GenreViewHolder) viewHolder;
        holder.titleView.setText(this.genres[holder.e()]);
        // The listener keeps the holder and reads its position at click time.
        holder.a.setOnClickListener(new GenreClickListener(this, holder));
    }
}
