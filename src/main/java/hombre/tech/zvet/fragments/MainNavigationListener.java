/*
 * Swaps the fragment in the content container when a bottom-navigation item is chosen. It records
 * the index on the main fragment and sets AppState.navigationChanged. Indices 0 to 6 map to a new
 * Home, New, Top, Favourites, Search, Settings or Sets fragment, and the choice is committed as a
 * replace transaction.
 */
package hombre.tech.zvet.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.R;
import hombre.tech.zvet.navigator.OnItemSelectedListener;

final class MainNavigationListener implements OnItemSelectedListener
{
    final FragmentMain main;

    MainNavigationListener(FragmentMain fragmentMain)
    {
        super();

        this.main = fragmentMain;
    }

    @Override
    public final void onItemSelected(final int index)
    {
        this.main.currentIndex = index;
        AppState.navigationChanged = true;
        // An index outside 0 to 6 matches no branch and leaves this null when it reaches replace.
        Fragment fragment = null;
        FragmentTransaction transaction;
        if(index == 0)
        {
            fragment = FragmentHome.newInstance();
        }else if(index == 1)
        {
            fragment = FragmentNew.newInstance();
        }else if(index == 2)
        {
            fragment = FragmentTop.newInstance();
        }else if(index == 3)
        {
            fragment = FragmentFavourites.newInstance();
        }else if(index == 4)
        {
            fragment = FragmentSearch.newInstance();
        }else if(index == 5)
        {
            fragment = FragmentSettings.newInstance();
        }else if(index == 6)
        {
            fragment = FragmentSets.newInstance();
        }
        // Each selection builds a fresh fragment instance, so nothing held by the one it replaces
        // carries over.
        transaction = this.main.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }
}
