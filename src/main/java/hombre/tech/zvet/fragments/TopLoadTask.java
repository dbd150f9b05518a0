package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import unnamed.SearchTask;

/**
 * Runs the base task and then sets up the touch helper whatever the result.
 */
final class TopLoadTask extends unnamed.SearchTask
{
	final FragmentTop top;
	
	TopLoadTask(final FragmentTop top, final Context context, final Activity activity)
	{
		super(context, activity);
		
		this.top = top;
	}
	
	@Override
	protected final void onPostExecute(final Integer result)
	{
		super.onPostExecute(result);
		// Runs after the base post-execute step, so the helper works on the loaded data.
		this.top.setupTouchHelper();
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
