/*
 * Page transformer that makes horizontal ViewPager paging look vertical.
 */
package hombre.tech.zvet.views;

import android.support.v4.view.ViewPager;
import android.view.View;

//moves pages vertically instead of horizontally
final class TranslatePageTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        int width = page.getWidth(), height = page.getHeight();
        // Pages more than one position away are hidden. In range, translationX cancels the pager's
        // sideways offset and translationY moves the page by its height, so 0.5 puts it half a
        // height down.
        if (position < -1)
            page.setAlpha(0);
        else if (position <= 1) {
            page.setAlpha(1);
            page.setTranslationX(width * -position);
            page.setTranslationY(height * position);
        } else
            page.setAlpha(0);
    }
}
