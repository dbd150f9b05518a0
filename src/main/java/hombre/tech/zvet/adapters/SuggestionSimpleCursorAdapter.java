/*
 * Shows suggestion cursor rows with item_search and turns a picked row back into its text.
 */
package hombre.tech.zvet.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

import hombre.tech.zvet.R;

public class SuggestionSimpleCursorAdapter extends SimpleCursorAdapter {
    public SuggestionSimpleCursorAdapter(Context context, Cursor cursor, String[] from, int[] to) {
        super(context, R.layout.item_search, cursor, from, to, 0);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Reads the column named suggestion, so the cursor must include it, as the one from
        // searchSuggestions does.
        return cursor.getString(cursor.getColumnIndex("suggestion"));
    }
}
