/*
 * Handles a tap on a bottom-bar item: it makes that item the only selected one, gives it the
 * theme's borderless selectable background and reports its index to the bar's listener.
 */
package hombre.tech.zvet.navigator;

import android.util.TypedValue;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final BottomNav nav;
    final NavItem item;
    final int index;

    ItemClickListener(BottomNav bottomNav, NavItem navItem, int i) {
        nav = bottomNav;
        item = navItem;
        index = i;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until the bar has a listener.
        if (nav.listener != null) {
            nav.deselectAll();
            item.select();
            TypedValue outValue = new TypedValue();
            // The theme attribute is resolved to a resource id at tap time, so the background
            // follows the current theme.
            nav.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            item.setBackgroundResource(outValue.resourceId);
            nav.listener.onItemSelected(index);
        }
    }
}
