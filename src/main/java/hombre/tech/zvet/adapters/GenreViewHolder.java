/*
 * Keeps the title text view of one genre row so that each bind sets the text without looking the
 * view up again.
 */
package hombre.tech.zvet.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import hombre.tech.zvet.R;

final class GenreViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;

    GenreViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) this.itemView.findViewById(R.id.title);
    }
}
