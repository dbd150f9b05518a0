/*
 * Keeps text inserted into the password field only if every character is an ASCII letter, digit,
 * space, or one of _ @ $ -. Otherwise the whole chunk is dropped, so "ab!" inserts nothing; empty
 * sources such as deletions pass through.
 */
package hombre.tech.zvet.fragments;

import android.text.InputFilter;
import android.text.Spanned;

final class PasswordInputFilter implements InputFilter
{
	final FragmentSettings settings;
	
	PasswordInputFilter(final FragmentSettings settings)
	{
		super();
		
		this.settings = settings;
	}
	
	@Override
	public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend)
	{
		if(source.equals(""))
		{
			return source;
		}
		if(source.toString().matches("[a-zA-Z 0-9_@$-]+"))
		{
			return source;
		}
		return "";
	}
}
