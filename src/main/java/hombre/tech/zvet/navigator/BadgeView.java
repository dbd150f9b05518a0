/*
 * Builds a small filled circle with a centred counter on top, for overlaying a navigation icon.
 * The view starts hidden, and setCount decides what to show. With showArrow set, the badge shows a
 * fixed bold character. Otherwise it shows the value, capped at 99, and it hides itself when the
 * value is not positive.
 */
package hombre.tech.zvet.navigator;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hombre.tech.zvet.R;
import hombre.tech.zvet.zApplication;

/**
 * A circular widget with a text counter in it.
 */
public final class BadgeView extends RelativeLayout {

    private TextView countText;
    private boolean showArrow;

    public BadgeView(Context cx, boolean arrow) {
        super(cx);
        showArrow = arrow;
        ImageView iv = new ImageView(zApplication.getAppContext());
        iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ShapeDrawable sd = new ShapeDrawable(new OvalShape());
        sd.getPaint().setAntiAlias(true);
        // Width and height both use the text size in pixels, so the oval is drawn as a circle.
        sd.setIntrinsicWidth(zApplication.getTextSizePx());
        sd.setIntrinsicHeight(zApplication.getTextSizePx());
        sd.getPaint().setColor(ContextCompat.getColor(getContext(),R.color.counter));
        iv.setImageDrawable(sd);
        addView(iv);

        countText = new TextView(getContext());
        // The text view gets the same square size as the circle, and with centre gravity its
        // digits sit in the middle of the dot.
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(zApplication.getTextSizePx(), zApplication.getTextSizePx());
        countText.setLayoutParams(l);
        countText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        countText.setTextSize(8);
        countText.setGravity(Gravity.CENTER);

        // Visibility applies to the whole badge, circle included, so an unset badge takes no
        // space.
        setBadgeVisible(false);

        // The text is added after the image, so the RelativeLayout draws it on top of the circle.
        addView(countText);
    }

    private void setBadgeVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the counter value
     * @param value the value to show
     */
    public void setCount(int value) {
        if (countText != null) {
            // In arrow mode the value is ignored and the badge is always shown, with larger bold
            // text.
            if (showArrow) {
                countText.setTypeface(null, Typeface.BOLD);
                countText.setTextSize(12);
                countText.setText("\u2191");
                setBadgeVisible(true);
            } else {
                if (value > 0) {
                    if (value >= 100) {
                        // Two digits at most fit the circle, so 150 is shown as "99".
                        value = 99;
                    }

                    countText.setText(String.valueOf(value));
                    setBadgeVisible(true);
                } else {
                    // Zero or negative values hide the badge entirely instead of showing "0".
                    setBadgeVisible(false);
                }
            }

        }
    }
}
