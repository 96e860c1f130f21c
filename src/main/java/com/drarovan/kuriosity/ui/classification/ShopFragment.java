/*
 * Shows the shop's name, address and phone on one tab. onCreateView inflates the layout and keeps
 * the three text views. It then starts a Retrofit call through RxJava: the request runs on an IO
 * thread and the answer comes back on the main thread, where onNext fills the views. An error is
 * only printed, leaving the views as the layout gave them. The views are found before subscribing
 * because the answer can arrive at any time after that.
 */
package com.drarovan.kuriosity.ui.classification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseFragment;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The shops tab of the classification screen: the shop's name, address and phone, from GetKAddr. */
public class ShopFragment extends BaseFragment {
    private TextView nameTv, addrTv, phoneTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        nameTv = (TextView) view.findViewById(R.id.shop_name_tv);
        addrTv = (TextView) view.findViewById(R.id.shop_addr_tv);
        phoneTv = (TextView) view.findViewById(R.id.shop_phone_tv);
        // subscribeOn moves the request off the main thread; observeOn brings the answer back, so
        // the views are only touched on the main thread.
        RetrofitHelper.retrofit().create(KuriosityService.class).getKAddr()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JsonObject object) {
                        nameTv.setText(object.get("name").getAsString());
                        // The address is the area and the street address joined by one space, e.g.
                        // area "A" and addr "B" give "A B".
                        addrTv.setText(object.get("area").getAsString() + " " + object.get("addr").getAsString());
                        phoneTv.setText(object.get("phone").getAsString());
                    }
                });
        return view;
    }
}
