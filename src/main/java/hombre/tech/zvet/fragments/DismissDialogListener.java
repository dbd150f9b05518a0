/*
 * Dialog button handler that only dismisses its dialog; the stored settings fragment and the
 * pressed button are not used.
 */
package hombre.tech.zvet.fragments;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final FragmentSettings settings;
	
	DismissDialogListener(final FragmentSettings settings)
	{
		super();
		
		this.settings = settings;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
	}
}
