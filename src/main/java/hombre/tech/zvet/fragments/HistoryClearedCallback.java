/*
 * Dialog callback for the settings fragment whose onClick is empty, so confirming adds no action.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

final class HistoryClearedCallback implements unnamed.DialogCallback
{
	final FragmentSettings settings;
	
	HistoryClearedCallback(final FragmentSettings settings)
	{
		super();
		
		this.settings = settings;
	}
	
	@Override
	public final void onClick()
	{
	}
}
