/*
 * Button callback in the sign-in result dialog that dismisses that dialog and starts a SignupTask
 * with the username and password in the settings fragment's inputs.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogBuilder;
import unnamed.DialogCallback;

final class SignupClickCallback implements DialogCallback
{
	final SignInTask signInTask;
	final DialogBuilder dialog;

	SignupClickCallback(SignInTask signInTask, DialogBuilder dialog)
	{
		this.signInTask = signInTask;
		this.dialog = dialog;
	}

	@Override
	public final void onClick()
	{
		this.dialog.dismiss();
		SignupTask signupTask = new SignupTask(this, this.signInTask.settings.getActivity(), this.signInTask.settings.getActivity());
		// The credentials are read when the button is clicked, so edits made after the sign-in
		// attempt are sent.
		signupTask.execute("GET", "signup", "-1", this.signInTask.settings.usernameLayout.getEditText().getText().toString()
				, this.signInTask.settings.passwordLayout.getEditText().getText().toString());
	}
}
