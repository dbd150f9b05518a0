/*
 * Runnable that gives a NavItem's icon the larger selected size, Dimens.selectedIconSize in pixels
 * for both sides. NavItem.select posts it, so the layout change runs later on the view's queue.
 */
package hombre.tech.zvet.navigator;

import android.widget.RelativeLayout;

import hombre.tech.zvet.Util.Dimens;

final class IconSizeSelectedRunnable implements Runnable {
    final NavItem item;

    IconSizeSelectedRunnable(NavItem navItem) {
        item = navItem;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams
                (Dimens.toPx(Dimens.selectedIconSize, item.getContext()), Dimens.toPx(Dimens.selectedIconSize, item.getContext()));
        item.icon.setLayoutParams(iconParams);
    }
}
