/*
 * Search task for the sets screen that, after the base class has shown its result, checks for a
 * result equal to AppState.resultOk. On that result it loads the poster only when
 * AppState.setsPoster is longer than five characters, and it sets up drag reordering in every such
 * case.
 */
package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.zvet.AppState;

import unnamed.SearchTask;

final class SetsLoadTask extends SearchTask
{
	final FragmentSets sets;

	SetsLoadTask(FragmentSets sets, Context context, Activity activity)
	{
		super(context, activity);
		this.sets = sets;
	}

	@Override
	protected final void showResult(Integer success)
	{
		super.showResult(success);
		if (success == AppState.resultOk)
		{
			if (AppState.setsPoster.length() > 5)
			{
				sets.loadPoster();
			}
			sets.setupTouchHelper();
		}
	}

	@Override
	protected final void onPostExecute(Integer result)
	{
		showResult(result);
	}


	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
