/*
 * Dialog callback for the settings fragment whose onClick is empty, so choosing this option
 * changes nothing.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

final class RestartQuestionCallback implements unnamed.DialogCallback
{
	final FragmentSettings settings;
	
	RestartQuestionCallback(final FragmentSettings fragmentSettings)
	{
		super();
		
		this.settings = fragmentSettings;
	}
	
	@Override
	public final void onClick()
	{
	}
}
