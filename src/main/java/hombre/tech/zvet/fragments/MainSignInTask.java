/*
 * SearchTask subclass tied to the main fragment. Its pre- and post-execute overrides only call the
 * base class, so it adds no behaviour and never reads the stored fragment.
 */
package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.SearchTask;

final class MainSignInTask extends unnamed.SearchTask
{
    final FragmentMain main;

    MainSignInTask(final FragmentMain main, Context context, final Activity activity)
    {
        super(context, activity);

        this.main = main;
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
