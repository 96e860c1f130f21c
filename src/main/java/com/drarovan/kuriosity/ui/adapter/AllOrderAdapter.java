/*
 * Binds a list of order maps to an order list shown in a fragment, choosing one of five row
 * layouts from each order's style and state values. getView inflates a layout or reuses a recycled
 * one, caches the child views in a holder, fills a nested list from JSON text stored in the order,
 * and sizes a transparent image to that list so it can take taps. Buttons open the detail,
 * payment-choice or payment screens, or confirm first in a popup. Cancelling an unpaid order and
 * confirming receipt each post a form on a new thread and pass the reply to a Handler, which shows
 * a Toast. Both requests store their client in the shared urlclient field, and the handlers read
 * the reply from that field.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.poupwindow.ChargebackPopwindow;
import com.drarovan.kuriosity.poupwindow.ConfirmPopwindow;
import com.drarovan.kuriosity.ui.PaySelectActivity;
import com.drarovan.kuriosity.ui.PaymentActivity;
import com.drarovan.kuriosity.ui.Personal.EventOrderDetailActivity;
import com.drarovan.kuriosity.ui.Personal.OrderDetailActivity;
import com.drarovan.kuriosity.ui.order_fragment.AllOrderFragment;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.MyListView;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllOrderAdapter extends BaseAdapter {

	/**
	 * Rows as key/value maps, held by reference and replaced whole by update; a null list makes
	 * getCount report zero rows.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	/**
	 * Scratch layout params reused by each bind to resize a row's listview_img; no value is kept
	 * between calls.
	 */
	private ViewGroup.LayoutParams lp;
	private AllOrderFragment allOrderFragment;
	private UrLClient urlclient;
	/**
	 * Fully transparent drawable (alpha 0) set on every row's listview_img, so the image draws
	 * nothing but still receives taps.
	 */
	private ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0, 0,
			0, 0));
	private Json json = new Json();
	/**
	 * Keys copied from each object of an order's orderdata JSON array into brandList; the nested
	 * goods list sees only these fields.
	 */
	private String[] brandkey = new String[] { "microbrand", "code", "price",
			"microbrand__name", "id", "goodsdata" };
	/**
	 * Rebuilt on every getView call, so it holds only the goods of the row bound last; each nested
	 * adapter is handed the instance built for its own row.
	 */
	private ArrayList<HashMap<String, Object>> brandList;
	private ArrayList<HashMap<String, Object>> eventList;
	/**
	 * Keys copied from each object of an event order's sportdata array; screen__sport__title of
	 * the first entry becomes the row's title.
	 */
	private String[] sportkey = new String[] { "screen__sport", "code",
			"screen__endDate", "screen__sport__title", "state",
			"screen__startDate", "screen__sport__appimg", "screen__name" };

	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
	 * 1, so a new type also needs a higher count.
	 */
	final int TYPE_Payment = 0;
	final int TYPE_Delivery = 1;
	final int TYPE_Recipient = 2;
	final int TYPE_Cmplete = 3;
	final int TYPE_Event = 4;

	/**
	 * The fragment supplies the activity used to start screens and to send the cookie-carrying
	 * requests; the list is kept as passed, not copied.
	 */
	public AllOrderAdapter(AllOrderFragment allOrderFragment, Context context,
			ArrayList<HashMap<String, Object>> data) {
		super();
		this.allOrderFragment = allOrderFragment;
		this.context = context;
		this.data = data;
	}

	/**
	 * Swaps in a new list and redraws every visible row; passing null shows an empty list.
	 */
	public void update(ArrayList<HashMap<String, Object>> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Style 2 marks an event order whatever its state; style must be a non-null Integer, since
		// the cast and unboxing need one.
		if ((Integer) data.get(position).get("style") == 2) {
			return TYPE_Event;// 活动订单
		} else {
			// For other styles the state picks the layout: 1 pay, 2 to 5 delivery, 6 recipient, 7
			// and 8 complete.
			switch ((Integer) data.get(position).get("state")) { // 普通订单
			case 1:
				return TYPE_Payment;
			case 2:
				return TYPE_Delivery;
			case 3:
				return TYPE_Delivery;
			case 4:
				return TYPE_Delivery;
			case 5:
				return TYPE_Delivery;
			case 6:
				return TYPE_Recipient;
			case 7:
				return TYPE_Cmplete;
			case 8:
				return TYPE_Cmplete;
			}
		}
		// Any state outside 1 to 8 falls back to 0, the payment layout; for example state 9 is
		// drawn with pay and cancel buttons.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the five TYPE_ values (0 to 4) so the ListView keeps one recycle pool per
		// layout and only hands a row a view of its own type.
		return 5;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows before update supplies
		// data.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows aren't exposed through getItem or getItemId; the click listeners read data through
		// the position captured in getView instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder matching this row's type gets assigned below; the other four stay null
		// and are never used in this call.
		PayViewHolder payViewHolder = null;
		DeliveryViewHolder deliveryViewHolder = null;
		RecipientViewHolder recipientViewHolder = null;
		CompleteViewHolder completeViewHolder = null;
		EventViewHolder eventViewHolder = null;
		final int type = getItemViewType(position);
		// A new row inflates the layout for its type and stores its holder as the view's tag; a
		// recycled convertView always comes from the same type's pool, so the casts in the else
		// branch match.
		if (convertView == null) {
			switch (type) {
			case TYPE_Payment:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_pay_item, parent, false);
				payViewHolder = new PayViewHolder();
				payViewHolder.order_no_tv = (TextView) convertView
						.findViewById(R.id.order_no_tv);
				payViewHolder.state_tv = (TextView) convertView
						.findViewById(R.id.state_tv);
				payViewHolder.pay_money_tv = (TextView) convertView
						.findViewById(R.id.pay_money_tv);
				payViewHolder.pay_btn = (Button) convertView
						.findViewById(R.id.pay_btn);
				payViewHolder.listView = (MyListView) convertView
						.findViewById(R.id.listview);
				payViewHolder.listview_img = (ImageView) convertView
						.findViewById(R.id.listview_img);
				payViewHolder.cancel_order_btn = (Button) convertView
						.findViewById(R.id.cancel_order_btn);
				// Scales both buttons through StaticData with the arguments 160 and 50; done once
				// at inflation, so a recycled row keeps the size it already has.
				StaticData.buttonnowscale(payViewHolder.cancel_order_btn, 160,
						50);
				StaticData.buttonnowscale(payViewHolder.pay_btn, 160, 50);
				convertView.setTag(payViewHolder);
				break;
			case TYPE_Delivery:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_delivery_item, parent, false);
				deliveryViewHolder = new DeliveryViewHolder();
				deliveryViewHolder.order_no_tv = (TextView) convertView
						.findViewById(R.id.order_no_tv);
				deliveryViewHolder.state_tv = (TextView) convertView
						.findViewById(R.id.state_tv);
				deliveryViewHolder.pay_money_tv = (TextView) convertView
						.findViewById(R.id.pay_money_tv);
				deliveryViewHolder.listView = (MyListView) convertView
						.findViewById(R.id.listview);
				deliveryViewHolder.listview_img = (ImageView) convertView
						.findViewById(R.id.listview_img);
				convertView.setTag(deliveryViewHolder);
				break;
			case TYPE_Recipient:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_recipient_item, parent, false);
				recipientViewHolder = new RecipientViewHolder();
				recipientViewHolder.order_no_tv = (TextView) convertView
						.findViewById(R.id.order_no_tv);
				recipientViewHolder.state_tv = (TextView) convertView
						.findViewById(R.id.state_tv);
				recipientViewHolder.pay_money_tv = (TextView) convertView
						.findViewById(R.id.pay_money_tv);
				recipientViewHolder.listView = (MyListView) convertView
						.findViewById(R.id.listview);
				recipientViewHolder.listview_img = (ImageView) convertView
						.findViewById(R.id.listview_img);
				recipientViewHolder.confirm_btn = (Button) convertView
						.findViewById(R.id.confirm_btn);
				// Scaled once here, at inflation, like the pay buttons.
				StaticData.buttonnowscale(recipientViewHolder.confirm_btn, 160,
						50);
				convertView.setTag(recipientViewHolder);
				break;
			case TYPE_Cmplete:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_complete_item, parent, false);
				completeViewHolder = new CompleteViewHolder();
				completeViewHolder.order_no_tv = (TextView) convertView
						.findViewById(R.id.order_no_tv);
				completeViewHolder.state_tv = (TextView) convertView
						.findViewById(R.id.state_tv);
				completeViewHolder.pay_money_tv = (TextView) convertView
						.findViewById(R.id.pay_money_tv);
				completeViewHolder.listView = (MyListView) convertView
						.findViewById(R.id.listview);
				completeViewHolder.listview_img = (ImageView) convertView
						.findViewById(R.id.listview_img);
				convertView.setTag(completeViewHolder);
				break;
			case TYPE_Event:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_event_item, parent, false);
				eventViewHolder = new EventViewHolder();
				eventViewHolder.order_event_layout = (LinearLayout) convertView
						.findViewById(R.id.order_event_layout);
				eventViewHolder.order_no_tv = (TextView) convertView
						.findViewById(R.id.order_no_tv);
				eventViewHolder.state_tv = (TextView) convertView
						.findViewById(R.id.state_tv);
				eventViewHolder.pay_money_tv = (TextView) convertView
						.findViewById(R.id.pay_money_tv);
				eventViewHolder.commodity_title_tv = (TextView) convertView
						.findViewById(R.id.commodity_title_tv);
				eventViewHolder.listView = (MyListView) convertView
						.findViewById(R.id.listview);
				eventViewHolder.listview_img = (ImageView) convertView
						.findViewById(R.id.listview_img);
				eventViewHolder.pay_remind_tv = (TextView) convertView
						.findViewById(R.id.pay_remind_tv);
				eventViewHolder.pay_btn = (Button) convertView
						.findViewById(R.id.pay_btn);
				eventViewHolder.cancel_order_btn = (Button) convertView
						.findViewById(R.id.cancel_order_btn);
				// Event rows scale their cancel and pay buttons with the same arguments as the pay
				// layout.
				StaticData.buttonnowscale(eventViewHolder.cancel_order_btn,
						160, 50);
				StaticData.buttonnowscale(eventViewHolder.pay_btn, 160, 50);
				convertView.setTag(eventViewHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_Payment:
				payViewHolder = (PayViewHolder) convertView.getTag();
				break;
			case TYPE_Delivery:
				deliveryViewHolder = (DeliveryViewHolder) convertView.getTag();
				break;
			case TYPE_Recipient:
				recipientViewHolder = (RecipientViewHolder) convertView
						.getTag();
				break;
			case TYPE_Cmplete:
				completeViewHolder = (CompleteViewHolder) convertView.getTag();
				break;
			case TYPE_Event:
				eventViewHolder = (EventViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// Parses this row's orderdata JSON for the goods list; it runs before the type switch for
		// every row, event rows included, so each order needs a non-null orderdata value.
		brandList = new ArrayList<HashMap<String, Object>>();
		brandList = json.getnotitleJSONArray(brandList,
				data.get(position).get("orderdata").toString(), brandkey);
		switch (type) {
		case TYPE_Payment:
			switch (Integer.valueOf(data.get(position).get("state").toString())) {
			case 1:
				payViewHolder.state_tv.setText("待付款");
				break;
			case 2:
				payViewHolder.state_tv.setText("备货中");
				break;
			case 3:
				payViewHolder.state_tv.setText("已取消");
				break;
			case 4:
				payViewHolder.state_tv.setText("已取消");
				break;
			case 5:
				payViewHolder.state_tv.setText("已取消");
				break;
			case 6:
				payViewHolder.state_tv.setText("已发货");
				break;
			case 7:
				payViewHolder.state_tv.setText("已完成");
				break;
			case 8:
				payViewHolder.state_tv.setText("已签收");
				break;
			}
			// The nested adapter must be set before measuring, because the height below is summed
			// from the list's children.
			payViewHolder.listView.setAdapter(new Order2_Adapter(context,
					brandList));
			// Turning off focus on the nested list keeps it from taking focus away from the outer
			// row.
			payViewHolder.listView.setFocusable(false);
			payViewHolder.listview_img.setImageDrawable(colorDrawable);
			// listview_img takes the goods list's computed height, so its tap area spans the same
			// height as the goods.
			lp = payViewHolder.listview_img.getLayoutParams();
			lp.height = StaticData.getListViewHeightBasedOnChildren(context,
					payViewHolder.listView);
			payViewHolder.listview_img.setLayoutParams(lp);
			payViewHolder.order_no_tv.setText(data.get(position).get("code")
					.toString());
			// Formats true_price to two decimals, e.g. "12.5" shows as 总价: ￥12.50; the value must
			// parse as a double or Double.valueOf throws.
			payViewHolder.pay_money_tv.setText("总价: ￥"
					+ String.format("%.2f", Double.valueOf(data.get(position)
							.get("true_price").toString())));
			// Listeners are set again on every bind because each captures this call's position; a
			// recycled view would otherwise still open the order it showed before.
			payViewHolder.listview_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id",
							data.get(position).get("id").toString());
					intent.setClass(allOrderFragment.getActivity(),
							OrderDetailActivity.class);
					allOrderFragment.getActivity().startActivity(intent);
				}
			});
			// Passes only the order id to the payment-choice screen; event rows go straight to
			// PaymentActivity with the price instead.
			payViewHolder.pay_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("payorderid", data.get(position).get("id").toString());
					intent.setClass(allOrderFragment.getActivity(), PaySelectActivity.class);
					allOrderFragment.getActivity().startActivity(intent);
				}
			});
			payViewHolder.cancel_order_btn
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancelling first shows a confirmation popup; the request is sent
							// only from the popup's callback, with the id read at tap time.
							final ChargebackPopwindow chargebackPopwindow = new ChargebackPopwindow();
							chargebackPopwindow.showPopWindow(v, context);
							chargebackPopwindow.setOnClickLitener(new ChargebackPopwindow.OnClickLitener() {
										@Override
										public void OnClick() {
											// 取消未支付的订单
											cancelNotPayPayOrder(data.get(position).get("id").toString());
										}
									});
						}
					});
			break;
		case TYPE_Delivery:
			switch (Integer.valueOf(data.get(position).get("state").toString())) {
			// Each state sets its label and attaches the same detail-opening listener, so only the
			// text differs between the cases.
			case 1:
				deliveryViewHolder.state_tv.setText("待付款");
				deliveryViewHolder.listview_img
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("id",
										data.get(position).get("id").toString());
								intent.setClass(
										allOrderFragment.getActivity(),
										OrderDetailActivity.class);
								allOrderFragment.getActivity().startActivity(
										intent);
							}
						});
				break;
			case 2:
				deliveryViewHolder.state_tv.setText("备货中");
				deliveryViewHolder.listview_img
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("id",
										data.get(position).get("id").toString());
								intent.setClass(
										allOrderFragment.getActivity(),
										OrderDetailActivity.class);
								allOrderFragment.getActivity().startActivity(
										intent);
							}
						});
				break;
			case 3:
				deliveryViewHolder.state_tv.setText("已取消");
				deliveryViewHolder.listview_img
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("id",
										data.get(position).get("id").toString());
								intent.setClass(
										allOrderFragment.getActivity(),
										OrderDetailActivity.class);
								allOrderFragment.getActivity().startActivity(
										intent);
							}
						});
				break;
			case 4:
				deliveryViewHolder.state_tv.setText("已取消");
				deliveryViewHolder.listview_img
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("id",
										data.get(position).get("id").toString());
								intent.setClass(
										allOrderFragment.getActivity(),
										OrderDetailActivity.class);
								allOrderFragment.getActivity().startActivity(
										intent);
							}
						});
				break;
			case 5:
				deliveryViewHolder.state_tv.setText("已取消");
				deliveryViewHolder.listview_img
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("id",
										data.get(position).get("id").toString());
								intent.setClass(
										allOrderFragment.getActivity(),
										OrderDetailActivity.class);
								allOrderFragment.getActivity().startActivity(
										intent);
							}
						});
				break;
			case 6:
				deliveryViewHolder.state_tv.setText("已发货");
				deliveryViewHolder.listview_img
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("id",
										data.get(position).get("id").toString());
								intent.setClass(
										allOrderFragment.getActivity(),
										OrderDetailActivity.class);
								allOrderFragment.getActivity().startActivity(
										intent);
							}
						});
				break;
			case 7:
				deliveryViewHolder.state_tv.setText("已完成");
				deliveryViewHolder.listview_img
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("id",
										data.get(position).get("id").toString());
								intent.setClass(
										allOrderFragment.getActivity(),
										OrderDetailActivity.class);
								allOrderFragment.getActivity().startActivity(
										intent);
							}
						});
				break;
			case 8:
				deliveryViewHolder.state_tv.setText("已签收");
				deliveryViewHolder.listview_img
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("id",
										data.get(position).get("id").toString());
								intent.setClass(
										allOrderFragment.getActivity(),
										OrderDetailActivity.class);
								allOrderFragment.getActivity().startActivity(
										intent);
							}
						});
				break;
			}
			// Same order as in the payment branch: adapter first, then measure the list and size
			// the tap area to it.
			deliveryViewHolder.listView.setAdapter(new Order2_Adapter(context,
					brandList));
			deliveryViewHolder.listView.setFocusable(false);
			deliveryViewHolder.listview_img.setImageDrawable(colorDrawable);
			lp = deliveryViewHolder.listview_img.getLayoutParams();
			lp.height = StaticData.getListViewHeightBasedOnChildren(context,
					deliveryViewHolder.listView);
			deliveryViewHolder.listview_img.setLayoutParams(lp);
			deliveryViewHolder.order_no_tv.setText(data.get(position)
					.get("code").toString());
			deliveryViewHolder.pay_money_tv.setText("总价: ￥"
					+ String.format("%.2f", Double.valueOf(data.get(position)
							.get("true_price").toString())));
			break;
		case TYPE_Recipient:
			switch (Integer.valueOf(data.get(position).get("state").toString())) {
			case 1:
				recipientViewHolder.state_tv.setText("待付款");
				break;
			case 2:
				recipientViewHolder.state_tv.setText("备货中");
				break;
			case 3:
				recipientViewHolder.state_tv.setText("已取消");
				break;
			case 4:
				recipientViewHolder.state_tv.setText("已取消");
				break;
			case 5:
				recipientViewHolder.state_tv.setText("已取消");
				break;
			case 6:
				recipientViewHolder.state_tv.setText("已发货");
				break;
			case 7:
				recipientViewHolder.state_tv.setText("已完成");
				break;
			case 8:
				recipientViewHolder.state_tv.setText("已签收");
				break;
			}
			recipientViewHolder.listView.setAdapter(new Order2_Adapter(context,
					brandList));
			recipientViewHolder.listView.setFocusable(false);
			recipientViewHolder.listview_img.setImageDrawable(colorDrawable);
			lp = recipientViewHolder.listview_img.getLayoutParams();
			lp.height = StaticData.getListViewHeightBasedOnChildren(context,
					recipientViewHolder.listView);
			recipientViewHolder.listview_img.setLayoutParams(lp);
			recipientViewHolder.order_no_tv.setText(data.get(position)
					.get("code").toString());
			recipientViewHolder.pay_money_tv.setText("总价: ￥"
					+ String.format("%.2f", Double.valueOf(data.get(position)
							.get("true_price").toString())));

			// Tapping the goods area opens the ordinary order detail screen with this order's id.
			recipientViewHolder.listview_img
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("id",
									data.get(position).get("id").toString());
							intent.setClass(allOrderFragment.getActivity(),
									OrderDetailActivity.class);
							allOrderFragment.getActivity().startActivity(
									intent);
						}
					});
			// Confirming receipt goes through a popup; its callback posts the request with the
			// row's id and position.
			recipientViewHolder.confirm_btn
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final ConfirmPopwindow confirmPopwindow = new ConfirmPopwindow();
							confirmPopwindow.showPopWindow(v, context);
							confirmPopwindow
									.setOnClickLitener(new ConfirmPopwindow.OnClickLitener() {
										@Override
										public void OnClick() {
											userDefinePayOrder(data.get(
													position).get("id")
													.toString(), position);
										}
									});
						}
					});
			break;
		case TYPE_Cmplete:
			switch (Integer.valueOf(data.get(position).get("state").toString())) {
			case 1:
				completeViewHolder.state_tv.setText("待付款");
				break;
			case 2:
				completeViewHolder.state_tv.setText("备货中");
				break;
			case 3:
				completeViewHolder.state_tv.setText("已取消");
				break;
			case 4:
				completeViewHolder.state_tv.setText("已取消");
				break;
			case 5:
				completeViewHolder.state_tv.setText("已取消");
				break;
			case 6:
				completeViewHolder.state_tv.setText("已发货");
				break;
			case 7:
				completeViewHolder.state_tv.setText("已完成");
				break;
			case 8:
				completeViewHolder.state_tv.setText("已签收");
				break;
			}
			// Complete rows bind the goods list, order code and detail listener the same way, but
			// have no action buttons.
			completeViewHolder.listView.setAdapter(new Order2_Adapter(context,
					brandList));
			completeViewHolder.listView.setFocusable(false);
			completeViewHolder.listview_img.setImageDrawable(colorDrawable);
			lp = completeViewHolder.listview_img.getLayoutParams();
			lp.height = StaticData.getListViewHeightBasedOnChildren(context,
					completeViewHolder.listView);
			completeViewHolder.listview_img.setLayoutParams(lp);
			completeViewHolder.order_no_tv.setText(data.get(position)
					.get("code").toString());
			completeViewHolder.listview_img
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("id",
									data.get(position).get("id").toString());
							intent.setClass(allOrderFragment.getActivity(),
									OrderDetailActivity.class);
							allOrderFragment.getActivity().startActivity(
									intent);
						}
					});
			break;
		case TYPE_Event:
			// Event states use their own labels: 1 awaits payment and shows pay, reminder and
			// cancel; 2, 6 and 7 read as finished; 3 to 5 as cancelled. Visibility is set in each
			// of these cases because a recycled event row may still have buttons hidden or shown
			// for another state.
			switch (Integer.valueOf(data.get(position).get("state").toString())) {
			case 1:
				eventViewHolder.state_tv.setText("待付款");
				eventViewHolder.pay_btn.setVisibility(View.VISIBLE);
				eventViewHolder.pay_remind_tv.setVisibility(View.VISIBLE);
				eventViewHolder.cancel_order_btn.setVisibility(View.VISIBLE);
				eventViewHolder.cancel_order_btn
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Unlike ordinary orders, cancelling an unpaid event order posts
								// at once, with no confirmation popup.
								cancelNotPayPayOrder(data.get(position).get("id").toString());
							}
						});
				eventViewHolder.pay_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(allOrderFragment.getActivity(), PaymentActivity.class);
						// Passes the total as a double under allprice plus the order id; for
						// example true_price "30" arrives as 30.0.
						intent.putExtra("allprice", Double.valueOf(data.get(position).get("true_price").toString()));
						intent.putExtra("payorderid", data.get(position).get("id").toString());
						allOrderFragment.getActivity().startActivity(intent);
					}
				});
				break;
			case 2:
				eventViewHolder.state_tv.setText("已完成");
				eventViewHolder.pay_btn.setVisibility(View.GONE);
				eventViewHolder.pay_remind_tv.setVisibility(View.GONE);
				eventViewHolder.cancel_order_btn.setVisibility(View.GONE);
				break;
			case 3:
				eventViewHolder.state_tv.setText("已取消");
				eventViewHolder.pay_btn.setVisibility(View.GONE);
				eventViewHolder.pay_remind_tv.setVisibility(View.GONE);
				eventViewHolder.cancel_order_btn.setVisibility(View.GONE);
				break;
			case 4:
				eventViewHolder.state_tv.setText("已取消");
				eventViewHolder.pay_btn.setVisibility(View.GONE);
				eventViewHolder.pay_remind_tv.setVisibility(View.GONE);
				eventViewHolder.cancel_order_btn.setVisibility(View.GONE);
				break;
			case 5:
				eventViewHolder.state_tv.setText("已取消");
				eventViewHolder.pay_btn.setVisibility(View.GONE);
				eventViewHolder.pay_remind_tv.setVisibility(View.GONE);
				eventViewHolder.cancel_order_btn.setVisibility(View.GONE);
				break;
			case 6:
				eventViewHolder.state_tv.setText("已完成");
				eventViewHolder.pay_btn.setVisibility(View.GONE);
				eventViewHolder.pay_remind_tv.setVisibility(View.GONE);
				eventViewHolder.cancel_order_btn.setVisibility(View.GONE);
				break;
			case 7:
				eventViewHolder.state_tv.setText("已完成");
				eventViewHolder.pay_btn.setVisibility(View.GONE);
				eventViewHolder.pay_remind_tv.setVisibility(View.GONE);
				eventViewHolder.cancel_order_btn.setVisibility(View.GONE);
				break;
			}
			// Event rows list their screenings from sportdata, parsed with sportkey into a fresh
			// list for Order_Event_Adapter.
			eventList = new ArrayList<HashMap<String, Object>>();
			eventList = json.getnotitleJSONArray(eventList, data.get(position)
					.get("sportdata").toString(), sportkey);
			eventViewHolder.listView.setAdapter(new Order_Event_Adapter(
					context, eventList));
			eventViewHolder.listView.setFocusable(false);
			eventViewHolder.listview_img.setImageDrawable(colorDrawable);
			lp = eventViewHolder.listview_img.getLayoutParams();
			lp.height = StaticData.getListViewHeightBasedOnChildren(context,
					eventViewHolder.listView);
			eventViewHolder.listview_img.setLayoutParams(lp);
			// The title comes from the first parsed screening, so sportdata needs at least one
			// entry.
			eventViewHolder.commodity_title_tv.setText(eventList.get(0)
					.get("screen__sport__title").toString());
			eventViewHolder.order_no_tv.setText(data.get(position).get("code")
					.toString());
			eventViewHolder.pay_money_tv.setText("总价: ￥"
					+ String.format("%.2f", Double.valueOf(data.get(position)
							.get("true_price").toString())));
			// Event orders open their own detail screen, passing the order id under the same id
			// key.
			eventViewHolder.listview_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("id", data.get(position).get("id").toString());
					intent.setClass(allOrderFragment.getActivity(), EventOrderDetailActivity.class);
					allOrderFragment.getActivity().startActivity(intent);
				}
			});
			break;
		}
		// Returns the newly inflated or recycled row with its holder still stored in the tag.
		return convertView;
	}

	/**
	 * Built with the no-argument constructor in a field initializer, so it is bound to the Looper
	 * of the thread that creates the adapter; that thread must have one, and the Toasts run on it.
	 */
	Handler cancelhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Reads the reply kept by the worker thread's client; urlclient is the field both
				// request methods assign.
				String httpstr = urlclient.getInput();
				if (httpstr != null) {
					// Reads the boolean success key of the JSON reply; nothing reloads the list
					// here, so the Toast asks the user to refresh.
					boolean success = json.getReturnBoolean(httpstr, "success");
					if (success) {
						Toast.makeText(context, "已经成功取消订单,请刷新界面", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, "未成功取消订单", Toast.LENGTH_LONG).show();
					}
				} else {
					// A null reply ends handling with no Toast and without calling
					// super.handleMessage.
					return;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 取消未支付的订单
	 */
	public void cancelNotPayPayOrder(final String id) {
		// Sends pk=id as a form with the session cookies through the fragment's activity, on a new
		// thread so the network call stays off the calling thread.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pk", id));
		new Thread() {
			public void run() {
				// The message comes from cancelhandler, so it is delivered on that handler's
				// thread, where Toasts can be shown.
				Message msg = cancelhandler.obtainMessage();
				try {
					urlclient = new UrLClient();
					urlclient.postFormsendCookiesData(
							UrlVO.cancelNotPayPayOrder_Url, params,
							allOrderFragment.getActivity());
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent after the post, whether or not it threw.
				cancelhandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Same pattern as cancelhandler but for confirming receipt; the Toasts use the fragment's
	 * activity instead of the adapter's context.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String httpstr = urlclient.getInput();
				if (httpstr != null) {
					boolean success = json.getReturnBoolean(httpstr, "success");
					// arg1 holds the row position set by userDefinePayOrder.
					int i = msg.arg1;
					if (success) {
						Toast.makeText(allOrderFragment.getActivity(),
								"已经成功确认收货", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(allOrderFragment.getActivity(),
								"未成功确认收货", Toast.LENGTH_LONG).show();
					}
				} else {
					return;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 已经发货的订单并确认收货
	 */
	public void userDefinePayOrder(final String id, final int position) {
		// Posts pk=id to the confirm-receipt URL on a new thread; the row position rides along in
		// the reply message's arg1.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pk", id));
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					urlclient = new UrLClient();
					urlclient.postFormsendCookiesData(
							UrlVO.userDefinePayOrder_Url, params,
							allOrderFragment.getActivity());
					// arg1 is filled only after the post returns.
					msg.what = 0;
					msg.arg1 = position;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent whether or not the post threw, so the handler always runs once per request.
				handler.sendMessage(msg);
			};
		}.start();
	}

	/** 待付款 **/
	
	class PayViewHolder {
		/**
		 * Caches the pay layout's child views found at inflation, so rebinding a recycled row
		 * skips repeated findViewById calls.
		 */
		TextView order_no_tv, state_tv, pay_money_tv, pay_remind_tv;
		MyListView listView;
		ImageView listview_img;
		Button pay_btn, cancel_order_btn;
	}

	/** 备货中 **/
	
	class DeliveryViewHolder {
		/**
		 * Delivery rows hold the same text, list and image views as pay rows, without buttons.
		 */
		TextView order_no_tv, state_tv, pay_money_tv;
		MyListView listView;
		ImageView listview_img;
	}

	/** 已发货 **/
	
	class RecipientViewHolder {
		/**
		 * Recipient rows add the confirm-receipt button to the delivery set of views.
		 */
		TextView order_no_tv, state_tv, pay_money_tv;
		MyListView listView;
		ImageView listview_img;
		Button confirm_btn;
	}

	/** 已完成 **/
	
	class CompleteViewHolder {
		/**
		 * Complete rows need no buttons; the fields match the delivery holder.
		 */
		TextView order_no_tv, state_tv, pay_money_tv;
		MyListView listView;
		ImageView listview_img;
	}

	/** 活动订单 **/
	
	class EventViewHolder {
		/**
		 * Event rows add a title, a payment reminder and both action buttons, whose visibility
		 * getView sets by state.
		 */
		TextView order_no_tv, state_tv, pay_money_tv, commodity_title_tv,
				pay_remind_tv;
		MyListView listView;
		ImageView listview_img;
		LinearLayout order_event_layout;
		Button pay_btn, cancel_order_btn;
	}

}
