/*
 * Sign-up request started from the sign-in result dialog; it reaches the settings fragment through
 * signupCallback.signInTask.settings. After the base task reports, it may mark the screen signed
 * in, then always shows AppState.message in a themed info dialog with a no-op
 * SignupResultCallback.
 */
package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;

import unnamed.DialogBuilder;
import unnamed.SearchTask;

final class SignupTask extends SearchTask
{
	final SignupClickCallback signupCallback;

	SignupTask(SignupClickCallback signupCallback, Context context, Activity activity)
	{
		super(context, activity);
		this.signupCallback = signupCallback;
	}

	@Override
	protected final void showResult(Integer success)
	{
		super.showResult(success);
		// Same success check as SignInTask: a result equal to AppState.resultOk marks the
		// settings screen as signed in.
		if (success == AppState.resultOk)
		{
			this.signupCallback.signInTask.settings.setLoginState(true);
		}

		new DialogBuilder(this.signupCallback.signInTask.settings.getActivity()).setMessage(AppState.message)
				.setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new SignupResultCallback(this)).show();
		// Clearing the shared message after use keeps a later dialog from showing this text again.
		AppState.message = "";
	}

	@Override
	protected final void onPostExecute(Integer result)
	{
		showResult(result);
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
