/*
 * Serves a fixed list of prebuilt views as pages. Each page's view is added to the container when
 * it is instantiated, returned as its own key, and removed when it is destroyed.
 */
package com.belnodex.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belnodex.wallet.widget.viewpager.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VerticalPagerAdapter extends PagerAdapter {

    private Context mContex;
    private List<View> mLayouts = new ArrayList<View>();
    public VerticalPagerAdapter(Context context, List<View> list) {
        this.mContex = context;
        mLayouts = list;
    }

    @Override
    public int getCount() {
        return mLayouts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        return view == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a page must be destroyed before the same view is
        // instantiated again.
        container.addView(mLayouts.get(position));
        return mLayouts.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

}
