/*
 * Touch listener for the New fragment that always returns false, so every touch passes on to the
 * view's normal handling.
 */
package hombre.tech.zvet.fragments;

import android.view.MotionEvent;
import android.view.View;

final class NewEmptyTouchListener implements View.OnTouchListener
{
	final FragmentNew fragment;
	
	NewEmptyTouchListener(final FragmentNew fragment)
	{
		super();
		
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent)
	{
		return false;
	}
}
