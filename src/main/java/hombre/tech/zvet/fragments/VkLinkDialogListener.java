package hombre.tech.zvet.fragments;

import unnamed.AppDialog;
import unnamed.DialogCallback;

/**
 * Dismisses the dialog before handing the fixed link to the settings fragment.
 */
final class VkLinkDialogListener implements unnamed.DialogCallback
{
	final AppDialog dialog;
	
	final FragmentSettings settings;
	
	VkLinkDialogListener(final FragmentSettings settings, final AppDialog dialog)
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
