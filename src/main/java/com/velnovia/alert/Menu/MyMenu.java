/*
 * A horizontal row of equal-width text tabs built from bottom-navigation items, each with its icon
 * drawn above its title. currentItem records the chosen tab, and setCurrentItem recolours every
 * child from it, so addItems, setAccentColor and clicks all end in that one method. A click
 * updates the selection before telling the listener, and passes whether that tab was already
 * chosen.
 */
package com.velnovia.alert.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.velnovia.alert.R;

import java.util.ArrayList;

/**
 * The bottom menu of the main screen: one tab per item, icon above title. The chosen tab takes
 * the accent colour, the others colorInactive.
 */
public class MyMenu extends LinearLayout {
    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean wasSelected);
    }

    OnTabSelectedListener listener;
    int currentItem = 0;
    int accentColor;

    public MyMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        accentColor = context.getColor(R.color.colorPrimary);
    }

    public void addItems(ArrayList<AHBottomNavigationItem> items) {
        for (AHBottomNavigationItem item : items) {
            // The child count before this tab is added becomes its position, so tabs are numbered
            // 0, 1, 2 in the order given, and numbering continues across several addItems calls.
            final int position = getChildCount();
            TextView tab = new TextView(getContext());
            tab.setText(item.getTitle(getContext()));
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, item.getDrawable(getContext()), null, null);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before setCurrentItem changes currentItem, so a second tap on tab 1
                    // reports wasSelected as true.
                    boolean wasSelected = position == currentItem;
                    setCurrentItem(position);
                    if (listener != null)
                        listener.onTabSelected(position, wasSelected);
                }
            });
            // Width 0 with weight 1 splits the row evenly: three tabs each take a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Colours the newly added tabs, which would otherwise keep the TextView default colour
        // until the first click.
        setCurrentItem(currentItem);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Marks the tab as chosen without calling the listener. */
    public void setCurrentItem(int position) {
        currentItem = position;
        int inactive = getContext().getColor(R.color.colorInactive);
        // Each child is cast to TextView, so only views that addItems adds may be placed in this
        // layout.
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextColor(i == currentItem ? accentColor : inactive);
    }

    /** Takes a colour resource id. */
    public void setAccentColor(int colorRes) {
        accentColor = getContext().getColor(colorRes);
        setCurrentItem(currentItem);
    }
}
