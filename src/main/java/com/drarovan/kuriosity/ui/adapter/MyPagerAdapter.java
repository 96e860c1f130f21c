/*
 * Pages a fixed list of picture views in a ViewPager. Each view is the page's own key, added to
 * the container when its page is made and removed when it is destroyed.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** A product's pictures, one page each. */
public class MyPagerAdapter extends PagerAdapter {
    private final List<SimpleDraweeView> views;

    public MyPagerAdapter(List<SimpleDraweeView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so a plain identity
        // check matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is kept in the list after removal, so the same instance can be added again when
        // its page returns.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
