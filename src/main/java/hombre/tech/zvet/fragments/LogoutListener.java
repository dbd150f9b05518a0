package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

/**
 * Clicking only satisfies the dialog callback and does nothing else.
 */
final class LogoutListener implements DialogCallback
{
	final FragmentSettings settings;

	LogoutListener(FragmentSettings paramSettingsFragment)
	{
		settings = paramSettingsFragment;
	}

	@Override
	public final void onClick()
	{
	}
}
