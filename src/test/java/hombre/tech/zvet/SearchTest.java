/*
 * Exercises the search screen through the activity's search view and track list. It covers a query
 * showing the artist strip and a paged track list, a query with no results, and history
 * suggestions. It also covers the artist options dialog leading to top, new and alphabetical track
 * lists. Before each launch, start clears the search adapters, scroll position and artist mode
 * kept in static AppState fields, so no test inherits another's results. Paging is driven by
 * scrollToEnd, which scrolls far past the last row and settles. The static helpers search,
 * openSearch, row, text and button are shared with SettingsTest.
 */
package hombre.tech.zvet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DialogBuilder;
import unnamed.Track;

public class SearchTest extends AppCase {
    /**
     * The query, and the artist every result is expected to carry.
     */
    static final String BAND = "Северный Ветер";

    @Before
    public void start() {
        // A null adapter and a scroll position of -1 make the activity build a fresh search screen
        // instead of restoring the previous one.
        AppState.searchAdapter = null;
        AppState.artistAdapter = null;
        AppState.artistSearchMode = false;
        AppState.searchScrollPosition = -1;
        launch();
        settle();
    }

    // jobs 20, 23: artists and tracks of a query, then its next page at the end of the list
    @Test
    public void queryShowsArtistsTracksAndNextPage() {
        search(BAND);
        RecyclerView strip = activity.findViewById(R.id.artistList);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals(BAND, text(row(strip, 0), R.id.title));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyList).getVisibility());
        // The first page holds 20 tracks; one scroll to the end loads the next page, giving 22.
        assertEquals(20, tracks().getAdapter().getItemCount());
        scrollToEnd();
        assertEquals(22, tracks().getAdapter().getItemCount());
        // A second scroll to the end adds nothing, so 22 is the full result set.
        scrollToEnd();
        assertEquals(22, AppState.searchTracks.size());
        for (Track t : AppState.searchTracks) assertEquals(BAND, t.artist);
    }

    // job 20: nothing found
    @Test
    public void queryMatchingNothingShowsEmptyLabel() {
        search("zzqx");
        assertEquals(0, tracks().getAdapter().getItemCount());
        TextView empty = activity.findViewById(R.id.emptyList);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.nothing_found), empty.getText().toString());
    }

    // jobs 21, 22: an earlier query comes back as a suggestion and tapping it searches again
    @Test
    public void earlierQueryIsSuggestedAndSearchesAgain() {
        search("night");
        // Searching for "zzqx" afterwards makes it the latest query, so the "ni" suggestion can
        // only come from the stored history.
        search("zzqx");
        SearchView view = openSearch();
        view.setQuery("ni", false);
        idle();
        // Only "night" starts with "ni", so exactly one suggestion is listed.
        assertEquals(1, view.getSuggestionsAdapter().getCount());
        AutoCompleteTextView input = find(view, AutoCompleteTextView.class);
        // The item-click listener is called directly at position 0, the only suggestion, in place
        // of a tap on its row.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        settle();
        // Two tracks come back for "night", and the stored query is set back to it.
        assertEquals(2, tracks().getAdapter().getItemCount());
        assertEquals("night", AppState.searchQuery);
    }

    // jobs 24, 25, 23: an artist from the strip -> the choice -> top tracks and their next page
    @Test
    public void artistFromStripGivesChoiceAndTopTracks() {
        search(BAND);
        row(activity.findViewById(R.id.artistList), 0).performClick();
        List<String> top = choose(BAND, R.string.top);
        assertEquals(22, top.size());
        // In artist mode the artist strip is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.artistList).getVisibility());
        for (Track t : AppState.searchTracks) assertEquals(BAND, t.artist);
    }

    // jobs 26, 25, 23: the artist name on a track row -> the same choice -> new / alphabetical and next pages
    @Test
    public void artistNameOnRowGivesChoiceAndNewAndAlphabet() {
        search(BAND);
        row(tracks(), 0).findViewById(R.id.artist).performClick();
        List<String> news = choose(BAND, R.string.news);
        // Row 21 is the last of the 22 tracks, so the same artist dialog is reached from the other
        // end of the list.
        row(tracks(), 21).findViewById(R.id.artist).performClick();
        List<String> alphabet = choose(BAND, R.string.alphabet);
        assertEquals(22, alphabet.size());
        // Both lists hold the same 22 titles, but only the alphabetical one equals its
        // case-insensitive sort.
        assertEquals(new HashSet<>(news), new HashSet<>(alphabet));
        List<String> sorted = new ArrayList<>(alphabet);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, alphabet);
        assertNotEquals(sorted, news);
    }

    /** Picks a button of the artist's options dialog; returns the titles after all pages loaded. */
    private List<String> choose(String artist, int button) {
        // Idling lets the dialog opened by the preceding click show before it is read.
        idle();
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The artist's name must appear in exactly one text view of the dialog.
        assertEquals(1, all(dialog.getWindow().getDecorView(), TextView.class).stream().filter(v -> v.getText().toString().equals(artist)).count());
        button(dialog, activity.getString(button)).performClick();
        // Settling loads the first page, and scrolling to the end loads the rest, so the titles
        // cover every page.
        settle();
        scrollToEnd();
        List<String> titles = new ArrayList<>();
        for (Track t : AppState.searchTracks) titles.add(t.title);
        return titles;
    }

    private void search(String query) {
        search(activity, query);
    }

    static void search(MainActivity activity, String query) {
        // Submitting with true runs the search, as pressing enter would, and settle waits for its
        // results.
        openSearch(activity).setQuery(query, true);
        settle();
    }

    private SearchView openSearch() {
        return openSearch(activity);
    }

    static SearchView openSearch(MainActivity activity) {
        // Clicking the toolbar action expands the search view, which is then found in the window's
        // views.
        activity.findViewById(R.id.action_search).performClick();
        idle();
        return find(activity.getWindow().getDecorView(), SearchView.class);
    }

    private RecyclerView tracks() {
        return activity.findViewById(R.id.trackList);
    }

    private void scrollToEnd() {
        // 100000 px is far beyond the list's height, so the list stops at its last row, and settle
        // lets the next-page load finish.
        tracks().scrollBy(0, 100000);
        settle();
    }

    static View row(RecyclerView list, int position) {
        // The scroll, then measure and layout at the list's current size, make the list bind the
        // row at this position; without that pass its view holder may be missing.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Button button(Dialog dialog, String label) {
        // The first button whose text equals the label exactly is returned; if none matches, the
        // AssertionError fails the test and names the label.
        for (Button b : all(dialog.getWindow().getDecorView(), Button.class)) if (b.getText().toString().equals(label)) return b;
        throw new AssertionError("no button " + label);
    }

}
