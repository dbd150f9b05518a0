package hombre.tech.zvet.Util;

import android.content.Context;

/**
 * Sizes of the bottom navigation icons in dp (a selected icon is drawn larger) and the dp to
 * pixel conversion.
 */
public final class Dimens {
    public static final int iconSize = 24;
    public static final int selectedIconSize = 28;

    /**
     * Rounded to the nearest pixel: 24 dp at density 2.625 gives 63.
     */
    public static int toPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
