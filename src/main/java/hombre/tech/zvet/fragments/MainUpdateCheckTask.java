package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.zvet.AppState;

import unnamed.SearchTask;

/**
 * After the update check, shows the arrow badge on the settings tab when AppState.updateAvailable
 * is set; the flag is not cleared here.
 */
final class MainUpdateCheckTask extends unnamed.SearchTask
{
    final FragmentMain main;

    MainUpdateCheckTask(final FragmentMain main, Context context, final Activity activity)
    {
        super(context, activity);

        this.main = main;
    }

    @Override
    protected final void onPostExecute(final Integer result)
    {
        super.onPostExecute(result);
        if(AppState.updateAvailable)
        {
            this.main.settingsBadge.setCount(1);
        }

    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
