/*
 * Dialog callback that signs the settings screen out with setLoginState(false) and then dismisses
 * the dialog it was given.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogBuilder;
import unnamed.DialogCallback;

final class LogoutConfirmListener implements DialogCallback
{
	final FragmentSettings settings;
	final DialogBuilder dialog;

	LogoutConfirmListener(FragmentSettings settings, DialogBuilder dialog)
	{
		this.settings = settings;
		this.dialog = dialog;
	}

	@Override
	public final void onClick()
	{
		settings.setLoginState(false);
		dialog.dismiss();
	}
}
