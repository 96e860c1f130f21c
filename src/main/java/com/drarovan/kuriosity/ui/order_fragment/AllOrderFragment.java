/*
 * Lists every order, whatever its state: state 0 asks the server for all of them, and
 * AllOrderAdapter builds each row.
 */
package com.drarovan.kuriosity.ui.order_fragment;

import android.widget.BaseAdapter;

import com.drarovan.kuriosity.ui.adapter.AllOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** The order tab of all orders. */
public class AllOrderFragment extends OrderListFragment {
    @Override
    int state() {
        return 0;
    }

    @Override
    BaseAdapter makeAdapter(ArrayList<HashMap<String, Object>> orders) {
        return new AllOrderAdapter(this, getActivity(), orders);
    }
}
