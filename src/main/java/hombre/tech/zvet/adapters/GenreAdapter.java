/*
 * Lists genre names from a string array as item_ganre rows, one per element. Each bind attaches a
 * GenreClickListener that holds the view holder, not a fixed position.
 */
package hombre.tech.zvet.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import hombre.tech.zvet.R;

public final class GenreAdapter extends RecyclerView.Adapter {
    Activity activity;
    private String[] genres;

    public GenreAdapter(String[] genres, Activity activity) {
        this.genres = genres;
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return this.genres.length;
    }

    @Override
    public final GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GenreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ganre, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GenreViewHolder holder = (GenreViewHolder) viewHolder;
        // The text comes from this array, but the click listener reads AppState.genreKeys and
        // genreNames at the same position, so all three must be in the same order.
        holder.titleView.setText(this.genres[position]);
        holder.itemView.setOnClickListener(new GenreClickListener(this, holder));
    }
}
