/*
 * Shows the user's saved addresses in a list and lets them add one, open one, or delete one. Each
 * network call runs on a new background thread, which stores its UrLClient in a field and then
 * sends a Message to a Handler. That Handler reads the response from the client and updates the
 * adapter on the activity's thread. The list is fetched on create, on every resume, after
 * returning from the add or detail screen, and after a delete the server reports as successful. A
 * header button toggles edit mode; the activity's isedit flag, mirrored in the adapter, decides
 * whether a row tap deletes the address or opens its details.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.model.Bean.SerializableMap;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonAddressActivity extends Activity {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches them to decide when
	 * to reload the list.
	 */
	public static final int person_address_detail_Code = 9101;
	public static final int person_address_add_Code = 9102;
	private Json jsonGet = new Json();
	private Button address_add_btn;
	private TextView common_right_btn;
	private ListView address_listview;

	private AddressAdapter addressAdapter;
	/**
	 * Null until the first fetch is handled, so the adapter starts with no rows. Each handled
	 * fetch replaces it with a new list that is also handed to the adapter, so item-click
	 * positions index the same rows the list shows.
	 */
	private ArrayList<HashMap<String, Object>> addrlist;
	private UrLClient urlclient;
	/**
	 * Created during field initialisation, so it is bound to the activity's thread. It runs only
	 * after getAddrList's background thread has assigned urlclient and finished the request.
	 */
	Handler addressListHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String httpstr = urlclient.getInput();
				if (httpstr != null) {
					// Keys copied out of each JSON element. getView later reads is_default, name,
					// phone, title, area and addr, and the item click reads id, so dropping any of
					// these breaks those readers.
					String[] addresskey = { "id", "title", "name", "is_default", "addr", "area", "zipcode", "phone",
							"tel" };
					addrlist = new ArrayList<HashMap<String, Object>>();
					if (httpstr != null) {
						addrlist = jsonGet.getnotitleJSONArray(addrlist, httpstr, addresskey);
						addressAdapter.update(addrlist);
						// Runs after the adapter has taken the new rows, so the height is computed
						// from the updated row count.
						StaticData.setListViewHeightBasedOnChildren(PersonAddressActivity.this, address_listview);
					}
				}

				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Spawns a thread that sends a cookie-carrying request to the address-list URL. The message is
	 * sent even when the request throws, so the handler is always notified.
	 */
	private void getAddrList(final Context context) {
		new Thread() {
			public void run() {
				Message msg = addressListHandler.obtainMessage();
				try {
					urlclient = new UrLClient();
					urlclient.getSendCookiesData(UrlVO.getAddrList_Url, context);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				addressListHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Kept separate from urlclient so a delete running alongside a list fetch does not overwrite
	 * the client the list handler reads from.
	 */
	private UrLClient urlclient1;
	private boolean isedit;
	/**
	 * Form parameters for the latest delete; the background thread reads this field, so a second
	 * delete started quickly replaces it.
	 */
	List<NameValuePair> list;
	private Json json = new Json();
	Handler deleteAddrHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String httpstr = urlclient1.getInput();
				// The response body must carry a boolean "success" field; on true the list is
				// fetched again so the removed row disappears.
				if (json.getReturnBoolean(httpstr, "success")) {
					Toast.makeText(PersonAddressActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					getAddrList(PersonAddressActivity.this);
				} else {
					Toast.makeText(PersonAddressActivity.this, "删除没有成功", Toast.LENGTH_LONG).show();
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts pk=id to the delete URL. The message gets what 0 only when the returned string equals
	 * "success" and 1 otherwise; the handler acts only on 0, so a non-success reply shows no
	 * toast.
	 */
	private void deleteAddr(final String id, final Context context) {
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("pk", id));
		new Thread() {
			public void run() {
				Message msg = deleteAddrHandler.obtainMessage();
				try {
					urlclient1 = new UrLClient();
					String type = urlclient1.postFormsendCookiesData(UrlVO.deleteAddr_Url, list, context);

					if (type.equals("success")) {
						msg.what = 0;
					} else {
						msg.what = 1;
					}
					Toast.makeText(PersonAddressActivity.this, type, Toast.LENGTH_LONG);
				} catch (Exception e) {
					e.printStackTrace();
				}

				deleteAddrHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The fetch starts before initView creates the adapter. This works because its result arrives
	 * as a queued message, which is handled only after onCreate returns. onResume fetches again,
	 * so a fresh start issues two list requests.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		MyApplication.addActivity(this);
		initTitle();
		getAddrList(this);

		initView();
	}

	private RelativeLayout address_manage_tiltle;
	private TextView common_title_tv;

	void initTitle() {
		address_manage_tiltle = (RelativeLayout) findViewById(R.id.address_manage_tiltle);
		common_title_tv = (TextView) findViewById(R.id.common_title_tv);
		common_right_btn = (TextView) findViewById(R.id.common_right_btn);
		Button common_back_btn = (Button) findViewById(R.id.common_back_btn);

		// Passes the title bar's back button and bar height to StaticData's scaling helpers
		// (110×88, and 0×88 for the bar).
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
				// Each tap flips the shared flag and the button label, copies the flag into the
				// adapter, and redraws so rows show or hide their delete area.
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
		StaticData.buttonnowscale(address_add_btn, 750, 101);
		address_add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonAddressActivity.this, AddressAddActivity.class);
				startActivityForResult(intent, person_address_add_Code);
			}
		});
		address_listview = (ListView) findViewById(R.id.address_listview);
		// addrlist is normally still null here, and isedit is false, so the list opens empty and
		// out of edit mode until the fetch is handled.
		addressAdapter = new AddressAdapter(this, addrlist, isedit);
		address_listview.setAdapter(addressAdapter);
		StaticData.setListViewHeightBasedOnChildren(PersonAddressActivity.this, address_listview);

		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a tap deletes the address, otherwise it opens its details
				if (isedit) {
					// The row's "id" value is turned into a string and sent as the pk parameter.
					deleteAddr(addrlist.get(position).get("id").toString(), PersonAddressActivity.this);
				} else {
					Intent intent = new Intent();
					intent.setClass(PersonAddressActivity.this, AddressDetailActivity.class);
					// The row's map is wrapped in SerializableMap so it can travel in the Bundle
					// under the key "map".
					SerializableMap myMap = new SerializableMap();
					myMap.setMap(addrlist.get(position));
					Bundle bundle = new Bundle();
					bundle.putSerializable("map", myMap);
					intent.putExtras(bundle);

					startActivityForResult(intent, person_address_detail_Code);
				}
			}
		});
	}

	protected void onResume() {
		// Reloads on every return to the foreground, so changes made on other screens show up.
		super.onResume();
		getAddrList(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload the list whatever resultCode was, including when the user
		// backed out.
		switch (requestCode) {
		case person_address_add_Code: {
			getAddrList(this);
		}
			break;
		case person_address_detail_Code: {
			getAddrList(this);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Swaps in an empty layout before the superclass teardown.
		setContentView(R.layout.empty);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Binds each address map to a row; it holds its own reference to the data list and its own
	 * copy of the edit flag, both replaced from the activity.
	 */
	private class AddressAdapter extends BaseAdapter {
		class ViewHolder {
			LinearLayout address_listview_item;
			RelativeLayout layout1;
			RelativeLayout layout;
			LinearLayout delete_layout;
			TextView name_tv;
			TextView phone_tv;
			TextView title_tv;
			TextView default_tv;
			TextView address_tv;
			ImageView address_detail_img;
			ImageView delete_img;
		}

		private Context context;
		private ArrayList<HashMap<String, Object>> data;
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		/**
		 * Updated only through setedit; callers must also call notifyDataSetChanged for visible
		 * rows to change.
		 */
		private boolean isedit;

		AddressAdapter(Context context, ArrayList<HashMap<String, Object>> data, boolean isedit) {
			this.context = context;
			this.data = data;
			this.isedit = isedit;
		}

		public void update(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		public void setedit(boolean isedit) {
			this.isedit = isedit;
		}

		@Override
		public int getCount() {
			// A null list, as before the first fetch, yields zero rows instead of an exception.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.person_address_item, null);
				viewHolder.address_listview_item = (LinearLayout) convertView
						.findViewById(R.id.address_listview_item);
				StaticData.linearlayoutnowscale(viewHolder.address_listview_item, 750, 130);
				viewHolder.delete_img = (ImageView) convertView.findViewById(R.id.delete_img);
				StaticData.imageviewnowscale(viewHolder.delete_img, 18, 18);
				viewHolder.address_detail_img = (ImageView) convertView.findViewById(R.id.address_detail_img);
				StaticData.imageviewnowscale(viewHolder.address_detail_img, 15, 28);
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
			// is_default is cast straight to Boolean, so each row map must hold a Boolean under
			// that key.
			if ((Boolean) data.get(position).get("is_default")) {
				viewHolder.default_tv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.default_tv.setVisibility(View.GONE);
			}
			// In edit mode the detail arrow becomes INVISIBLE rather than GONE, so it keeps its
			// space and the row layout does not shift.
			if (isedit) {
				viewHolder.delete_layout.setVisibility(View.VISIBLE);
				viewHolder.address_detail_img.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.delete_layout.setVisibility(View.INVISIBLE);
				viewHolder.address_detail_img.setVisibility(View.VISIBLE);
			}

			viewHolder.name_tv.setText(data.get(position).get("name").toString());
			viewHolder.phone_tv.setText(data.get(position).get("phone").toString());
			// A non-empty title is wrapped in brackets, e.g. "Home" becomes "[Home]".
			if (!data.get(position).get("title").toString().equals(""))
				viewHolder.title_tv.setText("[" + data.get(position).get("title").toString() + "]");
			// Every space is removed from area and addr is appended, e.g. area "Zhejiang Hangzhou"
			// and addr "No 1 Road" give "ZhejiangHangzhouNo 1 Road".
			viewHolder.address_tv.setText(data.get(position).get("area").toString().replaceAll(" ", "")
					+ data.get(position).get("addr").toString());
			return convertView;
		}

	}
}
