/*
 * Dialog callback that dismisses its dialog first and then passes a fixed link to the settings
 * fragment's openUrl.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogBuilder;
import unnamed.DialogCallback;

final class TelegramFeedbackListener implements DialogCallback
{

	final FragmentSettings settings;
	final DialogBuilder dialog;

	TelegramFeedbackListener(FragmentSettings settings, DialogBuilder dialog)
	{
		this.settings = settings;
		this.dialog = dialog;
	}

	@Override
	public final void onClick()
	{
		this.dialog.dismiss();
		this.settings.openUrl("https://t.me/example_user");
	}
}
