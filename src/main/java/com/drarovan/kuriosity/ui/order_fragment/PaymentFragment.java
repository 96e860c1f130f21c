/*
 * Lists orders still waiting for payment: state 1 selects them on the server, and PayAdapter
 * builds each row.
 */
package com.drarovan.kuriosity.ui.order_fragment;

import android.widget.BaseAdapter;

import com.drarovan.kuriosity.ui.adapter.PayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** The order tab of orders waiting to be paid. */
public class PaymentFragment extends OrderListFragment {
    @Override
    int state() {
        return 1;
    }

    @Override
    BaseAdapter makeAdapter(ArrayList<HashMap<String, Object>> orders) {
        return new PayAdapter(this, getActivity(), orders);
    }
}
