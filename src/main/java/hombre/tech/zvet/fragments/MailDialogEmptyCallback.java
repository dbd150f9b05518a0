package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

/**
 * No-op callback for the info dialog that EmailFeedbackListener shows when no mail app is found.
 */
final class MailDialogEmptyCallback implements DialogCallback
{
	final EmailFeedbackListener mailCallback;

	MailDialogEmptyCallback(EmailFeedbackListener mailCallback)
	{
		this.mailCallback = mailCallback;
	}

	@Override
	public final void onClick()
	{
	}
}
