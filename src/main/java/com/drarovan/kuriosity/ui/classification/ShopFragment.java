package com.drarovan.kuriosity.ui.classification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseFragment;

/** The shops tab of the classification screen: where the shop can be visited. */
public class ShopFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }
}
