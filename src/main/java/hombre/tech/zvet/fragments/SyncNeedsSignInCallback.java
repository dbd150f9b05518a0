/*
 * Settings dialog callback with an empty onClick; pressing the button it is bound to has no
 * further effect.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

final class SyncNeedsSignInCallback implements unnamed.DialogCallback
{
	final FragmentSettings settings;
	
	SyncNeedsSignInCallback(final FragmentSettings settings)
	{
		super();
		
		this.settings = settings;
	}
	
	@Override
	public final void onClick()
	{
	}
}
