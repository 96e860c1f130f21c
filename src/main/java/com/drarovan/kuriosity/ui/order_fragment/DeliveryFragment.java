/*
 * Lists paid orders waiting to be shipped: state 2 selects them on the server, and DeliveryAdapter
 * builds each row.
 */
package com.drarovan.kuriosity.ui.order_fragment;

import android.widget.BaseAdapter;

import com.drarovan.kuriosity.ui.adapter.DeliveryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** The order tab of orders waiting to be shipped. */
public class DeliveryFragment extends OrderListFragment {
    @Override
    int state() {
        return 2;
    }

    @Override
    BaseAdapter makeAdapter(ArrayList<HashMap<String, Object>> orders) {
        return new DeliveryAdapter(this, getActivity(), orders);
    }
}
