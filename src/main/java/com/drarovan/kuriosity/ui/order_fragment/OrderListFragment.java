/*
 * Loads one state's orders and shows them in a list. Subclasses give the state number and the
 * adapter. onResume calls load, which fetches on a new thread and then hands the reply to the main
 * thread. There Json turns it into one map per order, and a fresh adapter replaces the old one.
 * The list view is set in onCreateView, which runs before any resume, so it exists when a load
 * finishes.
 */
package com.drarovan.kuriosity.ui.order_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseFragment;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tab of the order list: the user's orders in one state, loaded from the server each time the
 * tab shows, in the adapter of that state.
 */
public abstract class OrderListFragment extends BaseFragment {
    /**
     * The fields kept from each order object; a key an order lacks is left out of its map rather
     * than set to null.
     */
    static final String[] ORDER_KEYS = {"id", "code", "state", "style", "price", "true_price", "orderdata",
            "sportdata", "screen__sport__title"};
    private ListView listView;

    /** 0 all, 1 to pay, 2 to ship, 3 to receive, 4 done. */
    abstract int state();

    abstract BaseAdapter makeAdapter(ArrayList<HashMap<String, Object>> orders);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        listView = (ListView) view.findViewById(R.id.order_listview);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume means coming back to the tab shows the server's current orders,
        // not the ones from before.
        load();
    }

    public void load() {
        new Thread() {
            @Override
            public void run() {
                final UrLClient client = new UrLClient();
                try {
                    // e.g. DeliveryFragment asks for GetOrderList?state=2&page=1; only page 1 is
                    // ever requested. A failure is printed and the reply is still read below.
                    client.getSendCookiesData(UrlVO.getOrderList_Url + "?state=" + state() + "&page=1", getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posting to the main looper runs the parsing and setAdapter on the UI thread,
                // which owns the list view.
                new Handler(Looper.getMainLooper()).post(() -> {
                    ArrayList<HashMap<String, Object>> orders = new Json().getnotitleJSONArray(null, client.getInput(), ORDER_KEYS);
                    // A null result, from text that is not a JSON array, keeps the old rows;
                    // isAdded skips the update when the fragment left its activity during the
                    // fetch.
                    if (orders != null && isAdded()) listView.setAdapter(makeAdapter(orders));
                });
            }
        }.start();
    }
}
