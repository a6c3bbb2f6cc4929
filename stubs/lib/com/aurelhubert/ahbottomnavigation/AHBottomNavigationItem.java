// Stand-in for AHBottomNavigation's menu item, which no registry here serves: a title and an
// icon resource, read by the app's own bottom menu (com.velnovia.alert.Menu.MyMenu).
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AHBottomNavigationItem {
    private final String title;
    private final int drawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }

    public String getTitle(Context context) {
        return title;
    }

    public Drawable getDrawable(Context context) {
        return context.getDrawable(drawableRes);
    }
}
