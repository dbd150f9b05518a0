/*
 * Builds one bottom-bar entry: a centred icon in a RelativeLayout container, with an optional text
 * label underneath. select and deselect change the icon image or tint according to the stored
 * colours and the locked and sticky flags. Each of them then posts a runnable that resizes the
 * icon, so selection changes the icon size even when the styling is skipped. BottomNav and its
 * listeners call these methods, and addBadge places a BadgeView on the icon's top-right corner.
 */
package hombre.tech.zvet.navigator;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hombre.tech.zvet.R;
import hombre.tech.zvet.Util.Dimens;

/**
 * An item of the bottom navigation bar
 */
public final class NavItem extends LinearLayout
{
    /**
     * Package-visible, so the resize runnables can replace its layout params.
     */
    ImageView icon;
    private TextView labelView;
    private String label;
    private String text;
    private int iconRes;
    private int selectedIconRes;
    private int selectedColor;
    private int color;
    /**
     * Stays null until select or deselect first runs.
     */
    private Boolean selected;
    private Boolean sticky = false;
    private Boolean locked = false;
    private RelativeLayout iconContainer;

    /**
     * text is set to empty and selectedIconRes to 0 here, so the label block below builds a
     * TextView only when text is non-blank.
     */
    public NavItem(Context context, int icon)
    {
        super(context);
        iconRes = icon;
        text = "";
        selectedIconRes = 0;

        setOrientation(LinearLayout.VERTICAL);
        // Weight 1 with MATCH_PARENT makes the items share the horizontal bar width equally.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        setGravity(Gravity.CENTER);

        iconContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams icParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        icParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        icParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconContainer.setLayoutParams(icParams);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams
                (Dimens.toPx(Dimens.iconSize, getContext()), Dimens.toPx(Dimens.iconSize, getContext()));

        this.icon = new ImageView(getContext());
        // The icon needs an id so an added badge can align to its right and top edges. The id is
        // generated, so it is never 0 and no other view has it.
        this.icon.setId(generateViewId());
        this.icon.setPadding(5, 5, 5, 5);
        this.icon.setLayoutParams(iconParams);
        // setIcon also forces the icon visible before loading the drawable from the resource id.
        setIcon(iconRes);

        iconContainer.addView(this.icon);
        addView(iconContainer);

        if(text != null && !text.trim().equals("")) {
            labelView = new TextView(getContext());
            labelView.setGravity(Gravity.CENTER);
            labelView.setTextSize(10);
            labelView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            labelView.setText(text);
            addView(labelView);
        }
    }


    private void setIcon(int icon)
    {
        this.icon.setVisibility(VISIBLE);
        this.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), icon));
    }


    /**
     * This stores a colour resource id, not a colour value; select resolves it through
     * ContextCompat.getColor. It returns this so calls can be chained.
     */
    public NavItem useWhiteTint() {
        selectedColor = R.color.white;
        return this;
    }


    /**
     * Only stored here; the colour takes effect at the next deselect.
     */
    public NavItem setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * @param badge a badge view which should be inserted to the item
     * @return the item itself
     */
    public NavItem addBadge(BadgeView badge) {
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wrapper is aligned to the icon's right and top edges and added after the icon, so
        // the badge is drawn over the icon's top-right corner.
        l.addRule(RelativeLayout.ALIGN_RIGHT, icon.getId());
        l.addRule(RelativeLayout.ALIGN_TOP, icon.getId());
        RelativeLayout r = new RelativeLayout(getContext());
        r.setLayoutParams(l);

        r.addView(badge);
        iconContainer.addView(r);
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    public void deselect()
    {
        selected = false;

        // Styling changes only when the item is unlocked or sticky. The resize below runs in every
        // case.
        if(!locked || sticky)
        {
            // The plain icon is reloaded only when a separate selected icon could have replaced
            // it.
            if(selectedIconRes != 0)
            {
                setIcon(iconRes);
            }

            if(color != 0)
            {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                // labelView exists only when text was non-blank at construction, so the same text
                // check guards each use of it.
                if(text != null && !text.equals(""))
                {
                    labelView.setTextColor(ContextCompat.getColor(getContext(), color));
                }
            }
            else
            {
                // With no colour set, the tint is cleared and the label goes black.
                icon.setColorFilter(null);
                if(text != null && !text.equals(""))
                {
                    labelView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                }
            }
        }
        // Posting queues the resize on the view's message queue, after the current work.
        post(new IconSizeRunnable(this));
    }

    public void select()
    {
        selected = true;

        // Styling applies when the item is unlocked, its label is null or blank, or it is sticky.
        if(!locked || label == null || (label.trim().equals("") || sticky))
        {
            // A selected icon takes precedence over the selected colour. If neither is set, only
            // the size changes.
            if(selectedIconRes != 0)
            {
                setIcon(selectedIconRes);
            }
            else if(selectedColor != 0)
            {
                icon.setColorFilter(ContextCompat.getColor(getContext(), selectedColor), PorterDuff.Mode.SRC_IN);
                if(text != null && !text.equals(""))
                {
                    labelView.setTextColor(ContextCompat.getColor(getContext(), selectedColor));
                }
            }
        }
        // The larger size is applied through a post, just as deselect posts its smaller size.
        post(new IconSizeSelectedRunnable(this));
    }
}
