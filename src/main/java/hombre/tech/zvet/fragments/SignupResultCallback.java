package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

/**
 * No-op callback for the sign-up result dialog; it keeps the task that showed it.
 */
final class SignupResultCallback implements DialogCallback
{
	final SignupTask signupTask;

	SignupResultCallback(SignupTask signupTask)
	{
		this.signupTask = signupTask;
	}

	@Override
	public final void onClick()
	{
	}
}
