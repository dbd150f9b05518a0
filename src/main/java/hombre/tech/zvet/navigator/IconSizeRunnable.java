/*
 * Runnable that sets a NavItem's icon to the unselected size, Dimens.iconSize converted to pixels
 * for width and height. NavItem.deselect posts it so the resize runs on the view's queue.
 */
package hombre.tech.zvet.navigator;

import android.widget.RelativeLayout;

import hombre.tech.zvet.Util.Dimens;

final class IconSizeRunnable implements Runnable {
    final NavItem item;

    IconSizeRunnable(NavItem navItem) {
        item = navItem;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams
                (Dimens.toPx(Dimens.iconSize, item.getContext()), Dimens.toPx(Dimens.iconSize, item.getContext()));
        item.icon.setLayoutParams(iconParams);
    }
}
