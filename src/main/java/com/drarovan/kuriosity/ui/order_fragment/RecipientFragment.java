/*
 * Lists orders already shipped and waiting to be received: state 3 selects them on the server, and
 * RecipientAdapter builds each row.
 */
package com.drarovan.kuriosity.ui.order_fragment;

import android.widget.BaseAdapter;

import com.drarovan.kuriosity.ui.adapter.RecipientAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** The order tab of orders on their way, waiting to be received. */
public class RecipientFragment extends OrderListFragment {
    @Override
    int state() {
        return 3;
    }

    @Override
    BaseAdapter makeAdapter(ArrayList<HashMap<String, Object>> orders) {
        return new RecipientAdapter(this, getActivity(), orders);
    }
}
