/*
 * Runs the shared SearchTask for the main fragment, then tells the fragment in the content
 * container to show its results. That fragment must be a FragmentSearch, or the cast throws.
 */
package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.zvet.R;

import unnamed.SearchTask;

final class MainSearchTask extends unnamed.SearchTask
{
	final FragmentMain main;
	
	MainSearchTask(final FragmentMain main, final Context context, final Activity activity)
	{
		super(context, activity);
		
		this.main = main;
	}
	
	@Override
	protected final void onPostExecute(final Integer result)
	{
		super.onPostExecute(result);
		((FragmentSearch) this.main.getActivity().getSupportFragmentManager().findFragmentById(R.id.content)).showSearchResult();
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
