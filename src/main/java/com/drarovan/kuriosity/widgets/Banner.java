/*
 * Shows the home screen's banner pictures in a ViewPager that moves on by itself every four
 * seconds and opens a screen on tap. setData swaps in the list, makes the pager rebuild its pages
 * and restarts the timer Runnable. That Runnable reposts itself until the view leaves the window.
 * Each page is an image loaded from IMG plus the banner's img value. open turns a banner's style
 * and id fields into an Intent for the matching screen.
 */
package com.drarovan.kuriosity.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.CommodityListActivity;
import com.drarovan.kuriosity.ui.EventDetailActivity;
import com.drarovan.kuriosity.ui.OtherArticleActivity;
import com.drarovan.kuriosity.ui.SpecialActivity;
import com.drarovan.kuriosity.ui.WebvewActivity;
import com.drarovan.kuriosity.ui.brand.BrandActivity;
import com.drarovan.kuriosity.ui.brand.BrandDetailActivity;
import com.drarovan.kuriosity.ui.brand.DesignerDetailActivity;
import com.drarovan.kuriosity.util.UrlVO;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

/** The home screen's banners: their pictures in a pager that moves on every four seconds; a tap opens what one points to. */
public class Banner extends FrameLayout {
    /**
     * Milliseconds between automatic moves, used both for the first move after setData and for
     * each later one.
     */
    static final long INTERVAL = 4000;
    private final ViewPager pager;
    /**
     * Never null, because setData replaces null with an empty list, so the adapter and the timer
     * can read its size freely.
     */
    private ArrayList<HashMap<String, Object>> data = new ArrayList<>();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 banners there is nowhere to move, but the timer keeps running; the
            // modulo wraps around, e.g. with 3 banners page 2 goes to 0.
            if (data.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            }
            // Reposting itself keeps the cycle going; only removeCallbacks in setData or
            // onDetachedFromWindow stops it.
            postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so new banners replace the old pictures even at the same
                // positions.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                SimpleDraweeView view = new SimpleDraweeView(getContext());
                view.setImageURI(Uri.parse(UrlVO.IMG + data.get(position).get("img")));
                // The position is captured, so a tap opens the banner this page was built for.
                view.setOnClickListener(v -> open(data.get(position)));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page object is the view itself, which is why isViewFromObject compares them
                // directly.
                container.removeView((View) object);
            }
        });
    }

    /**
     * Opens what a banner points to, by its style as the home positions do: 1 product, 2 brand
     * group, 3 brand, 4 designer, 5 web page, 6 the banner's own product list, 7 subject,
     * 8 event, 9 article, 10 show.
     */
    void open(HashMap<String, Object> banner) {
        Intent intent = new Intent();
        // style must be an Integer; an unknown style returns without starting anything.
        switch ((Integer) banner.get("style")) {
            case 1:
                intent.setClass(getContext(), CommodityDetailActivity.class).putExtra("product", banner.get("product").toString());
                break;
            case 2:
                intent.setClass(getContext(), BrandActivity.class).putExtra("id", banner.get("brand").toString());
                break;
            case 3:
                intent.setClass(getContext(), BrandDetailActivity.class).putExtra("id", banner.get("microbrand").toString());
                break;
            case 4:
                intent.setClass(getContext(), DesignerDetailActivity.class).putExtra("id", banner.get("designer").toString());
                break;
            case 5:
                intent.setClass(getContext(), WebvewActivity.class).putExtra("url", banner.get("url").toString())
                        .putExtra("title", banner.get("title").toString());
                break;
            case 6:
                // This style passes the banner's numeric id as an Integer, with type 2; the other
                // styles pass their ids as text.
                intent.setClass(getContext(), CommodityListActivity.class).putExtra("id", (Integer) banner.get("id"))
                        .putExtra("title", banner.get("title").toString()).putExtra("type", 2);
                break;
            case 7:
                intent.setClass(getContext(), SpecialActivity.class).putExtra("id", banner.get("subject").toString());
                break;
            case 8:
                intent.setClass(getContext(), EventDetailActivity.class).putExtra("sport", banner.get("sport").toString());
                break;
            case 9:
                intent.setClass(getContext(), OtherArticleActivity.class).putExtra("id", banner.get("article").toString());
                break;
            case 10:
                intent.setClass(getContext(), OtherArticleActivity.class).putExtra("id", banner.get("show").toString())
                        .putExtra("title", banner.get("title").toString());
                break;
            default:
                return;
        }
        getContext().startActivity(intent);
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        // Null becomes an empty list, so the pager shows no pages.
        this.data = data == null ? new ArrayList<HashMap<String, Object>>() : data;
        pager.getAdapter().notifyDataSetChanged();
        // Removing before posting leaves exactly one timer pending, so repeated setData calls
        // don't speed up the rotation; the first move comes INTERVAL after the data arrives.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting timer so it doesn't keep running for a banner that is no longer
        // shown.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
