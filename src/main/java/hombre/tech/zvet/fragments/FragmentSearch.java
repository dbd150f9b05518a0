/*
 * Shows search results as a vertical track list and a horizontal artist strip, with both lists and
 * adapters kept in static AppState fields so they outlive each recreated view. runSearch starts an
 * asynchronous SearchLoadTask for a type, page and url, and showSearchResult then updates the
 * empty label and both adapters. When the fragment is given arguments, onCreateView opens a dialog
 * with three search choices for an artist, and each button's callback carries the page and url.
 * onPause stores the top visible row and its pixel offset in AppState, and onResume scrolls back
 * to them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;
import hombre.tech.zvet.adapters.ArtistAdapter;
import hombre.tech.zvet.adapters.TrackAdapter;

import unnamed.DialogBuilder;

public class FragmentSearch extends Fragment {

    TextView emptyView;
    RecyclerView artistList;
    private RelativeLayout artistPanel;
    private ImageView poster;
    private RecyclerView trackList;

    private LinearLayoutManager trackLayoutManager, artistLayoutManager;

    public static FragmentSearch newInstance() {
        return new FragmentSearch();
    }

    /**
     * An "artist" type (any case) turns artistSearchMode on, which onCreateView reads to hide the
     * artist strip; nothing here turns it off. Page 1 or lower, including 0 or negative, clears
     * old results first, while higher pages leave existing rows in place.
     */
    static void runSearch(FragmentSearch search, int page, String url, String type) {
        if (type.equalsIgnoreCase("artist")) {
            AppState.artistSearchMode = true;
        }
        if (page <= 1) clearResults();
        // The task gets the method, type, page as text and url in that order, and the fragment's
        // activity for both of its context arguments.
        new SearchLoadTask(search, search.getActivity(), search.getActivity())
                .execute(new String[]{"GET", type, String.valueOf(page), url});
    }

    /**
     * A search task empties a first page's list off the main thread; emptying it here first, with
     * the adapter told, keeps a layout in between from meeting rows that are gone.
     */
    static void clearResults() {
        AppState.searchTracks.clear();
        if (AppState.searchAdapter != null) AppState.searchAdapter.notifyDataSetChanged();
    }

    /**
     * The title and message are the tracks label and the artist name. Every colour pair is picked
     * by Prefs.isDarkTheme(). Each button's callback gets this fragment, the page, the url and the
     * dialog, and the icon's callback gets only the fragment.
     */
    public void showSearchOptions(int page, String url, String artist) {
        DialogBuilder dialog = new DialogBuilder(getActivity()).setTitle(getString(R.string.tracks)).setMessage(artist)
                .setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new SearchNoopCallback(this));
        dialog.addButton(getString(R.string.top), R.color.white, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new ArtistSearchTopCallback(this, dialog, page, url));
        dialog.addButton(getString(R.string.news), R.color.white, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new ArtistSearchNewCallback(this, dialog, page, url));
        dialog.addButton(getString(R.string.alphabet), R.color.white, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new AlphabetSearchCallback(this, page, url, dialog));
        dialog.show();
    }

    /**
     * Expects onCreateView to have run, because it dereferences emptyView, artistAdapter and
     * searchAdapter. The dialog appears only when the pref_result preference is true (default
     * false). Its message has a zero-result wording, and for 12 tracks it includes the number 12.
     */
    final void showSearchResult() {
        if (Prefs.getBoolean(getString(R.string.pref_result), false)) {
            new DialogBuilder(getActivity()).setTitle(getString(R.string.search_result)).setMessage("По данному запросу" + (AppState.searchTracks.size() == 0 ? " не найдено треков" : " найдено " + AppState.searchTracks.size() + " треков")).setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new SearchEmptyCallback(this)).show();
        }
        // The empty label shows only when searchTracks is empty.
        this.emptyView.setVisibility(AppState.searchTracks.size() == 0 ? View.VISIBLE : View.GONE);
        AppState.artistAdapter.notifyDataSetChanged();
        AppState.searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        emptyView = (TextView) view.findViewById(R.id.emptyList);
        emptyView.setVisibility(AppState.searchTracks.size() == 0 ? View.VISIBLE : View.GONE);

        poster = (ImageView) view.findViewById(R.id.poster);
        artistPanel = (RelativeLayout) view.findViewById(R.id.artistpanel);

        artistList = (RecyclerView) view.findViewById(R.id.artistList);

        // The adapter is created once. Later views reuse it along with the artists it already
        // holds.
        if(AppState.artistAdapter == null){

            AppState.artistAdapter = new ArtistAdapter(AppState.artists, getActivity());
        }
        // Set again on every view creation so the shared adapter points at the current activity,
        // not the one that created it.
        AppState.artistAdapter.activity = getActivity();
        artistLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        if(AppState.artistSearchMode){
            artistList.setVisibility(View.GONE);
        }

        artistList.setLayoutManager(artistLayoutManager);
        artistList.setAdapter(AppState.artistAdapter);

        trackList = (RecyclerView) view.findViewById(R.id.trackList);
        RecyclerView.ItemAnimator itemAnimator = trackList.getItemAnimator();

        // With change animations off, a changed row is redrawn in place instead of cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        if(AppState.searchAdapter == null){
            AppState.searchAdapter = new TrackAdapter(AppState.searchTracks, getActivity(), AppState.searchMode);
        }
        AppState.searchAdapter.activity = getActivity();

        trackLayoutManager = new LinearLayoutManager(getActivity());

        trackList.setLayoutManager(trackLayoutManager);
        trackList.setAdapter(AppState.searchAdapter);

        // The listener gets the layout manager so it can read row positions while scrolling.
        trackList.addOnScrollListener(new SearchScrollListener(this, trackLayoutManager));

        new ItemTouchHelper(new SearchListMoveCallback(this)).attachToRecyclerView(this.trackList);

        Bundle bundle = this.getArguments();

        // Arguments mean the screen was opened for an artist. A missing "PAGE" reads as 0, and
        // missing strings read as null.
        if(bundle != null){
            showSearchOptions(bundle.getInt("PAGE"), bundle.getString("URL"), bundle.getString("ARTIST"));
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // remember the first visible row and its offset
        AppState.searchScrollPosition = trackLayoutManager.findFirstVisibleItemPosition();
        View topView = trackList.getChildAt(0);
        // For a first row scrolled 30 px under a top padding of 0, getTop() is -30, so the offset
        // -30 restores the row partly hidden.
        AppState.searchScrollOffset = topView != null ? topView.getTop() - trackList.getPaddingTop() : 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // -1 means no position has been saved, so scrolling is left as is.
        // A screen opened for an artist (with arguments) starts at the top: the screen it replaces
        // saves its own position in onPause after TrackArtistClickListener has reset it.
        if (AppState.searchScrollPosition != -1 && getArguments() == null) {
            trackLayoutManager.scrollToPositionWithOffset(AppState.searchScrollPosition, AppState.searchScrollOffset);
        }
    }
}
