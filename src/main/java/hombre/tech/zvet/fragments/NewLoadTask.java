/*
 * Runs the shared SearchTask for the New fragment. Once the base post-execute step finishes, the
 * fragment refreshes its track list from the result.
 */
package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.SearchTask;

final class NewLoadTask extends unnamed.SearchTask
{
	final FragmentNew fragment;
	
	NewLoadTask(final FragmentNew fragment, final Context context, final Activity activity)
	{
		super(context, activity);
		
		this.fragment = fragment;
	}
	
	@Override
	protected final void onPostExecute(final Integer result)
	{
		super.onPostExecute(result);
		this.fragment.refreshNewTracks();
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
