/*
 * Scroll listener that hands its layout manager to EndlessRecyclerScrollListener and keeps the
 * favourites fragment; both hooks are empty, so paging and direction changes do nothing.
 */
package hombre.tech.zvet.fragments;

import android.support.v7.widget.LinearLayoutManager;

import hombre.tech.zvet.views.EndlessRecyclerScrollListener;

final class FavouritesScrollListener extends EndlessRecyclerScrollListener
{
	final FragmentFavourites favourites;

	FavouritesScrollListener(FragmentFavourites fragment, LinearLayoutManager linearLayoutManager)
	{
		super(linearLayoutManager);
		favourites = fragment;
	}

	@Override
	public final void onLoadMore(int page)
	{
	}

	@Override
	public final void onScrollDirectionChanged(boolean scrollUp)
	{
	}
}
