/*
 * Shows the top tracks in a RecyclerView whose adapter and list live in AppState, so the data,
 * adapter and scroll position outlast each rebuilt view. onCreateView wires the list and an
 * endless-scroll listener, and onViewCreated asks for page 1. TopLoadTask fetches that page only
 * when the cached list is empty; otherwise the item touch helper is simply reattached. onPause
 * saves the first visible item and its pixel offset, and onResume scrolls back to them.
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

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.R;
import hombre.tech.zvet.adapters.TrackAdapter;

public class FragmentTop extends Fragment {
    private RecyclerView trackList;
    private LinearLayoutManager layoutManager;
    private ItemTouchHelper touchHelper;

    public static FragmentTop newInstance() {
        return new FragmentTop();
    }

    /**
     * With refresh set, a fetch happens even if tracks are cached; with cached tracks and no
     * refresh, no request is sent and the touch helper is set up directly.
     */
    final void loadTracks(int page, boolean refresh) {
        if (AppState.topTracks.size() == 0 || refresh) {
            new TopLoadTask(this, getActivity().getApplicationContext(), getActivity())
                    .execute(new String[]{"GET", "top", String.valueOf(page)});
        } else {
            setupTouchHelper();
        }
    }
    /**
     * Requires trackList from onCreateView, or the helper attaches to null.
     */
    final void setupTouchHelper() {
        // The previous helper comes off first, so one stays on the list.
        if (touchHelper != null) touchHelper.attachToRecyclerView(null);
        touchHelper = new ItemTouchHelper(new TopItemTouchCallback(this));
        touchHelper.attachToRecyclerView(trackList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_new, viewGroup, false);
        trackList = (RecyclerView) view.findViewById(R.id.trackList);
        RecyclerView.ItemAnimator itemAnimator = trackList.getItemAnimator();
        // Turning off change animations stops an item that is updated in place from cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The adapter is created once and kept in AppState; on later view creations only its
        // activity reference is pointed at the current activity.
        if (AppState.topAdapter == null) {
            AppState.topAdapter = new TrackAdapter(AppState.topTracks, getActivity(), AppState.topMode);
        }
        AppState.topAdapter.activity = getActivity();
        layoutManager = new LinearLayoutManager(getActivity());
        trackList.setLayoutManager(layoutManager);
        trackList.setAdapter(AppState.topAdapter);
        TopEndlessScrollListener endlessScrollListener = new TopEndlessScrollListener(this, layoutManager);
        trackList.addOnScrollListener( endlessScrollListener);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The offset is the first child's top minus the list's top padding. For example, a row at
        // top -32 with padding 8 gives -40, which onResume passes back to
        // scrollToPositionWithOffset.
        AppState.topPosition = layoutManager.findFirstVisibleItemPosition();
        View lView = trackList.getChildAt(0);
        AppState.topOffset = (lView == null) ? 0 : (lView.getTop() - trackList.getPaddingTop());
    }

    @Override
    public void onResume() {
        super.onResume();
        // -1 means nothing was saved, or no item was visible at pause, so the list keeps its
        // default position.
        if (AppState.topPosition != -1) {
            layoutManager.scrollToPositionWithOffset(AppState.topPosition, AppState.topOffset);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        loadTracks(1, false);
    }
}
