/*
 * Dialog callback for the settings screen. It closes the dialog first, then asks the settings
 * fragment to open a fixed web address through its openUrl method.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogBuilder;
import unnamed.DialogCallback;

final class VkLinkDialogListener implements unnamed.DialogCallback
{
	final DialogBuilder dialog;
	
	final FragmentSettings settings;
	
	VkLinkDialogListener(final FragmentSettings settings, final DialogBuilder dialog)
	{
		super();
		
		this.settings = settings;
		
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick()
	{
		this.dialog.dismiss();
		
		this.settings.openUrl("https://social.example/developer");
	}
}
