/*
 * Shows new tracks in a RecyclerView, keeping the list and its adapter in AppState so both outlive
 * each recreated view. Pages are fetched through NewLoadTask, either from onViewCreated for page 1
 * or through loadPage, which the endless scroll listener can call with a later page. When a cached
 * list is shown instead of fetched, refreshNewTracks attaches a drag helper backed by
 * NewListMoveCallback. Scroll position is saved to AppState in onPause and restored in onResume.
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

/**
 * New tracks from AppState.newTracks, shown through AppState.newAdapter, with paging driven
 * by the scroll listener.
 */
public class FragmentNew extends Fragment {

    private RecyclerView trackList;
    private LinearLayoutManager layoutManager;
    /**
     * Kept so refreshNewTracks can detach the previous helper before attaching a new one.
     */
    private ItemTouchHelper touchHelper;

    public FragmentNew() {
    }

    public static FragmentNew newInstance() {
        return new FragmentNew();
    }

    /**
     * Loads only when nothing is cached, unless refresh is true. With a cached list, it attaches a
     * fresh ItemTouchHelper instead, in place of the previous one.
     */
    final void loadNewTracks(int page, boolean refresh) {

        if (AppState.newTracks.size() == 0 || refresh) {
            // The application context and the activity are both passed to the task, and the page
            // goes as a string in the third argument.
            new NewLoadTask(this, getActivity().getApplicationContext(), getActivity()).execute("GET", "new", String.valueOf(page));
        } else {
            refreshNewTracks();
        }
    }

    /**
     * Static entry point for the scroll listener; it always forces a fetch of the given page.
     */
    static void loadPage(FragmentNew fragment, int page) {
        fragment.loadNewTracks(page, true);
    }

    final void refreshNewTracks() {
        // The previous helper comes off first, so one stays on the list.
        if (touchHelper != null) touchHelper.attachToRecyclerView(null);
        // The callback gets this fragment, so moves can reach the fragment's list.
        touchHelper = new ItemTouchHelper(new NewListMoveCallback(this));
        touchHelper.attachToRecyclerView(trackList);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new, container, false);
        trackList = (RecyclerView) view.findViewById(R.id.trackList);

        RecyclerView.ItemAnimator itemAnimator = trackList.getItemAnimator();
        // Without change animations, a row updated in place, for example on a play state change,
        // does not cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);

        // Built once over AppState.newTracks and reused by every later view of this fragment.
        if (AppState.newAdapter == null) {
            AppState.newAdapter = new TrackAdapter(AppState.newTracks, this.getActivity(), AppState.newMode);
        }
        // A recreated activity takes over the kept adapter.
        AppState.newAdapter.activity = this.getActivity();

        layoutManager = new LinearLayoutManager(this.getActivity());
        trackList.setLayoutManager(layoutManager);
        trackList.setAdapter(AppState.newAdapter);
        // The touch listener also gets this fragment; it is set on every view creation, along with
        // a new scroll listener.
        trackList.setOnTouchListener(new NewEmptyTouchListener(this));
            // The scroll listener shares the layout manager, so the position it reads matches what
            // onPause saves.
            final NewEndlessScrollListener endlessScrollListener = new NewEndlessScrollListener(this, layoutManager);

        trackList.addOnScrollListener(endlessScrollListener);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppState.newPosition = layoutManager.findFirstVisibleItemPosition();
        View v = trackList.getChildAt(0);
        // Offset is the first child's top minus the top padding, for example -30 when the first
        // row is scrolled 30 px up, or 0 for an empty list.
        AppState.newOffset = (v == null) ? 0 : (v.getTop() - trackList.getPaddingTop());
    }

    @Override
    public void onResume() {
        super.onResume();
        // NO_POSITION comes from an empty list, and restoring is skipped in that case.
        if (AppState.newPosition != RecyclerView.NO_POSITION)
            layoutManager.scrollToPositionWithOffset(AppState.newPosition, AppState.newOffset);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page 1 without refresh: a filled cache only gets its drag helper reattached, and only an
        // empty cache triggers a fetch.
        loadNewTracks(1, false);
    }
}
