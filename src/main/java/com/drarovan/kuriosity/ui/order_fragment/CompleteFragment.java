/*
 * Lists finished orders: state 4 selects them on the server, and CompleteAdapter builds each row
 * of the list.
 */
package com.drarovan.kuriosity.ui.order_fragment;

import android.widget.BaseAdapter;

import com.drarovan.kuriosity.ui.adapter.CompleteAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** The order tab of completed orders. */
public class CompleteFragment extends OrderListFragment {
    @Override
    int state() {
        return 4;
    }

    @Override
    BaseAdapter makeAdapter(ArrayList<HashMap<String, Object>> orders) {
        return new CompleteAdapter(this, getActivity(), orders);
    }
}
