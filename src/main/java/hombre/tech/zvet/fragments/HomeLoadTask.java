/*
 * Runs the shared SearchTask for the home fragment. After the base post-execute step finishes, it
 * notifies the home sets adapter so the list redraws from the data now in place.
 */
package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.SearchTask;

final class HomeLoadTask extends unnamed.SearchTask
{
    final FragmentHome home;

    HomeLoadTask(final FragmentHome home, Context context, final Activity activity)
    {
        super(context, activity);

        this.home = home;
    }

    @Override
    protected final void onPostExecute(final Integer result)
    {
        super.onPostExecute(result);
        this.home.setsAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
