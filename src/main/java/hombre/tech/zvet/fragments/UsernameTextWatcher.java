/*
 * After every edit of the username field, passes the new text to FragmentSettings.showErrorIfEmpty
 * with the username layout and an empty message. The before-change and on-change hooks do nothing.
 */
package hombre.tech.zvet.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class UsernameTextWatcher implements TextWatcher
{
	final FragmentSettings settings;
	
	UsernameTextWatcher(final FragmentSettings settings)
	{
		super();
		
		this.settings = settings;
	}
	
	@Override
	public final void afterTextChanged(final Editable editable)
	{
		FragmentSettings.showErrorIfEmpty(editable, this.settings.usernameLayout, "");
	}
	
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
	}
	
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
	}
}
