/*
 * Shows the favourite tracks in a RecyclerView whose adapter lives in AppState, so the same
 * adapter and list outlive each recreated fragment view. onCreateView wires the list to a scroll
 * listener and a touch helper, both of which are given this fragment. onPause and onResume write
 * and read the shared AppState position fields.
 */
package hombre.tech.zvet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.R;
import hombre.tech.zvet.adapters.TrackAdapter;

/**
 * Shows AppState.favouriteTracks through AppState.favouriteAdapter. The scroll position is kept in
 * AppState fields so it survives onPause and onResume.
 */
public class FragmentFavourites extends Fragment {
    /**
     * Views and layout manager are kept from onCreateView so onPause and onResume can read and
     * restore the scroll state.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView emptyList;

    public static FragmentFavourites newInstance() {
        return new FragmentFavourites();
    }

    public FragmentFavourites() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.trackList);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

        // Turning off change animations stops a row from cross-fading each time the adapter
        // reports that row as changed.
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        // The adapter is built once and then reused, so favouriteTracks and the adapter's state
        // survive a new view or activity.
        if (AppState.favouriteAdapter == null) {
            AppState.favouriteAdapter = new TrackAdapter(AppState.favouriteTracks, this.getActivity(), AppState.favouritesMode);
        }
        // The kept adapter may still hold the previous activity, so the current one is set on each
        // view creation.
        AppState.favouriteAdapter.activity = this.getActivity();

        layoutManager = new LinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(AppState.favouriteAdapter);

        // The listener gets both this fragment and the layout manager, so it can read positions
        // from the same manager that onPause reads.
        final FavouritesScrollListener favouritesScrollListener = new FavouritesScrollListener(this, layoutManager);

        recyclerView.addOnScrollListener(favouritesScrollListener);
        // A new ItemTouchHelper is attached on every view creation; the earlier view and its
        // helper are discarded together.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new PlaylistItemTouchCallback(this));
        touchHelper.attachToRecyclerView(recyclerView);
        emptyList = (TextView) view.findViewById(R.id.emptyList);
        // Checked once per view creation, so the label does not change by itself if the list later
        // fills or empties.
        emptyList.setVisibility(AppState.favouriteTracks.size() == 0 ? View.VISIBLE : View.GONE);
        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        AppState.favouritesPosition = layoutManager.findFirstVisibleItemPosition();
        View v = recyclerView.getChildAt(0);
        // The offset is the first child's top minus the top padding: a child at top -30 with
        // padding 0 stores -30. An empty list has no child and stores 0.
        AppState.favouritesOffset = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
    }

    @Override
    public void onResume() {
        super.onResume();
        // findFirstVisibleItemPosition returns NO_POSITION for an empty list, so no restore is
        // attempted then.
        if (AppState.favouritesPosition != RecyclerView.NO_POSITION)
            layoutManager.scrollToPositionWithOffset(AppState.favouritesPosition, AppState.favouritesOffset);
    }
}
