/*
 * Shows the tracks of one set or genre, with a title and an optional poster, using an AppState
 * list and adapter that outlive the view. After the view exists, onViewCreated calls loadTracks,
 * which either reuses tracks already in setsTracks or starts a SetsLoadTask; reload always forces
 * that fetch. The poster goes through the app's shared image loader, and setupTouchHelper puts one
 * gesture helper on the list. Scroll position is saved in onPause and restored in onResume.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.R;
import hombre.tech.zvet.adapters.TrackAdapter;
import hombre.tech.zvet.zApplication;

public class FragmentSets extends Fragment {

    private RecyclerView trackList;
    private LinearLayoutManager layoutManager;
    private ItemTouchHelper touchHelper;

    LinearLayout posterPanel;
    private ImageView poster;
    private TextView title;

    public static FragmentSets newInstance() {
        return new FragmentSets();
    }

    /**
     * When refresh is true, the tracks are always fetched again. When it is false and setsTracks is
     * non-empty, only the poster and swipe helper are set up.
     */
    final void loadTracks(int page, boolean refresh) {
        this.title.setText(AppState.setsTitle);

        // A setsPoster of "none" (any case) means a genre list, and any other value means a set.
        // The chosen category is sent twice in the task's arguments.
        String category = "genres";

        if (!AppState.setsPoster.equalsIgnoreCase("none")) {
            category = "sets";
        }

        if ((AppState.setsTracks.size() != 0) && !refresh) {
            // Only a poster value longer than five characters is loaded, so "none" and other short
            // values skip the image.
            if(AppState.setsPoster.length() > 5) {
                loadPoster();
            }
            setupTouchHelper();
        } else {
            // Clearing the flag before a fetch means the check below never hides the panel on this
            // path; only the cached path can hide it.
            AppState.setsPosterHidden = false;
            // Passes the application context as one argument and the activity as the other.
            new SetsLoadTask(this, getActivity().getApplicationContext(), getActivity()).execute(new String[]{"GET", category, String.valueOf(page), AppState.setsUrl, category});
        }

        if(AppState.setsPosterHidden){
            posterPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry point that always forces a fetch, whatever tracks are already held.
     */
    static void reload(FragmentSets sets, int page) {
        sets.loadTracks(page, true);
    }

    final void loadPoster(){

        // PosterLoadListener gets this fragment, so the load result can act on its views.
        zApplication.getImageLoader().displayImage(AppState.setsPoster, poster, zApplication.displayOptions, new PosterLoadListener(this));
    }

    final void setupTouchHelper() {
        // The previous helper comes off first, so one stays on the list.
        if (touchHelper != null) touchHelper.attachToRecyclerView(null);
        touchHelper = new ItemTouchHelper(new SetsDragCallback(this));
        touchHelper.attachToRecyclerView(this.trackList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sets, container, false);
        trackList = (RecyclerView) view.findViewById(R.id.trackList);
        RecyclerView.ItemAnimator itemAnimator = trackList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        title = (TextView) view.findViewById(R.id.title);

        posterPanel = (LinearLayout) view.findViewById(R.id.posterPAnel);
        poster = (ImageView) view.findViewById(R.id.poster);

        if(AppState.setsAdapter == null){
            AppState.setsAdapter = new TrackAdapter(AppState.setsTracks, getActivity(), AppState.setsMode);
        }
        AppState.setsAdapter.activity = getActivity();

        layoutManager = new LinearLayoutManager(getActivity());
        trackList.setLayoutManager(layoutManager);
        trackList.setAdapter(AppState.setsAdapter);
        // Scroll events are not passed on to a nested-scrolling parent.
        trackList.setNestedScrollingEnabled(false);

        SetsScrollListener scrollListener = new SetsScrollListener(this, layoutManager);
        trackList.addOnScrollListener(scrollListener);
        AppState.notifyScrollDirection = true;

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // remember the first visible row and its offset
        AppState.setsScrollPosition = layoutManager.findFirstVisibleItemPosition();
        View topView = trackList.getChildAt(0);
        AppState.setsScrollOffset = topView != null ? topView.getTop() - trackList.getPaddingTop() : 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // -1 comes from an empty list in onPause, and then no scroll is applied. Unlike the search
        // screen, arguments do not matter here.
        if (AppState.setsScrollPosition != -1) {
            layoutManager.scrollToPositionWithOffset(AppState.setsScrollPosition, AppState.setsScrollOffset);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here and not in onCreate because loadTracks writes to title and posterPanel, which
        // exist only once onCreateView has bound them.
        this.loadTracks(1, false);
    }

}
