/*
 * Pairs a ViewPager of five order fragments with a RadioGroup of five tabs, in the same order in
 * TABS and in getItem. Swiping checks the matching tab, and checking a tab moves the pager, so
 * each follows the other. The "position" extra picks the first page. FragmentStatePagerAdapter
 * makes each fragment through getItem and may destroy and remake it as pages leave and return.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.ui.order_fragment.AllOrderFragment;
import com.drarovan.kuriosity.ui.order_fragment.CompleteFragment;
import com.drarovan.kuriosity.ui.order_fragment.DeliveryFragment;
import com.drarovan.kuriosity.ui.order_fragment.PaymentFragment;
import com.drarovan.kuriosity.ui.order_fragment.RecipientFragment;

/**
 * The user's orders in five tabs (all, to pay, to ship, to receive, done); the "position" extra
 * (0 to 4) picks the tab that shows first.
 */
public class OrderActivity extends BaseActivity {
    /**
     * Index i here must be page i of getItem; both directions of the sync rely on it.
     */
    private static final int[] TABS = {R.id.order_tab_all, R.id.order_tab_payment, R.id.order_tab_delivery,
            R.id.order_tab_recipient, R.id.order_tab_complete};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        MyApplication.addActivity(this);
        findViewById(R.id.common_back_btn).setOnClickListener(v -> onBackPressed());
        final ViewPager pager = (ViewPager) findViewById(R.id.order_pager);
        final RadioGroup tabs = (RadioGroup) findViewById(R.id.order_tabs);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AllOrderFragment();
                    case 1:
                        return new PaymentFragment();
                    case 2:
                        return new DeliveryFragment();
                    case 3:
                        return new RecipientFragment();
                    default:
                        return new CompleteFragment();
                }
            }

            @Override
            public int getCount() {
                return TABS.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // RadioGroup.check on the id already checked returns without calling its listener,
                // so this and the tab listener don't call each other forever.
                tabs.check(TABS[position]);
            }
        });
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TABS.length; i++) {
                if (TABS[i] == checkedId) pager.setCurrentItem(i);
            }
        });
        // The extra must be 0 to 4, because it indexes TABS directly; it defaults to 0, the
        // all-orders tab.
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        // The tab is checked here as well because setCurrentItem(0) on a pager already at page 0
        // may not call onPageSelected.
        tabs.check(TABS[position]);
    }
}
