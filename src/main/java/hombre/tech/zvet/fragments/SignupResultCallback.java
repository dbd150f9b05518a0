package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

/**
 * Clicking only satisfies the dialog callback and does nothing else.
 */
final class SignupResultCallback implements DialogCallback
{
	final SignupTask signupTask;

	SignupResultCallback(SignupTask paramSignupTask)
	{
		this.signupTask = paramSignupTask;
	}

	@Override
	public final void onClick()
	{
	}
}
