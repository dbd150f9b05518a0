/*
 * Dialog callback that keeps the settings fragment; its click handler is empty, so clicking
 * changes nothing.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

final class FeedbackDialogListener implements DialogCallback
{
	final FragmentSettings settings;

	FeedbackDialogListener(FragmentSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public final void onClick()
	{
	}
}
