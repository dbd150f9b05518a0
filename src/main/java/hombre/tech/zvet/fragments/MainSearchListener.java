/*
 * Connects the toolbar search view to the main fragment. Submitting a query selects navigation
 * item 4, collapses the action view and starts the search. Each text change queries the suggestion
 * store and shows the matches through a new cursor adapter.
 */
package hombre.tech.zvet.fragments;

import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import hombre.tech.zvet.adapters.SuggestionSimpleCursorAdapter;

final class MainSearchListener implements SearchView.OnQueryTextListener
{
    final FragmentMain main;
    final MenuItem item;

    MainSearchListener(final FragmentMain main, MenuItem item)
    {
        super();

        this.main = main;
        this.item = item;
    }

    @Override
    public final boolean onQueryTextSubmit(final String query)
    {
        this.main.bottomNav.selectItem(4, true);
        this.item.collapseActionView();
        FragmentMain.startSearch(this.main, query);
        // Returning false leaves the search view's default submit handling in place after the
        // search has started.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(final String newText)
    {
        final Cursor cur = this.main.suggestionStore.searchSuggestions(newText);
        if(cur.getCount() != 0)
        {
            final String[] columns = { "suggestion" };
            final int[] text = { android.R.id.text1 };
            this.main.suggestionAdapter = new SuggestionSimpleCursorAdapter(this.main.getActivity(), cur, columns, text);
            this.main.searchView.setSuggestionsAdapter(this.main.suggestionAdapter);
            return true;
        }
        // With no matches, an existing adapter is still replaced by one over the empty cursor, so
        // old suggestions vanish. onQueryTextChange returns true only when matches were found.
        if(this.main.suggestionAdapter != null)
        {
            final String[] columns = { "suggestion" };
            final int[] text = { android.R.id.text1 };
            this.main.suggestionAdapter = new SuggestionSimpleCursorAdapter(this.main.getActivity(), cur, columns, text);
            this.main.searchView.setSuggestionsAdapter(this.main.suggestionAdapter);
        }
        else
        {
            // no adapter takes the empty cursor, so it is closed here
            cur.close();
        }
        return false;

    }
}
