/*
 * Endless-scroll hook for the home list. Each load-more request passes the page number unchanged
 * to FragmentHome.loadPage and reports true.
 */
package hombre.tech.zvet.fragments;

import hombre.tech.zvet.views.EndlessScrollListener;

final class HomeScrollListener extends EndlessScrollListener
{
    final FragmentHome home;

    HomeScrollListener(final FragmentHome home)
    {
        super();

        this.home = home;
    }

    @Override
    public final boolean onLoadMore(final int currentPage)
    {
        FragmentHome.loadPage(this.home, currentPage);
        return true;
    }
}
