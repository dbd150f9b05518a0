/*
 * Endless-scroll hook for the New list. Each load-more request asks FragmentNew.loadPage for the
 * page after the one reported, for example page 2 when currentPage is 1. Scroll direction changes
 * are ignored.
 */
package hombre.tech.zvet.fragments;

import android.support.v7.widget.LinearLayoutManager;

import hombre.tech.zvet.views.EndlessRecyclerScrollListener;

final class NewEndlessScrollListener extends EndlessRecyclerScrollListener
{
	final FragmentNew fragment;
	
	NewEndlessScrollListener(final FragmentNew fragment, final LinearLayoutManager linearLayoutManager)
	{
		super(linearLayoutManager);
		
		this.fragment = fragment;
	}
	
	@Override
	public final void onLoadMore(final int currentPage)
	{
		FragmentNew.loadPage(this.fragment, 1 + currentPage);
	}
	
	@Override
	public final void onScrollDirectionChanged(final boolean scrollUp)
	{
	}
}
