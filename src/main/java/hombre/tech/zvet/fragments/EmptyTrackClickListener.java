/*
 * Click listener for the track fragment whose handler ignores every click; the held fragment is
 * never read.
 */
package hombre.tech.zvet.fragments;

import android.view.View;

final class EmptyTrackClickListener implements View.OnClickListener
{
	final FragmentTrack track;
	
	EmptyTrackClickListener(final FragmentTrack track)
	{
		super();
		
		this.track = track;
	}
	
	@Override
	public final void onClick(View view)
	{
	}
}
