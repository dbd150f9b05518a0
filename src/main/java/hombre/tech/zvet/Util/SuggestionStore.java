/*
 * Stores search suggestions in SUGGESTION_TB, in a database opened writable once in the
 * constructor and used by every method. addSuggestion counts exact matches before inserting, so it
 * adds each text at most once. searchSuggestions returns a cursor of rows that start with the
 * query, and clearSuggestions deletes all rows.
 */
package hombre.tech.zvet.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SuggestionStore {
    private SQLiteDatabase database;
    private SuggestionDbHelper helper;

    public SuggestionStore(Context context) {
        this.helper = new SuggestionDbHelper(this, context, "SUGGESTION_DB");
        this.database = this.helper.getWritableDatabase();
    }

    private int countSuggestion(String query) {
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("SELECT COUNT(*) FROM SUGGESTION_TB WHERE suggestion = ?", new String[]{query});
            // A result with no row counts as 0 rather than reading a column from an empty cursor.
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final long addSuggestion(String suggestion) {
        if (countSuggestion(suggestion) == 0) {
            ContentValues values = new ContentValues();
            values.put("suggestion", suggestion);
            return this.database.insert("SUGGESTION_TB", null, values);
        }
        // 0 marks a text already stored; a fresh insert returns the new row id, or -1 if the
        // insert fails.
        return 0;
    }

    public final void clearSuggestions() {
        this.database.execSQL("DELETE FROM SUGGESTION_TB");
    }

    public final Cursor searchSuggestions(String query) {
        // Single quotes are doubled before the pattern is built, so a query of it's becomes
        // 'it''s%'.
        return this.database.query("SUGGESTION_TB", new String[]{"_id", "suggestion"}, "suggestion LIKE '" + query.replace("'", "''") + "%'", null, null, null, null);
    }
}
