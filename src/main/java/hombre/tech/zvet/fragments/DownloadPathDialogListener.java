/*
 * Handles confirmation of the download-path dialog. It reads the text field and stores a non-empty
 * path in the download-path preference, always ending in a slash, then closes the dialog. An empty
 * entry leaves the dialog open and shows a short toast instead.
 */
package hombre.tech.zvet.fragments;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;

final class DownloadPathDialogListener implements DialogInterface.OnClickListener
{
	final EditText pathInput;
	
	final FragmentSettings settings;
	
	DownloadPathDialogListener(final FragmentSettings settings, final EditText pathInput)
	{
		super();
		
		this.settings = settings;
		
		this.pathInput = pathInput;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		final String inputText = String.valueOf(this.pathInput.getText());
		if(inputText.length() > 0)
		{
			String inputPath = inputText;
			// A slash is appended only if missing: "/sdcard/Music" is stored as "/sdcard/Music/",
			// while "/sdcard/Music/" is stored unchanged.
			if(!inputText.substring(inputText.length() - 1).equals("/"))
			{
				inputPath = inputText + "/";
			}
			Prefs.setString(this.settings.getString(R.string.pref_downpath), inputPath);
			dialog.dismiss();
			
			return;
		}
		Toast.makeText(this.settings.getActivity(), "\u0412\u0432\u0435\u0434\u0435\u043d \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043a\u043e\u0440\u043e\u0442\u043a\u0438\u0439 \u043f\u0443\u0442\u044c", Toast.LENGTH_SHORT).show();
	}
}
