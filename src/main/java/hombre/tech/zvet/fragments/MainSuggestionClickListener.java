/*
 * Handles taps on search suggestions. It reads the "suggestion" column from the adapter row at the
 * tapped position and passes that text to FragmentMain.setSearchQuery.
 */
package hombre.tech.zvet.fragments;

import android.database.sqlite.SQLiteCursor;
import android.support.v7.widget.SearchView;

final class MainSuggestionClickListener implements SearchView.OnSuggestionListener
{
	
	final FragmentMain main;
	
	MainSuggestionClickListener(final FragmentMain main)
	{
		super();
		
		this.main = main;
	}
	
	@Override
	public final boolean onSuggestionSelect(final int position)
	{
		// Returning false leaves a selected suggestion to the search view's default handling.
		return false;
	}
	
	@Override
	public final boolean onSuggestionClick(final int position)
	{
		// The adapter's item must be an SQLiteCursor on the tapped row. Returning true marks the
		// click as handled.
		final SQLiteCursor cursor = (android.database.sqlite.SQLiteCursor) this.main.searchView.getSuggestionsAdapter().getItem(position);
		final int index = cursor.getColumnIndex("suggestion");
		FragmentMain.setSearchQuery(this.main, cursor.getString(index));
		return true;
	}
}
