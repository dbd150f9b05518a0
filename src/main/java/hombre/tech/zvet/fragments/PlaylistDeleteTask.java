/*
 * SearchTask subclass started by PlaylistItemTouchCallback when a favourite is swiped away. Both
 * overrides only call the base class, and the stored callback is never read.
 */
package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.SearchTask;

final class PlaylistDeleteTask extends unnamed.SearchTask
{
    final PlaylistItemTouchCallback owner;

    PlaylistDeleteTask(final PlaylistItemTouchCallback parent, Context context, Activity activity)
    {
        super(context, activity);

        this.owner = parent;
    }

    @Override
    protected final void onPostExecute(final Integer result)
    {
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
