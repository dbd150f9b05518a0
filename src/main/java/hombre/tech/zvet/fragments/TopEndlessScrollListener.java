/*
 * Endless-scroll hook for the Top list. It asks FragmentTop.loadTracks for currentPage plus one,
 * passing true as the second argument. Scroll direction changes are ignored.
 */
package hombre.tech.zvet.fragments;

import android.support.v7.widget.LinearLayoutManager;

import hombre.tech.zvet.views.EndlessRecyclerScrollListener;

final class TopEndlessScrollListener extends EndlessRecyclerScrollListener
{
	final FragmentTop top;
	
	TopEndlessScrollListener(final FragmentTop top, final LinearLayoutManager linearLayoutManager)
	{
		super(linearLayoutManager);
		
		this.top = top;
	}
	
	@Override
	public final void onLoadMore(final int currentPage)
	{
		this.top.loadTracks(1 + currentPage, true);
	}
	
	@Override
	public final void onScrollDirectionChanged(final boolean scrollUp)
	{
	}
}
