/*
 * Dialog callback that dismisses its dialog and then opens a fixed web address through the
 * settings fragment's openUrl.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogBuilder;
import unnamed.DialogCallback;

final class WebLinkListener implements DialogCallback
{
	final FragmentSettings settings;
	final DialogBuilder dialog;

	WebLinkListener(FragmentSettings settings, DialogBuilder dialog)
	{
		this.settings = settings;
		this.dialog = dialog;
	}

	@Override
	public final void onClick()
	{
		this.dialog.dismiss();
		this.settings.openUrl("http://site.example");
	}
}
