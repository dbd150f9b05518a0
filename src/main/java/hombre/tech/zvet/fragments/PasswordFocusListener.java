/*
 * When the password field loses focus, passes its text to FragmentSettings.showErrorIfEmpty along
 * with the password layout and the enter-password message. Gaining focus does nothing.
 */
package hombre.tech.zvet.fragments;

import android.view.View;
import android.widget.EditText;

import hombre.tech.zvet.R;

final class PasswordFocusListener implements View.OnFocusChangeListener
{
	final FragmentSettings settings;
	
	PasswordFocusListener(final FragmentSettings settings)
	{
		super();
		
		this.settings = settings;
	}
	
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus)
	{
		if(!hasFocus)
		{
			FragmentSettings.showErrorIfEmpty(((EditText) v).getText(), this.settings.passwordLayout, this.settings.getString(R.string.enter_password));
		}
	}
}
