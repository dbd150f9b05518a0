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
	public final void onAction()
	{
		this.dialog.dismiss();
		
		FragmentSettings.access$1200(this.settings, "https://social.example/developer");
	}
}
