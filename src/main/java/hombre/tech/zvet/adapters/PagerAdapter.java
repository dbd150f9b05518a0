/*
 * Supplies a view pager with fragments added at runtime; the page count and each page come
 * straight from a list kept in insertion order.
 */
package hombre.tech.zvet.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public PagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public final void addFragment(Fragment fragment) {
        // notifyDataSetChanged lets an attached pager pick up the new page count.
        this.fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
}
