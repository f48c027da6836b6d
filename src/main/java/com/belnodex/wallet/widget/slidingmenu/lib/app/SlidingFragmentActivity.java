/*
 * Wraps the activity's content in a SlidingMenu created in onCreate, so both setters work only
 * after super.onCreate. The layout-id forms inflate against the menu to get layout params without
 * attaching, then hand the view on. setContentView also installs the SlidingMenu as the window's
 * content view. setBehindContentView may come before or after it.
 */
package com.belnodex.wallet.widget.slidingmenu.lib.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belnodex.wallet.widget.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose window holds a {@link SlidingMenu}: the layout given to setContentView
 * is its content, the one given to setBehindContentView the menu behind it.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        // The content covers the menu while it is closed, so it needs the window's background.
        if (view.getBackground() == null) {
            // Runs only when the view has no background of its own. It copies the theme's
            // windowBackground onto the view and then recycles the TypedArray.
            TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            view.setBackground(a.getDrawable(0));
            a.recycle();
        }
        mSlidingMenu.setContent(view);
        super.setContentView(mSlidingMenu);
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    public void setBehindContentView(View view) {
        mSlidingMenu.setMenu(view);
    }
}
