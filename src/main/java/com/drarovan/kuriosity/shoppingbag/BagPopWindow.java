/*
 * Shows the user's shopping cart in a popup over an Activity and keeps its selection, edit mode,
 * quantities and total price in step with the server. Background threads fetch or change the cart
 * and post their results to three Handlers, which update the shared mCartEntityList on the thread
 * that created this object. The adapter reports taps through the OnCartListener callbacks; each
 * callback changes mCartEntityList, then recomputes the total, redraws the list and refreshes the
 * select-all box. Quantity changes first look up stock, then adjust the count and send it with
 * changeUserCart. showBagPopwindow must run first, because it sets the context and views that
 * every other method uses.
 */
package com.drarovan.kuriosity.shoppingbag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.ui.PayOrderActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BagPopWindow implements OnCartListener{

	private Context mycontext;

	private ExpandableListView popbag_listview;

	private Button pop_edit_btn, pop_close_btn;
	private CheckBox pop_selectall_btn;
	private TextView pop_all_Txt;
	private Button pop_buy_btn;
	private boolean isedit;
	private boolean isAllCheck;
	private CartAdapter mCartAdapter;
	private ArrayList<CartEntity> mCartEntityList = new ArrayList<CartEntity>();
	private UrLClient urlclient;
	private Json jsonGet = new Json();
	/**
	 * userCartlist holds one map per brand from the cart response, and remainingNumList holds the
	 * parsed stock lookup; both are replaced on each response.
	 */
	ArrayList<HashMap<String, Object>> userCartlist,remainingNumList;
	/**
	 * For each brand, "goods" is itself a JSON array string that getData parses again; "id" and
	 * "name" fill the BrandEntity.
	 */
	String[] userCartkey = { "goods", "id", "name" };
	/**
	 * Handler and the other two are created when the object is, so they run on that thread's
	 * Looper; create this object on a thread that has one, normally the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The response comes from the urlclient field that getUserCart's thread assigns
				// before it sends this message.
				String httpstr = urlclient.getInput();

				if (httpstr == null) {
					System.out.println("没有数据");
					break;
				} else {
					System.out.println(httpstr);
					// The fresh list is passed in for the parser to fill, and the returned list is
					// the one kept.
					userCartlist = new ArrayList<HashMap<String, Object>>();
					userCartlist = jsonGet.getnotitleJSONArray(userCartlist,
							httpstr, userCartkey);
					setupCart();
				}
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Reads the UrLClient carried in msg.obj rather than a field, so each change request's
	 * response stays with its own message.
	 */
	Handler changeUserCartHandler=new Handler(){
		public void handleMessage(Message msg) {
			String httpstr = ((UrLClient) msg.obj).getInput();

			if (httpstr == null) {
				System.out.println("没有数据");
			} else {
				// The local model was already changed before the request was sent, so on success
				// only a redraw and a new total are needed.
				if (jsonGet.getReturnBoolean(httpstr, "success")) {
					mCartAdapter.notifyDataSetChanged();
					handleAllCost();
				}else{
					Toast.makeText(mycontext, "修改失败", Toast.LENGTH_LONG).show();
				}
				super.handleMessage(msg);
			}
		};
	};
	/**
	 * The Bundle carries the positions and the style set by getGoodsNum: 1 means increase and 2
	 * means reduce.
	 */
	Handler getGoodsNumHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String httpstr = ((UrLClient) msg.obj).getInput();
			if(httpstr!=null){
				 
				Bundle bundle=msg.getData();
				int groupPosition=bundle.getInt("groupPosition");
				int childPosition=bundle.getInt("childPosition");
				int style=bundle.getInt("style");
				remainingNumList=new ArrayList<HashMap<String,Object>>();
				// goodskey is declared below this handler, but it is read only when a message
				// arrives, after field initialisation has finished.
				remainingNumList=jsonGet.getnotitleJSONArray(remainingNumList,httpstr,goodskey);
				
				switch (style) {
				case 1:
					// Increase: if stock is below count + 1, the count is clamped to stock and
					// that is sent. With stock 3 and count 3, 3 < 4 holds, so the count stays 3
					// and the "insufficient stock" toast shows. With count 2, the count becomes 3
					// and is sent.
					if(Integer.valueOf(remainingNumList.get(0).get("shop_num").toString())<(((ProductEntity) mCartEntityList
							.get(groupPosition).getProductEntityList().get(
									childPosition)).getProduct_number()+1)){
						Toast.makeText(mycontext, "库存不足", Toast.LENGTH_SHORT).show();
						((ProductEntity) mCartEntityList
							.get(groupPosition).getProductEntityList().get(
									childPosition)).setProduct_number(Integer.valueOf(remainingNumList.get(0).get("shop_num").toString()));
						changeUserCart(((ProductEntity) mCartEntityList
								.get(groupPosition).getProductEntityList().get(
										childPosition)).getProduct_id()+"", Integer.valueOf(remainingNumList.get(0).get("shop_num").toString())+"");
					}else{
						((ProductEntity) mCartEntityList
								.get(groupPosition).getProductEntityList().get(
										childPosition)).setProduct_number(((ProductEntity) mCartEntityList
								.get(groupPosition).getProductEntityList().get(
										childPosition)).getProduct_number()+1);
						changeUserCart(((ProductEntity) mCartEntityList
								.get(groupPosition).getProductEntityList().get(
										childPosition)).getProduct_id()+"", ((ProductEntity) mCartEntityList
										.get(groupPosition).getProductEntityList().get(
												childPosition)).getProduct_number()+"");
					}
					break;
				case 2:
					// Reduce: this clamps only when stock is below count − 1. With stock 5 and
					// count 3, 5 < 2 is false, so the count drops to 2 and is sent.
					if(Integer.valueOf(remainingNumList.get(0).get("shop_num").toString())<(((ProductEntity) mCartEntityList
							.get(groupPosition).getProductEntityList().get(
									childPosition)).getProduct_number()-1)){
						Toast.makeText(mycontext, "库存不足", Toast.LENGTH_SHORT).show();
						((ProductEntity) mCartEntityList
							.get(groupPosition).getProductEntityList().get(
									childPosition)).setProduct_number(Integer.valueOf(remainingNumList.get(0).get("shop_num").toString()));
						changeUserCart(((ProductEntity) mCartEntityList
								.get(groupPosition).getProductEntityList().get(
										childPosition)).getProduct_id()+"", Integer.valueOf(remainingNumList.get(0).get("shop_num").toString())+"");
					}else{
						// A count of 1 is left as it is and no request goes out; removing an item
						// goes through childDelete.
						if(((ProductEntity) mCartEntityList
								.get(groupPosition).getProductEntityList().get(
										childPosition)).getProduct_number()!=1){
						((ProductEntity) mCartEntityList
								.get(groupPosition).getProductEntityList().get(
										childPosition)).setProduct_number(((ProductEntity) mCartEntityList
								.get(groupPosition).getProductEntityList().get(
										childPosition)).getProduct_number()-1);
						changeUserCart(((ProductEntity) mCartEntityList
								.get(groupPosition).getProductEntityList().get(
										childPosition)).getProduct_id()+"", ((ProductEntity) mCartEntityList
										.get(groupPosition).getProductEntityList().get(
												childPosition)).getProduct_number()+"");
						}
					}
					break;

				default:
					break;
				}
				
				
				// Reached only when the response was non-null.
				super.handleMessage(msg);
			}
		};
	};
	String[]goodskey={"pk","shop_num"};
	/**
	 * context is cast to Activity for the window dimming, so it must be an Activity. If this runs
	 * on the same thread as the handlers, the cart response is handled after this method returns,
	 * so popbag_listview is assigned before setupCart uses it.
	 */
	public void showBagPopwindow(final Context context, View parentview) {
		mycontext = context;
		MobclickAgent.onResume(mycontext);
        MobclickAgent.onPageStart("BagPopWindow"); 
		MobclickAgent.onEvent(mycontext,"ShoppingCart");
		// 加载布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bagpopwindow, null);

		// The popup is screen height minus status bar height, and it is shown at the top with a y
		// offset of the status bar height, so it fills the area below the status bar.
		final PopupWindow window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				StaticData.getScreenHeight(context)
						- StaticData.getStatusBarHeight(context));
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		// A non-null background drawable, together with the focusable flag, lets a back press or
		// an outside touch dismiss the popup.
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation(parentview, Gravity.TOP, 0,
				StaticData.getStatusBarHeight(context));
		
		// Sets the host window to half alpha while the popup is open; onDismiss sets it back to 1.
		WindowManager.LayoutParams params = ((Activity) mycontext).getWindow().getAttributes();
		params.alpha = 0.5f;
		((Activity) context).getWindow().setAttributes(params);
		getUserCart();
		pop_edit_btn = (Button) view.findViewById(R.id.pop_edit_btn);
		pop_close_btn = (Button) view.findViewById(R.id.pop_close_btn);
		pop_selectall_btn = (CheckBox) view.findViewById(R.id.pop_selectall_btn);
		pop_all_Txt = (TextView) view.findViewById(R.id.pop_all_Txt);
		pop_buy_btn = (Button) view.findViewById(R.id.pop_buy_btn);
		StaticData.buttonnowscale(pop_edit_btn, 120, 80);
		StaticData.buttonnowscale(pop_close_btn, 120, 80);
		StaticData.buttonnowscale(pop_selectall_btn, 100, 90);
		StaticData.buttonnowscale(pop_buy_btn, 200, 70);
		popbag_listview = (ExpandableListView) view
				.findViewById(R.id.popbag_listview);
		pop_edit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches isedit and passes it to every group through setEdit; the label changes
				// between "Done" and "Edit".
				if (!isedit) {
					isedit = true;
					setEdit(isedit);
					pop_edit_btn.setText("完成");
				} else {
					isedit = false;
					setEdit(isedit);
					pop_edit_btn.setText("编辑");
				}

			}
		});
		pop_close_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();

			}
		});
		pop_buy_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checkout happens only when at least one item is checked; otherwise a "please
				// select goods" toast shows.
				if (verifyCart()) {
					Intent intent = new Intent();
					boolean canpick = false;
					// 只要有一件商品不是 3002 渠道就不能自提
					outer:
					for (int i = 0; i < mCartEntityList.size(); i++) {
						for (int j = 0; j < mCartEntityList.get(i)
								.getProductEntityList().size(); j++) {
							if(mCartEntityList.get(i)
									.getProductEntityList().get(j).getErp_channel__code().equals("3002")){
								canpick = true;
							}else{
								canpick = false;
								break outer;
							}
						}
						
					}
					// Both extras are JSON strings built from the checked items only.
					intent.putExtra("goodslist", obtainProduct());
					intent.putExtra("data", bagdata());
					intent.putExtra("canpick", canpick);
					intent.setClass(mycontext, PayOrderActivity.class);
					HashMap<String,String>map=new HashMap<String,String>();
					MobclickAgent.onEvent(mycontext,"ShoppingCartPay");
					mycontext.startActivity(intent);
				} else {
					Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
				}

			}
		});
		pop_selectall_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The select-all state is kept in isAllCheck and flipped here, not read from the
				// CheckBox.
				isAllCheck = !isAllCheck;
				setAllCheck(isAllCheck);
			}
		});
		// 设置popupWindow消失时回调
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Ends the analytics page that showBagPopwindow started, restores full window
				// alpha and tells any listener that the cart may have changed.
				MobclickAgent.onPause(mycontext);
				MobclickAgent.onPageEnd("BagPopWindow"); 
				WindowManager.LayoutParams params = ((Activity) mycontext).getWindow().getAttributes();
				params.alpha = 1f;
				((Activity) mycontext).getWindow().setAttributes(params);
				if (onRefreshListener != null) {
					onRefreshListener.OnRefresh();
				}

			}

		});

	}

	/**
	 * The adapter holds the same list object, so the items added after setAdapter appear once
	 * notifyDataSetChanged runs. Each call appends getData() to the existing entries.
	 */
	private void setupCart() {
		mCartAdapter = new CartAdapter(mycontext, mCartEntityList);
		popbag_listview.setAdapter(mCartAdapter);
		mCartAdapter.setOnCartListener(this);
		mCartEntityList.addAll(getData());
		mCartAdapter.notifyDataSetChanged();
		// Clears edit mode on every group, then expands each group so all products are visible.
		setEdit(false);
		for (int i = 0; i < mCartEntityList.size(); i++) {
			popbag_listview.expandGroup(i);
		}
	}

	/**
	 * Builds one CartEntity per brand map. The "goods" string of each brand is parsed into product
	 * maps; id and num are cast to Integer, and price goes through toString into a Double.
	 */
	private ArrayList<CartEntity> getData() {
		ArrayList<CartEntity> cartEntityList = new ArrayList<CartEntity>();
		
			for (int i = 0; i < userCartlist.size(); i++) {
				CartEntity cartEntity=new CartEntity();
			BrandEntity brandEntity = new BrandEntity();
			brandEntity.setBrand_id((Integer) userCartlist.get(i).get("id"));
			brandEntity.setBrand_name((String) userCartlist.get(i).get("name"));
			cartEntity.setBrandEntity(brandEntity);
			String[] Key = { "goods__product__erp_channel__code", "goods", "goods__product__name", 
					"goods__price", "pic", "num","goods__size" ,"goods__erp_size__name"};
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			list = jsonGet.getnotitleJSONArray(list,
					userCartlist.get(i).get("goods").toString(), Key);
			ArrayList<ProductEntity> productEntityList = new ArrayList<ProductEntity>();
			for (int j = 0; j < list.size(); j++) {
				ProductEntity productEntity = new ProductEntity();
				productEntity.setErp_channel__code(list.get(j).get("goods__product__erp_channel__code").toString());
				productEntity.setProduct_id((Integer) list.get(j).get("goods"));
				productEntity.setProduct_number((Integer) list.get(j).get("num"));
				productEntity.setProduct_size((String) list.get(j).get("goods__erp_size__name"));
				productEntity
						.setProduct_price(Double.valueOf(list.get(j).get("goods__price")
								.toString()));
				productEntity.setProduct_name((String) list.get(j).get(
						"goods__product__name"));
				productEntity.setProduct_pic(list.get(j).get("pic").toString());
				productEntityList.add(productEntity);
			}
			cartEntity.setProductEntityList(productEntityList);
			cartEntityList.add(cartEntity);
		}
		return cartEntityList;
	}

	/*
	 * 店铺全选或者反选
	 */
	private void setCheckGroup(int groupPosition, boolean ischeck) {

		// Sets the group flag and every child's flag to the same value.
		int len = mCartEntityList.get(groupPosition).getProductEntityList()
				.size();
		mCartEntityList.get(groupPosition).setGroupCheck(ischeck);
		for (int i = 0; i < len; i++) {
			mCartEntityList.get(groupPosition).getProductEntityList().get(i)
					.setChildCheck(ischeck);
		}
	}

	/*
	 * 单个宝贝选择改变影响店铺状态
	 */

	private void setCheckChild(int groupPosition, int childPosition,
			boolean ischeck) {
		// Sets one child, then recomputes the group flag: true only if all children are checked.
		// With three items and two checked, the group becomes unchecked.
		mCartEntityList.get(groupPosition).getProductEntityList()
				.get(childPosition).setChildCheck(ischeck);
		int len = mCartEntityList.get(groupPosition).getProductEntityList()
				.size();
		boolean groupCheck = true;
		for (int i = 0; i < len; i++) {
			if (mCartEntityList.get(groupPosition).getProductEntityList()
					.get(i).isChildCheck() == false) {
				groupCheck = false;
			}
		}
		mCartEntityList.get(groupPosition).setGroupCheck(groupCheck);
	}

	/**
	 * Builds the order payload from checked items only, for example [{"id":12,"num":2}].
	 */
	private String obtainProduct() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < mCartEntityList.size(); i++) {
			int childLen = mCartEntityList.get(i).getProductEntityList().size();
			for (int j = 0; j < childLen; j++) {
				if (mCartEntityList.get(i).getProductEntityList().get(j)
						.isChildCheck()) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("id", mCartEntityList.get(i)
								.getProductEntityList().get(j).getProduct_id());
						jsonObject.put("num", mCartEntityList.get(i)
								.getProductEntityList().get(j)
								.getProduct_number());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(jsonObject);
				}
			}
		}
		return jsonArray.toString();
	}

	/**
	 * One object per checked item with brand and product fields; total is num × price, so 2 × 19.9
	 * gives 39.8.
	 */
	private String bagdata() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < mCartEntityList.size(); i++) {
			int childLen = mCartEntityList.get(i).getProductEntityList().size();
			for (int j = 0; j < childLen; j++) {
				if (mCartEntityList.get(i).getProductEntityList().get(j)
						.isChildCheck()) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("brandName", mCartEntityList.get(i)
								.getBrandEntity().getBrand_name());
						jsonObject.put("brandId", mCartEntityList.get(i)
								.getBrandEntity().getBrand_id());
						jsonObject.put("goodsId", mCartEntityList.get(i)
								.getProductEntityList().get(j).getProduct_id());
						jsonObject.put("name", mCartEntityList.get(i)
								.getProductEntityList().get(j).getProduct_name());
						jsonObject.put("num", mCartEntityList.get(i)
								.getProductEntityList().get(j)
								.getProduct_number());
						jsonObject.put("pic", mCartEntityList.get(i)
								.getProductEntityList().get(j).getProduct_pic());
						jsonObject.put("price", mCartEntityList.get(i)
								.getProductEntityList().get(j)
								.getProduct_price());
						jsonObject.put("size", mCartEntityList.get(i)
								.getProductEntityList().get(j).getProduct_size());
						jsonObject.put("total", mCartEntityList.get(i)
								.getProductEntityList().get(j)
								.getProduct_number()
								* mCartEntityList.get(i)
										.getProductEntityList().get(j)
										.getProduct_price().doubleValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(jsonObject);
				}
			}
		}
		return jsonArray.toString();
	}

	/*
	 * 计算所有选中宝贝总费用
	 */
	private void handleAllCost() {
		// Sums num × price over checked items into a float and shows it with two decimals; 2 ×
		// 19.9 + 1 × 5 shows 44.80.
		float allCost = 0;
		int allCount = 0;
		int groupLen = mCartEntityList.size();
		for (int i = 0; i < groupLen; i++) {
			int childLen = mCartEntityList.get(i).getProductEntityList().size();
			for (int j = 0; j < childLen; j++) {

				if (mCartEntityList.get(i).getProductEntityList().get(j)
						.isChildCheck()) {
					double doubleValue = mCartEntityList.get(i)
							.getProductEntityList().get(j).getProduct_price()
							.doubleValue();
					allCost += mCartEntityList.get(i).getProductEntityList()
							.get(j).getProduct_number()
							* doubleValue;
					allCount++;
				}
			}
		}
		pop_all_Txt.setText("总价：￥" + String.format("%.2f", allCost));
	}

	/**
	 * If the last product in a group is removed, the group is removed too, so the positions of
	 * later groups shift down by one.
	 */
	private void deleteProduct(int groupPosition, int childPosition) {
		mCartEntityList.get(groupPosition).getProductEntityList()
				.remove(childPosition);
		if (mCartEntityList.get(groupPosition).getProductEntityList().isEmpty()) {
			mCartEntityList.remove(groupPosition);
		}
	}

	/*
	 * 店铺全选反选事件
	 */
	@Override
	public void groupCheck(int groupPosition) {
		// Sets the group to the opposite of its current flag, and all its children with it.
		setCheckGroup(groupPosition,!mCartEntityList.get(groupPosition).isGroupCheck());
		handleAllCost();
		mCartAdapter.notifyDataSetChanged();
		updateAllState();
	}

	/*
	 * item点击事件
	 */
	@Override
	public void groupClick() {
		mCartAdapter.notifyDataSetChanged();
	}

	/*
	 * 店铺编辑反编辑
	 */
	@Override
	public void groupEdit(int groupPosition) {
		// Switches edit mode for this one group only; setEdit changes all groups at once.
		mCartEntityList.get(groupPosition).setGroupEdit(
				!mCartEntityList.get(groupPosition).isGroupEdit());
		mCartAdapter.notifyDataSetChanged();
	}

	/*
	 * 单独选中固定位置宝贝状态
	 */

	@Override
	public void childCheck(int groupPosition, int childPosition) {
		// Switches the child's flag; the group and select-all flags are then recomputed from it.
		setCheckChild(groupPosition, childPosition,
				!mCartEntityList.get(groupPosition)
						.getProductEntityList().get(childPosition)
						.isChildCheck());
		handleAllCost();
		mCartAdapter.notifyDataSetChanged();
		updateAllState();
	}

	/*
	 * 删除按钮，购物车编辑状态下,并重新计算所有宝贝花费金额
	 */
	@Override
	public void childDelete(int groupPosition, int childPosition) {
		// The product id is read before deleteProduct removes the entry. A count of 0 is sent, and
		// the local list changes without waiting for the server's reply.
		changeUserCart(((ProductEntity) mCartEntityList
				.get(groupPosition).getProductEntityList().get(
						childPosition)).getProduct_id()+"", 0+"");
		deleteProduct(groupPosition, childPosition);
		handleAllCost();
		mCartAdapter.notifyDataSetChanged();
	}

	/*
	 * 编辑状态下，宝贝数量增加或者减少选中数量指定数量
	 */
	@Override
	public void childIncrease(int groupPosition, int childPosition) {
		// Does not change the count here; getGoodsNumHandler does that once the stock lookup
		// returns.
		getGoodsNum(((ProductEntity) mCartEntityList
				.get(groupPosition).getProductEntityList().get(
						childPosition)).getProduct_id()+"", groupPosition, childPosition, 1);
		
	}

	@Override
	public void childReduce(int groupPosition, int childPosition) {
		getGoodsNum(((ProductEntity) mCartEntityList
				.get(groupPosition).getProductEntityList().get(
						childPosition)).getProduct_id()+"", groupPosition, childPosition, 2);
	}

	@Override
	public void childClick() {
		mCartAdapter.notifyDataSetChanged();
	}

	@Override
	public void childEdit() {
		mCartAdapter.notifyDataSetChanged();
	}

	/*
	 * 设置编辑状态
	 */
	private void setEdit(boolean isedit) {
		// Flags every group's edit mode; with no groups, nothing is redrawn.
		int groupLen = mCartEntityList.size();
		for (int i = 0; i < groupLen; i++) {
			mCartEntityList.get(i).setGroupEdit(isedit);
			mCartAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * total fee 全选按钮点击效果
	 */
	private void setAllCheck(boolean isCheck) {
		// Applies the same value to every group and child, then recomputes the total. Select-all
		// is not recomputed, because isAllCheck already holds the value.
		int groupLen = mCartEntityList.size();
		for (int i = 0; i < groupLen; i++) {
			setCheckGroup(i, isCheck);
		}
		handleAllCost();
		mCartAdapter.notifyDataSetChanged();
	}

	/*
	 * 验证购物车是否有选中的宝贝
	 */
	private boolean verifyCart() {
		// Returns on the first checked item found; an empty cart gives false.
		int groupLen = mCartEntityList.size();
		for (int i = 0; i < groupLen; i++) {
			int childLen = mCartEntityList.get(i).getProductEntityList().size();
			for (int j = 0; j < childLen; j++) {
				if (mCartEntityList.get(i).getProductEntityList().get(j)
						.isChildCheck()) {
					return true;// 有选中返回true
				}
			}
		}
		return false;// 无选中返回false
	}

	/*
	 * 购物车全局按钮选中状态刷新
	 */
	private void updateAllState() {
		// True only if every group is checked; an empty cart leaves it true.
		int groupLen = mCartEntityList.size();
		isAllCheck = true;
		for (int i = 0; i < groupLen; i++) {
			if (mCartEntityList.get(i).isGroupCheck() == false) {
				isAllCheck = false;
			}
		}
		pop_selectall_btn.setChecked(isAllCheck);// 改变全局按钮选中状态

	}

	/**
	 * msg.what is set to 0 after the request; the response is read back through the urlclient
	 * field.
	 */
	public void getUserCart() {
		new Thread() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					urlclient = new UrLClient();
					urlclient.getSendCookiesData(
							UrlVO.getUserCart_Url, mycontext);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 修改购物车商品
	public void changeUserCart(final String id,final String num) {
		// Posts "pk" and "num" as form fields; childDelete sends num "0".
		new Thread() {

			@Override
			public void run() {
				Message msg = changeUserCartHandler.obtainMessage();

				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pk", id));
				params.add(new BasicNameValuePair("num", num));

				try {
					UrLClient urlclient1 = new UrLClient();
					msg.obj = urlclient1;
					urlclient1.postFormsendCookiesData(
							UrlVO.changeUserCart_Url,
							params, mycontext);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				changeUserCartHandler.sendMessage(msg);

			}
		}.start();
	}
	/**
	 * Looks up stock with a pklist query for one id and carries the positions and style to
	 * getGoodsNumHandler in a Bundle.
	 */
	public void getGoodsNum(final String id,final int groupPosition,final int childPosition,final int style){
		new Thread(){
			@Override
			public void run() {
				Message msg=getGoodsNumHandler.obtainMessage();
				try {
					UrLClient urlclient1 = new UrLClient();
					msg.obj = urlclient1;
					urlclient1.getSendCookiesData(
							UrlVO.getGoodsNum_Url+"?pklist="+id, mycontext);
					Bundle bundle=new Bundle();
					bundle.putInt("groupPosition", groupPosition);
					bundle.putInt("childPosition", childPosition);
					bundle.putInt("style", style);
					msg.setData(bundle);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				getGoodsNumHandler.sendMessage(msg);
				
			}
		}.start();
	}
	/**
	 * Optional callback, fired from onDismiss; it is null until setOnRefreshListener is called.
	 */
	private OnRefreshListener onRefreshListener;

	public interface OnRefreshListener {
		public void OnRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

}
