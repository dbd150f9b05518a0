package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

/**
 * Clicking only satisfies the dialog callback and does nothing else.
 */
final class InfoDialogEmptyCallback implements DialogCallback
{
	final SignInTask settingsTask;

	InfoDialogEmptyCallback(SignInTask settingsTask1)
	{
		settingsTask = settingsTask1;
	}

	@Override
	public final void onClick()
	{
	}
}
