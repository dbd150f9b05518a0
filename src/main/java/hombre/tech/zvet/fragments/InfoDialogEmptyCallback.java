package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

/**
 * Click callback for the sign-in result dialog's icon; it keeps the task that created it and does
 * nothing.
 */
final class InfoDialogEmptyCallback implements DialogCallback
{
	final SignInTask signInTask;

	InfoDialogEmptyCallback(SignInTask signInTask)
	{
		this.signInTask = signInTask;
	}

	@Override
	public final void onClick()
	{
	}
}
