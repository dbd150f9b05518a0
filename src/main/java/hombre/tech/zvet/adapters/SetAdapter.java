/*
 * Fills a list view with PlaylistItem rows, each showing a title and a thumbnail. getView inflates
 * item_set only when no recycled view is passed in, and stores a SetViewHolder as the view's tag.
 * Otherwise it reuses the recycled view and reads its tag. In both cases the title and image are
 * then set from the item at that index.
 */
package hombre.tech.zvet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hombre.tech.zvet.R;
import hombre.tech.zvet.zApplication;

import java.util.ArrayList;

import unnamed.PlaylistItem;

public final class SetAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PlaylistItem> sets;

    public SetAdapter(Context context, ArrayList<PlaylistItem> sets) {
        this.context = context;
        this.sets = sets;
    }

    @Override
    public final int getCount() {
        return this.sets.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns null for every position; the row data is read only inside getView.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        SetViewHolder holder;
        // A null view means there is nothing to recycle, so the row and its holder are built here,
        // and the inflater is fetched at this point too.
        if (view == null) {
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view2 = this.inflater.inflate(R.layout.item_set, viewGroup, false);
            holder = new SetViewHolder(this);
            holder.posterView = (ImageView) view2.findViewById(R.id.poster);
            holder.titleView = (TextView) view2.findViewById(R.id.title);
            view2.setTag(holder);
        } else {
            view2 = view;
            holder = (SetViewHolder) view.getTag();
        }
        holder.titleView.setText(this.sets.get(i).title);
        zApplication.getImageLoader().displayImage(this.sets.get(i).imageUrl, holder.posterView, zApplication.thumbnailOptions, new SetImageListener(this));
        return view2;
    }
}
