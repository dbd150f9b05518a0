/*
 * Copies the pager's scroll position into MainActivity.pageIndex. onPageScrolled fires during
 * drags and settling, and its position is the leftmost visible page, so pageIndex follows the
 * pager as it moves. onBackPressed reads the value.
 */
package hombre.tech.zvet;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class PagePositionListener implements OnPageChangeListener {
    final MainActivity activity;

    PagePositionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.pageIndex = position;
    }

    @Override
    public final void onPageSelected(int position) {
    }
}
