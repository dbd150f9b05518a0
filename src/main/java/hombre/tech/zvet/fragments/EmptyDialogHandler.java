package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

/**
 * The action does nothing; only the settings reference is kept.
 */
final class EmptyDialogHandler implements unnamed.DialogCallback
{
	final FragmentSettings settings;
	
	EmptyDialogHandler(final FragmentSettings fragmentSettings)
	{
		super();
		
		this.settings = fragmentSettings;
	}
	
	@Override
	public final void onClick()
	{
	}
}
