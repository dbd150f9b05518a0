/*
 * Restarts the app from the settings screen. It dismisses the dialog, uses AlarmManager to
 * schedule MainActivity to launch about 100 ms later, and then ends the process with System.exit.
 */
package hombre.tech.zvet.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import hombre.tech.zvet.MainActivity;

import unnamed.DialogBuilder;
import unnamed.DialogCallback;

final class RestartAppListener implements unnamed.DialogCallback
{
	final DialogBuilder dialog;
	
	final FragmentSettings settings;
	
	RestartAppListener(final FragmentSettings settings, final DialogBuilder dialog)
	{
		super();
		
		this.settings = settings;
		
		this.dialog = dialog;
	}
	
	/**
	 * A method that performs restarting logic.
	 */
	@Override
	public final void onClick()
	{
		this.dialog.dismiss();
		final AlarmManager alarmManager = (AlarmManager) this.settings.getActivity().getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(this.settings.getContext(), MainActivity.class);
		// FLAG_CANCEL_CURRENT drops any pending intent still held under the same request code, so
		// only the newest restart stays scheduled.
		final PendingIntent pendingIntent = PendingIntent.getActivity(this.settings.getContext(), 235103, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.set(AlarmManager.RTC, 100L + System.currentTimeMillis(), pendingIntent);
		System.exit(0);
		
	}
}
