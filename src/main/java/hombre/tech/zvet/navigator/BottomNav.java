/*
 * Holds a row of NavItem views and keeps exactly one of them selected. Items are gathered with
 * addItem, then populate adds them as child views, selects the first one and gives each a click
 * and long-click listener that knows its index. selectItem and the click listener deselect every
 * item before selecting one, and then report the index to the single OnItemSelectedListener.
 */
package hombre.tech.zvet.navigator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation bar holding the navigation items
 */
public class BottomNav extends LinearLayout {
    /**
     * Stays null until the first addItem call, so populate and selectItem check for null before
     * looping.
     */
    private List<NavItem> items;
    OnItemSelectedListener listener;

    public BottomNav(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public BottomNav(Context context, AttributeSet attrs) {
        // This constructor does not set the orientation; it is left to the XML attributes.
        super(context, attrs);
    }

    void deselectAll() {
        for (NavItem i : items) {
            i.deselect();
        }
    }

    /**
     * Call this after all addItem calls. Item 0 is selected here without notifying the listener.
     */
    public void populate()  {
        if(items != null && items.size() > 0)
        {
            deselectAll();
            for (int i = 0; i < items.size(); i++)
            {
                NavItem item = items.get(i);

                if(i == 0)
                {
                    item.select();
                }

                // The index captured here is what the listener later receives for this item.
                item.setOnClickListener(new ItemClickListener(this, item, i));
                item.setOnLongClickListener(new ItemLongClickListener(this, item, i));
                addView(item);
            }
        }
    }

    public void setColor(int color)
    {
        for (NavItem i : items) {
            i.setColor(color);
        }

        // NavItem.setColor only stores the colour. selectItem runs deselectAll, which applies it,
        // then selects the last item and notifies the listener.
        selectItem(items.size() -1, true);
    }

    /**
     * With no listener set, nothing happens, not even the visual selection. An out-of-range index,
     * such as 5 with three items, matches no loop pass and changes nothing.
     */
    public void selectItem(int item, boolean notify)
    {
        if(listener != null)
        {
            if(items != null && items.size() > 0)
            {
                boolean found = false;
                for (int i = 0; i < items.size(); i++)
                {
                    if(item == i)
                    {
                        deselectAll();
                        items.get(item).select();
                        found = true;
                    }
                }

                if(found)
                {
                    if(notify)
                    {
                        listener.onItemSelected(item);
                    }
                }
            }
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        this.listener = listener;
    }

    public void addItem(NavItem item)
    {
        if(items == null)
        {
            items = new ArrayList<NavItem>();
        }

        items.add(item);
    }
}
