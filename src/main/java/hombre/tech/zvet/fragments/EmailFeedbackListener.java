/*
 * Dialog button callback that closes its dialog and asks the settings fragment to open a mail
 * composer for a fixed recipient. When no app handles the mailto intent, it shows an info dialog
 * instead, whose icon uses MailDialogEmptyCallback.
 */
package hombre.tech.zvet.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;

import unnamed.DialogBuilder;
import unnamed.DialogCallback;

final class EmailFeedbackListener implements DialogCallback
{

	final FragmentSettings settings;
	final DialogBuilder dialog;

	EmailFeedbackListener(FragmentSettings settings, DialogBuilder dialog)
	{
		this.settings = settings;
		this.dialog = dialog;
	}

	@Override
	public final void onClick()
	{
		dialog.dismiss();
		try
		{
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
			settings.startActivity(intent);
			return;
		}
		catch (ActivityNotFoundException mailAppActivityNotFoundException)
		{
			// Reached only when no activity accepts ACTION_SENDTO; the icon background follows the
			// dark or light theme.
			DialogBuilder dialogBuilder = new DialogBuilder(this.settings.getActivity()).setMessage(this.settings.getString(R.string.mailnotfound))
					.setIcon(R.drawable.pdlg_icon_info, Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar, new MailDialogEmptyCallback(this));
			dialogBuilder.show();
			return;
		}

	}
}
