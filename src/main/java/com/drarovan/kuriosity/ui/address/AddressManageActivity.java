/*
 * Shows the user's saved addresses and lets them either pick one to hand back to the payment
 * screen or, in edit mode, open one for editing. getAddrList and getKAddr each run a network
 * request on a new thread and post a message to a Handler. The Handler runs on the main thread,
 * parses the response with Json and then updates AddressAdapter or returns a result. The list is
 * requested in onCreate and again in every onResume, so on first launch two requests go out, and
 * coming back from the add or detail screens reloads the list. The edit flag lives both here and
 * in the adapter, and the title button keeps the two in step.
 */
package com.drarovan.kuriosity.ui.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.model.Bean.SerializableMap;
import com.drarovan.kuriosity.ui.PaymentActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 管理地址
 */
public class AddressManageActivity extends Activity {

    /**
     * List whose rows AddressAdapter fills; a row tap either returns that address or opens it for
     * editing, depending on isedit.
     */
    private MyListView address_listview;
    private AddressAdapter addressAdapter;
    /**
     * Edit-mode flag; false until the title button is pressed, and copied into the adapter through
     * setedit.
     */
    private boolean isedit;
    private boolean ispickup;//是否可以进行上门自提
    private Button pick_btn;
    private Button address_add_btn;
    private TextView common_right_btn;
    /**
     * Parsed address rows shared by the adapter and the item-click handler; stays null until the
     * first response arrives, so row clicks index the same list the adapter shows.
     */
    private ArrayList<HashMap<String, Object>> addrlist;
    private Json jsonGet = new Json();
    private UrLClient urlclient;
    UrLClient urLClient1;
    /**
     * Created as a field on the main thread, so the no-argument Handler binds to the main looper
     * and the list can be updated from handleMessage.
     */
    Handler addressListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // obtainMessage() already gives what 0, so case 0 runs whether or not the
                    // request threw; a null from getInput() is what stops the update.
                    String httpstr = urlclient.getInput();
                    if (httpstr != null) {
                        // Keys read from each JSON array element into one HashMap per address;
                        // getView later reads name, phone, title, area, addr and is_default from
                        // these maps.
                        String[] addresskey = {"id", "title", "name", "is_default", "addr", "area", "zipcode", "phone", "tel"
                        };
                        addrlist = new ArrayList<HashMap<String, Object>>();
                        addrlist = jsonGet.getnotitleJSONArray(addrlist, httpstr, addresskey);
                        // Hands the new list to the adapter, which replaces its reference and
                        // redraws, so addrlist and the adapter data stay the same object.
                        addressAdapter.update(addrlist);
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Pickup address built from the second request; it holds only the pickkey fields plus the
     * user's name.
     */
    private HashMap<String, Object> pickmap;
    private String[] pickkey = {"zipcode", "addr", "phone", "area"};
    Handler KAddrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urLClient1.getInput();
                    if (httpstr != null) {
                        pickmap = new HashMap<>();
                        pickmap = jsonGet.getMap(pickmap, httpstr, pickkey);
                        // Adds the stored userName so the returned map carries a name like a list
                        // row does.
                        pickmap.put("name", UrlVO.getShareData("userName", AddressManageActivity.this));
                        Intent intent = new Intent(AddressManageActivity.this, PaymentActivity.class);
                        Bundle bundle = new Bundle();
                        SerializableMap myMap = new SerializableMap();
                        myMap.setMap(pickmap);
                        bundle.putSerializable("addrmap", myMap);
                        intent.putExtras(bundle);
                        // Returns the pickup address to the caller with result code 8101 under the
                        // same "addrmap" key used for a list selection, then closes the screen.
                        setResult(8101, intent);
                        finish();
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Fetches the address list off the main thread; the context is passed on to UrLClient along
     * with the list URL.
     */
    private void getAddrList(final Context context) {
        Thread thread = new Thread() {
            public void run() {
                Message msg = addressListHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getAddrList_Url, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always sends, even after an exception, so the handler decides from getInput()
                // whether there is data.
                addressListHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Same pattern as getAddrList, but for the pickup address, with its own UrLClient field and
     * handler so the two requests do not share response state.
     */
    private void getKAddr() {
        Thread thread = new Thread() {
            public void run() {
                Message msg = KAddrHandler.obtainMessage();
                try {
                    urLClient1 = new UrLClient();
                    urLClient1.getSendCookiesData(UrlVO.getKAddr_Url, AddressManageActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                KAddrHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        MyApplication.addActivity(this);
        // Caller decides whether pickup is allowed; defaults to false when the extra is absent.
        ispickup = getIntent().getBooleanExtra("ispickup", false);
        initTitle();
        initView();
        // initView must run first, because the handler calls addressAdapter.update on the
        // response.
        getAddrList(AddressManageActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so addresses added or edited in other activities
        // appear.
        getAddrList(AddressManageActivity.this);
    }

    void initTitle() {
        RelativeLayout address_manage_tiltle = (RelativeLayout) findViewById(R.id.address_manage_tiltle);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_right_btn = (TextView) findViewById(R.id.common_right_btn);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.relativeLayoutnowscale(address_manage_tiltle, 0, 88);
        common_title_tv.setText("管理地址");
        common_right_btn.setText("编辑");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        common_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between edit and select mode; the adapter holds its own copy of the
                // flag, so setedit must be called before notifyDataSetChanged for rows to redraw
                // correctly.
                if (!isedit) {
                    isedit = true;
                    common_right_btn.setText("完成");
                    addressAdapter.setedit(isedit);
                    addressAdapter.notifyDataSetChanged();
                } else {
                    isedit = false;
                    common_right_btn.setText("编辑");
                    addressAdapter.setedit(isedit);
                    addressAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    void initView() {
        address_add_btn = (Button) findViewById(R.id.address_add_btn);
        StaticData.buttonnowscale(address_add_btn, 0, 101);

        pick_btn = (Button) findViewById(R.id.pick_btn);
        StaticData.buttonnowscale(pick_btn, 200, 101);
        pick_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests the pickup address when the caller allowed it; otherwise a toast
                // is shown instead.
                if (ispickup) {
                    getKAddr();
                } else {
                    Toast.makeText(AddressManageActivity.this, "订单中有商品不到到店自提", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The pickup button is wired up and then hidden, so this listener only fires if the view
        // is made visible again.
        pick_btn.setVisibility(View.GONE);

        address_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AddressManageActivity.this, AddressAddActivity.class);
                startActivity(intent);

            }
        });
        address_listview = (MyListView) findViewById(R.id.address_listview);
        // addrlist is still null here, so getCount returns 0 and the list starts empty until the
        // first response.
        addressAdapter = new AddressAdapter(AddressManageActivity.this, addrlist, isedit);
        // Preselects the first row, so its radio button is checked in select mode before the user
        // taps anything.
        addressAdapter.setSelectedIndex(0);
        address_listview.setAdapter(addressAdapter);
        address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode the tapped row's map goes to AddressDetailActivity under "map" and
                // this screen stays open; otherwise the row is marked, returned under "addrmap"
                // with code 8101, and the activity finishes.
                if (isedit) {
                    Intent intent = new Intent(AddressManageActivity.this, AddressDetailActivity.class);
                    SerializableMap myMap = new SerializableMap();
                    myMap.setMap((HashMap<String, Object>) addrlist.get(position));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("map", myMap);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    addressAdapter.setSelectedIndex(position);
                    addressAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(AddressManageActivity.this, PaymentActivity.class);
                    Bundle bundle = new Bundle();
                    SerializableMap myMap = new SerializableMap();
                    myMap.setMap((HashMap<String, Object>) addrlist.get(position));
                    bundle.putSerializable("addrmap", myMap);
                    intent.putExtras(bundle);
                    setResult(8101, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Binds address maps to row views and tracks the single selected row and the edit flag, which
     * decides whether rows show a delete area or a radio button.
     */
    private class AddressAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, Object>> data;
        private boolean isedit;
        HashMap<String, Boolean> states = new HashMap<>();
        /**
         * Position of the checked row; -1 means none, but initView sets it to 0 straight away.
         */
        private int selectedIndex = -1;

        AddressAdapter(Context context, ArrayList<HashMap<String, Object>> data, boolean isedit) {
            this.context = context;
            this.isedit = isedit;
            this.data = data;
        }

        public void setSelectedIndex(int i) {
            selectedIndex = i;
        }

        /**
         * Swaps the backing list by reference and redraws; a null list is allowed and shows zero
         * rows.
         */
        public void update(ArrayList<HashMap<String, Object>> list) {
            data = list;
            notifyDataSetChanged();
        }

        public void setedit(boolean isedit1) {
            isedit = isedit1;
        }

        @Override
        public int getCount() {
            // Guards the null list present before the first response.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the list is reloaded.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and scales the row views only when there is no recycled view; recycled rows
            // reuse the ViewHolder stored as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.address_listview_item, null);
                viewHolder.address_listview_item = (LinearLayout) convertView.findViewById(R.id.address_listview_item);
                StaticData.linearlayoutnowscale(viewHolder.address_listview_item, 750, 130);
                viewHolder.delete_img = (ImageView) convertView.findViewById(R.id.delete_img);
                StaticData.imageviewnowscale(viewHolder.delete_img, 18, 18);
                viewHolder.address_select_rbt = (RadioButton) convertView.findViewById(R.id.address_select_rbt);
                StaticData.radiobuttonnowscale(viewHolder.address_select_rbt, 30, 30);
                viewHolder.delete_layout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
                viewHolder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
                StaticData.relativeLayoutnowscale(viewHolder.layout1, 600, 84);
                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                StaticData.relativeLayoutnowscale(viewHolder.layout, 690, 84);
                viewHolder.default_tv = (TextView) convertView.findViewById(R.id.default_tv);
                viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
                viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                viewHolder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Casts is_default straight to Boolean, so each row map must hold a Boolean under that
            // key.
            if ((Boolean) data.get(position).get("is_default")) {
                viewHolder.default_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.default_tv.setVisibility(View.GONE);
            }
            // Edit mode shows the delete area and hides the radio button with INVISIBLE, which
            // keeps its space; select mode does the reverse and checks only selectedIndex.
            if (isedit) {
                viewHolder.delete_layout.setVisibility(View.VISIBLE);
                viewHolder.address_select_rbt.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.delete_layout.setVisibility(View.INVISIBLE);
                viewHolder.address_select_rbt.setVisibility(View.VISIBLE);
                if (selectedIndex == position) {
                    viewHolder.address_select_rbt.setChecked(true);
                } else {
                    viewHolder.address_select_rbt.setChecked(false);
                }
            }
            viewHolder.name_tv.setText(data.get(position).get("name").toString());
            viewHolder.phone_tv.setText(data.get(position).get("phone").toString());
            // An empty title leaves title_tv untouched; a title such as Home is shown as [Home].
            if (!data.get(position).get("title").toString().equals("")) {
                viewHolder.title_tv.setText("[" + data.get(position).get("title").toString() + "]");
            }
            // Removes all spaces from area before adding addr, e.g. area "Zone 1 North" and addr
            // "12 Road" give "Zone1North12 Road".
            viewHolder.address_tv.setText((data.get(position).get("area").toString()).replaceAll(" ", "") + data.get(position).get("addr").toString());

            return convertView;
        }

        /**
         * Caches a row's child views so getView does not look them up again on recycled rows.
         */
        class ViewHolder {
            LinearLayout address_listview_item;
            LinearLayout delete_layout;
            TextView default_tv;
            TextView name_tv;
            TextView phone_tv;
            TextView address_tv;
            RelativeLayout layout;
            RelativeLayout layout1;
            TextView title_tv;
            RadioButton address_select_rbt;
            ImageView delete_img;
        }
    }
    @Override
    protected void onDestroy() {
        // Swaps in the empty layout before super.onDestroy(), which detaches this screen's view
        // tree, then asks for a garbage collection.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }
}
