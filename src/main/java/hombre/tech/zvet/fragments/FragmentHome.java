/*
 * Shows the home list of sets in a GridView backed by AppState.playlistItems, fetching a page
 * through HomeLoadTask only when nothing is cached or a refresh is asked for. Item clicks and
 * scrolling are handed to HomeItemClickListener and HomeScrollListener, which get this fragment
 * and can call loadPage. openSets swaps the content area to FragmentSets on the back stack. The
 * grid's scroll state is saved to AppState in onPause and restored in onResume.
 */
package hombre.tech.zvet.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.R;
import hombre.tech.zvet.adapters.SetAdapter;

public class FragmentHome extends Fragment {

    /**
     * Rebuilt in each onCreateView, wrapping the shared playlistItems list.
     */
    SetAdapter setsAdapter;
    private GridView setsGrid;

    public FragmentHome() {
    }

    public static FragmentHome newInstance() {
        return new FragmentHome();
    }

    final void loadSets(int page, boolean refresh) {


        // A cached, non-empty list is shown as is unless refresh is true; with page 2 and refresh
        // false on a filled list, nothing is fetched.
        if (AppState.playlistItems.size() == 0 || refresh) {
            // The page number is sent as a string in the third slot of the task's arguments.
            new HomeLoadTask(this, getActivity().getApplicationContext(), getActivity()).execute("GET", "musicset", String.valueOf(page));

        }
    }

    /**
     * Static entry point for the listener classes; it always forces a fetch.
     */
    static void loadPage(FragmentHome home, int page) {
        home.loadSets(page, true);
    }

    public final void openSets() {
        // Back on the sets screen returns to Home (MainActivity.onBackPressed).
        AppState.showHomeOnBack = true;
        FragmentSets setFragment = FragmentSets.newInstance();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing R.id.content removes this fragment's view; the "SETS" back stack entry lets
        // back navigation restore it.
        transaction.replace(R.id.content, setFragment);
        transaction.addToBackStack("SETS");
        transaction.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles configuration changes itself;
        // landscape lets the grid fit as many columns as the width allows.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setsGrid.setNumColumns(GridView.AUTO_FIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setsGrid.setNumColumns(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before this fragment has a view, so the sets screen replaces home before home is
        // first drawn.
        if (AppState.openSetsOnStart) {
            openSets();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        setsGrid = (GridView) view.findViewById(R.id.setsList);

        setsAdapter = new SetAdapter(getActivity(), AppState.playlistItems);
        setsGrid.setAdapter(setsAdapter);
        // The grid always starts with one column; only a later configuration change switches to
        // auto-fit.
        setsGrid.setNumColumns(1);
        setsGrid.setOnItemClickListener(new HomeItemClickListener(this));
        setsGrid.setOnScrollListener(new HomeScrollListener(this));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        AppState.homePosition = setsGrid.getFirstVisiblePosition();
        View v = setsGrid.getChildAt(0);
        // Offset is the first child's top minus the top padding, and 0 when the grid has no
        // children.
        AppState.homeOffset = (v == null) ? 0 : (v.getTop() - setsGrid.getPaddingTop());

    }

    @Override
    public void onResume() {
        super.onResume();

        // INVALID_POSITION is skipped; any saved position is scrolled to with animation rather
        // than set at once.
        if (AppState.homePosition != GridView.INVALID_POSITION)
            setsGrid.smoothScrollToPositionFromTop(AppState.homePosition, AppState.homeOffset);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page 1 without refresh, so a list already filled by an earlier visit is not fetched
        // again.
        loadSets(1, false);
    }

}
