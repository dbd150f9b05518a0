package hombre.tech.zvet.fragments;

import unnamed.DialogBuilder;
import unnamed.DialogCallback;

final class SignupClickCallback implements DialogCallback
{
	final SignInTask settingsTask;
	final DialogBuilder dialog;

	SignupClickCallback(SignInTask settingsTask, DialogBuilder dialog)
	{
		this.settingsTask = settingsTask;
		this.dialog = dialog;
	}

	@Override
	public final void onClick()
	{
		// Closes the sign-in dialog, then signs up with the username and password currently typed
		// on the settings screen.
		this.dialog.dismiss();
		SignupTask signupTask = new SignupTask(this, this.settingsTask.settings.getActivity(), this.settingsTask.settings.getActivity());
		signupTask.execute("GET", "signup", "-1", this.settingsTask.settings.usernameLayout.getEditText().getText().toString()
				, this.settingsTask.settings.passwordLayout.getEditText().getText().toString());
	}
}
