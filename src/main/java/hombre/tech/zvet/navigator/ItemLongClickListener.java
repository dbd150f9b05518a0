/*
 * Handles a long press on a bottom-bar item. Only locked items react: they become the sole
 * selected item with the borderless theme background, and the event is consumed.
 */
package hombre.tech.zvet.navigator;

import android.util.TypedValue;
import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
    final BottomNav nav;
    final NavItem item;
    final int index;

    ItemLongClickListener(BottomNav bottomNav, NavItem navItem, int i) {
        nav = bottomNav;
        item = navItem;
        index = i;
    }

    @Override
    public boolean onLongClick(View v) {
        // Unlocked items return false, so Android still performs the normal click, which goes to
        // ItemClickListener.
        if (item.isLocked()) {
            nav.deselectAll();
            item.select();
            TypedValue outValue = new TypedValue();
            nav.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            item.setBackgroundResource(outValue.resourceId);
            // the listener is not notified on a long click
            return true;
        }

        return false;
    }
}
