package hombre.tech.zvet.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of the given name holding SUGGESTION_TB(_id, suggestion), the search queries
 * typed so far. The _id column is what the suggestion cursor adapter needs.
 */
final class SuggestionDbHelper extends SQLiteOpenHelper {

    /**
     * store is the SuggestionStore that opens the database; the helper needs nothing from it.
     */
    SuggestionDbHelper(SuggestionStore store, Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SUGGESTION_TB (_id INTEGER PRIMARY KEY AUTOINCREMENT, suggestion TEXT)");
    }

    /**
     * Only version 1 exists, so an upgrade just starts the table afresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS SUGGESTION_TB");
        onCreate(db);
    }
}
