/*
 * When the username field loses focus, passes its text to FragmentSettings.showErrorIfEmpty along
 * with the username layout and the enter-username message. Gaining focus does nothing.
 */
package hombre.tech.zvet.fragments;

import android.view.View;
import android.widget.EditText;

import hombre.tech.zvet.R;

final class UsernameFocusListener implements View.OnFocusChangeListener
{
	final FragmentSettings settings;
	
	UsernameFocusListener(final FragmentSettings settings)
	{
		super();
		
		this.settings = settings;
	}
	
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus)
	{
		if(!hasFocus)
		{
			FragmentSettings.showErrorIfEmpty(((EditText) v).getText(), this.settings.usernameLayout, this.settings.getString(R.string.enter_username));
		}
	}
}
