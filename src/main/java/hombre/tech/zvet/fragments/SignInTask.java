/*
 * Sign-in request for the settings screen. After the base task reports, a success result marks the
 * screen signed in, and every outcome shows AppState.message in an info dialog. When that message
 * contains a fixed phrase, the dialog also gets a button whose SignupClickCallback starts a
 * sign-up.
 */
package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;

import unnamed.DialogBuilder;
import unnamed.SearchTask;

final class SignInTask extends SearchTask
{
	final FragmentSettings settings;

	SignInTask(FragmentSettings settings, Context context, Activity activity)
	{
		super(context, activity);
		this.settings = settings;
	}

	@Override
	protected final void showResult(Integer success)
	{
		super.showResult(success);
		// A result equal to AppState.resultOk marks the settings screen as signed in.
		if (success == AppState.resultOk)
		{
			settings.setLoginState(true);
		}
		DialogBuilder dialog = new DialogBuilder(settings.getActivity()).setMessage(AppState.message);
		int background = Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar;

		// setIcon returns the builder that later gets the extra button and is shown, so the result
		// has to be kept.
		dialog = dialog.setIcon(R.drawable.pdlg_icon_info, background, new InfoDialogEmptyCallback(this));

		// offer to sign up when the server reports an unknown account
		if (AppState.message.contains("не найден"))
		{
			dialog.addButton(settings.getString(R.string.toregister), R.color.white, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new SignupClickCallback(this, dialog));
		}

		dialog.show();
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
