/*
 * Hosts the five bottom tabs in one container. The RadioGroup's listener maps the checked id to
 * its index in TABS and calls showTab, which hides the current fragment and either adds the chosen
 * one under the tag "tab" + index or shows the copy it already has. The fragments array and
 * current are the shared state: current is -1 until the first tab shows. After a restart, onCreate
 * finds the fragments the system restored by those same tags before the home tab is checked.
 */
package com.drarovan.kuriosity.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.ui.home_fragment.ClassificationFragment;
import com.drarovan.kuriosity.ui.home_fragment.CollectionFragment;
import com.drarovan.kuriosity.ui.home_fragment.HomeFragment;
import com.drarovan.kuriosity.ui.home_fragment.IngenuityFragment;
import com.drarovan.kuriosity.ui.home_fragment.PersonalFragment;
import com.drarovan.kuriosity.util.UrlVO;

/**
 * The main screen: the five tabs (home, classification, ingenuity, collection, personal) along
 * the bottom, each showing its fragment. A tab's fragment is made the first time it is chosen
 * and kept, hidden, while another tab shows.
 */
public class MainActivity extends BaseActivity {
    /**
     * The order must match newTab's switch: index i here makes the fragment from case i.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_classification, R.id.tab_ingenuity,
            R.id.tab_collection, R.id.tab_personal};
    /**
     * Holds one fragment per tab; a slot stays null until that tab is first chosen.
     */
    private final Fragment[] fragments = new Fragment[TABS.length];
    /**
     * -1 means no tab has shown yet, so showTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.addActivity(this);
        // The screens read "islogin" as "false" for a visitor; a new install has not stored it yet.
        if (UrlVO.getShareData("islogin", this).equals("")) {
            UrlVO.saveShareData("islogin", "false", this);
        }
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TABS.length; i++) {
                if (TABS[i] == checkedId) showTab(i);
            }
        });
        // On a restart the FragmentManager restores the old tab fragments itself. Finding them by
        // tag fills the array, so showTab shows them instead of adding a second copy over them.
        // Hiding them all lets showTab(0) show only home.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TABS.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (fragments[i] != null) transaction.hide(fragments[i]);
            }
            transaction.commitAllowingStateLoss();
        }
        // Checking home runs the listener, which calls showTab(0); with current still -1, nothing
        // is hidden first.
        tabs.check(R.id.tab_home);
    }

    /**
     * Does nothing when the tab already shows. Otherwise it hides the shown fragment, then adds or
     * shows the chosen one, all in one transaction. commitAllowingStateLoss lets the switch commit
     * even after the activity's state has been saved.
     */
    void showTab(int index) {
        if (index == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) transaction.hide(fragments[current]);
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            // The tag "tab" + index is what onCreate looks up after a restart; changing one means
            // changing the other.
            transaction.add(R.id.main_container, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        current = index;
    }

    /**
     * Any index other than 0 to 3 gives the personal fragment.
     */
    private static Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ClassificationFragment();
            case 2:
                return new IngenuityFragment();
            case 3:
                return new CollectionFragment();
            default:
                return new PersonalFragment();
        }
    }
}
