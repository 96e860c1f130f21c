/*
 * Shows a bottom share sheet for one item (title, description, image URL, page URL) and sends it
 * to WeChat chat, WeChat Moments, Weibo, QQ or the clipboard, depending on the row tapped. While
 * the sheet is open the host window is dimmed to alpha 0.5, and the dismiss listener sets it back
 * to 1. The context must be an Activity, because the dimming and the Weibo and QQ sends cast it.
 * The WeChat and Weibo rows fetch the image on a new thread with getImage, build the SDK request,
 * then post the send to the main handler. QQ receives the image URL itself.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SharePoupWindow{

	private PopupWindow myWindow;
    //IWXAPI是第三方app和微信通信的openapi接口
    private IWXAPI api;
	/**
	 * Set on every show call and read later by click handlers, posted runnables and the QQ
	 * listener, so they all use the context from the most recent call.
	 */
	private Context mycontext;
	/**
	 * Created once per instance behind the null check below, unlike api and mWeiboShareAPI, which
	 * are rebuilt on every show.
	 */
	private Tencent tencent;//腾讯分享
	private IWeiboShareAPI mWeiboShareAPI = null;//微博分享
	private IUiListener qqShareListener;//qq分享监听器
	/**
	 * parentview only supplies the window for showAtLocation; the sheet is pinned to the bottom
	 * whatever the view's position.
	 */
	public void showSharePoupWindow(Context context,View parentview,final String title,final String describe,final String imgurl,final String url) {
		mycontext = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view=mLayoutInflater.inflate (R.layout.share_poupwindow, null);  
		final PopupWindow window= new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		myWindow = window;
		window.setFocusable(true);//可以点击
        //实例化一个ColorDrawable颜色为白色
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        //设置弹出窗体的背景
        window.setBackgroundDrawable(dw);
        //设置弹出窗体的动画、显示位置和布局  
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
      	window.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
      	 // This cast fails unless context is an Activity; the alpha set here lasts until onDismiss
      	 // restores it.
      	 android.view.WindowManager.LayoutParams params =((Activity) context).getWindow().getAttributes();
    		//当弹出Pop时,背景变半透明
    		params.alpha=0.5f;
      	((Activity) context).getWindow().setAttributes(params);
      	LinearLayout wechat_layout = (LinearLayout)view.findViewById(R.id.wechat_layout);
      	ImageView wechat_img = (ImageView)view.findViewById(R.id.wechat_img);
      	LinearLayout friends_layout = (LinearLayout)view.findViewById(R.id.friends_layout);
      	ImageView friends_img = (ImageView)view.findViewById(R.id.friends_img);
      	LinearLayout microblog_layout = (LinearLayout)view.findViewById(R.id.microblog_layout);
      	ImageView microblog_img = (ImageView)view.findViewById(R.id.microblog_img);
      	LinearLayout qq_layout = (LinearLayout)view.findViewById(R.id.qq_layout);
      	ImageView qq_img = (ImageView)view.findViewById(R.id.qq_img);
      	LinearLayout link_layout = (LinearLayout)view.findViewById(R.id.link_layout);
      	ImageView link_img = (ImageView)view.findViewById(R.id.link_img);
      	StaticData.imageviewnowscale(wechat_img , 84, 84);
      	StaticData.imageviewnowscale(friends_img , 84, 84);
      	StaticData.imageviewnowscale(microblog_img , 84, 84);
      	StaticData.imageviewnowscale(qq_img , 84, 84);
      	StaticData.imageviewnowscale(link_img , 84, 84);
      	//通过WXAPIFactory工厂获取IWXApI的实例 
        api = WXAPIFactory.createWXAPI(mycontext, "YOUR_WECHAT_APP_ID");
        //将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID"); 
        wechat_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked at click time, so the app's current install state decides; without it
				// only the toast shows and nothing is sent.
				boolean isInstalledWX = isInstalledWX = api.isWXAppInstalled();
				if (isInstalledWX == false) {
					// 未安装相应的客户端
					Toast.makeText(mycontext, "没有安装微信客户端,请去安装",Toast.LENGTH_SHORT).show();
					window.dismiss();
				} else {
				 WXWebpageObject wxWebpageObject = new WXWebpageObject();
				 wxWebpageObject.webpageUrl =url;
				 final WXMediaMessage message = new WXMediaMessage(wxWebpageObject);
				 // Chat shares append _Kuriosity to the title; the Moments handler below sends the
				 // bare title.
				 message.title = title+ "_Kuriosity";
				 message.description = describe;
				 new Thread(new Runnable() {
				 @Override
				 public void run() {
				 try {
					// Downloads on a worker thread; the send is posted back to the main thread. If it
					// returns null, the message is sent without a thumbnail.
					Bitmap bitmap = getImage(imgurl);
					 if(bitmap != null){
						 Bitmap thumbBmp = null;
						 // The scaled 50 x 50 copy is PNG-encoded by bmpToByteArray, which also
						 // recycles it; the full-size bitmap is recycled as soon as the copy
						 // exists.
						 thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
						 bitmap.recycle();
						 message.thumbData = bmpToByteArray(thumbBmp, true); 								}
					 final SendMessageToWX.Req req = new SendMessageToWX.Req();
					 // The transaction is "webpage" followed by the current millisecond count, so
					 // successive requests get distinct tags.
					 req.transaction = buildTransaction("webpage");
					 req.message = message;
					 // WXSceneSession sends to a chat; the Moments handler differs only in
					 // WXSceneTimeline and the untagged title.
					 req.scene = SendMessageToWX.Req.WXSceneSession;
					 // sendReq runs on the main thread, and only after the download has finished
					 // or returned null.
					 ThreadManager.getMainHandler().post(new Runnable() {
						 @Override
						 public void run() {
							 api.sendReq(req);
						 }
					 });
				} catch (IOException e) {
					// A failure in download or request building is only logged; nothing is sent
					// and no message appears, since the sheet is already closed.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				 }
				 }).start();
					// Closes the popup at once; the download and send go on in the background.
					window.dismiss();
			}
				
			}
		});
		friends_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isInstalledWX = isInstalledWX = api.isWXAppInstalled();
				if (isInstalledWX == false) {
					// 未安装相应的客户端
					Toast.makeText(mycontext, "没有安装微信客户端,请去安装",Toast.LENGTH_SHORT).show();
					window.dismiss();
				} else{
				WXWebpageObject wxWebpageObject = new WXWebpageObject();
				 wxWebpageObject.webpageUrl =url;
				 final WXMediaMessage message = new WXMediaMessage(wxWebpageObject);
				 message.title = title;
				 message.description = describe;
				 new Thread(new Runnable() {
				 @Override
				 public void run() {
				 try {
					Bitmap bitmap = getImage(imgurl);
					if(bitmap != null){
						Bitmap thumbBmp = null;
						thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
						bitmap.recycle();
						 		message.thumbData = bmpToByteArray(thumbBmp, true); 								}
					final SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = message;
					// WXSceneTimeline posts to Moments instead of a chat.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					ThreadManager.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							api.sendReq(req);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				 }
				 }).start();
					window.dismiss();
			}
			}
		});
		  //创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mycontext, "YOUR_WEIBO_APP_KEY");
		//注册到微博客户端
		mWeiboShareAPI.registerApp();
		microblog_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The outer try covers the install check on the UI thread; the inner try on
					// the worker thread covers download and request building.
					boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
					if (isInstalledWeibo == false) {
						// 未安装相应的客户端
						Toast.makeText(mycontext, "没有安装微博客户端,请去安装",Toast.LENGTH_SHORT).show();
						window.dismiss();
						return;
					} else{
					new Thread(new Runnable() {
					@Override
					public void run() {
					try {
					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					// The text is hashtag, title and URL joined by spaces: title Foo and url u
					// give "#Kuriosity# Foo u".
					String timeline = "#Kuriosity# " + title + " " + url;
					TextObject textObject = new TextObject();
					textObject.text = timeline;
					ImageObject imageObject = new ImageObject();
					Bitmap bitmap = getImage(imgurl);
					 // The image is attached only when the download produced a bitmap; otherwise
					 // the post is text only.
					 if (bitmap != null) {
						imageObject.setImageObject(bitmap);
						bitmap.recycle();
						weiboMessage.imageObject = imageObject;
					}
					weiboMessage.textObject = textObject;
					final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					// A bare millisecond timestamp, without the type prefix buildTransaction adds.
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.multiMessage = weiboMessage;
					ThreadManager.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							// Casts mycontext, so this also requires an Activity.
							mWeiboShareAPI.sendRequest((Activity) mycontext, request);
						}
					});
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					}).start();
					} 
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached after the worker thread starts or after an exception in the
						// outer try; the missing-app branch dismisses and returns before this.
						window.dismiss();
			}
		});
		if (tencent == null) {
		   tencent =Tencent.createInstance("YOUR_QQ_APP_ID", mycontext);
		}
		// Rebuilt on each show. Each callback toasts the outcome and dismisses; that dismiss does
		// nothing if the click handler has already closed the sheet.
		qqShareListener = new IUiListener() {
			@Override
			public void onComplete(Object o) {
				Toast.makeText(mycontext,"分享成功", Toast.LENGTH_LONG).show();
				window.dismiss();
			}

			@Override
			public void onError(UiError uiError) {
				Toast.makeText(mycontext,"分享失败"+uiError, Toast.LENGTH_LONG).show();
				window.dismiss();
			}

			@Override
			public void onCancel() {
				Toast.makeText(mycontext,"分享取消", Toast.LENGTH_LONG).show();
				window.dismiss();
			}
		};
		qq_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// QQ takes the image as a URL in the bundle, so nothing is downloaded here; the
				// title gets the same _Kuriosity suffix as the chat share.
				final Bundle params = new Bundle();
		        params.putString("title",title + "_Kuriosity");
		        params.putString("summary",  describe);
		        params.putString("targetUrl",url);
		        params.putString("imageUrl",imgurl);
		        // Posting defers shareToQQ until after this click handler returns, so the sheet is
		        // dismissed before the QQ screen opens.
		        ThreadManager.getMainHandler().post(new Runnable() {
		            @Override
		            public void run() {
		                
		                if (null != tencent ) {
		                    tencent.shareToQQ((Activity) mycontext, params, qqShareListener);

		                }
		            }

		        });
		        window.dismiss();
			}
		});
		link_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager c = (ClipboardManager) mycontext.getSystemService(Context.CLIPBOARD_SERVICE);
				// Only the page URL is copied; title, description and image are left out.
				c.setPrimaryClip(ClipData.newPlainText("链接", url));
				Toast.makeText(mycontext,"成功复制链接", Toast.LENGTH_LONG).show();
				window.dismiss();
			}	
		});
		  //弹窗关闭时背景恢复不透明
		 window.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Reads the window's current attributes and sets alpha back to 1. It runs for
					// every close path, including back press and outside touch.
					android.view.WindowManager.LayoutParams params =((Activity) mycontext).getWindow().getAttributes();
					params.alpha=1f;
					((Activity) mycontext).getWindow().setAttributes(params);
				}
			});
	}
	  //生成带时间戳的transaction
   private String buildTransaction(final String type) {
       // A null type yields just the millisecond count; otherwise the type is the prefix, so
       // "webpage" gives "webpage" followed by the digits.
       return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
   }
	/**
	 * Returns null when the status is not 200, the body is empty or the bytes do not decode as an
	 * image. Errors from the URL, the connection or getResponseCode propagate to the caller's
	 * catch blocks.
	 */
	public Bitmap getImage(String path) throws Exception {
		Bitmap bitmap = null;
		// Called from worker threads started by the click handlers. permitAll lifts StrictMode's
		// network-on-main-thread check for the calling thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// 新建一个URL对象
		URL url = new URL(path);
		// 打开一个HttpURLConnection连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置读取和连接超时时间为10秒
		conn.setReadTimeout(10000);
		// Connect and read each wait up to 10 s, so a share can wait about 20 s for the image.
		conn.setConnectTimeout(10000);
		// 设置请求类型为Get类型
		conn.setRequestMethod("GET");
		// is stays null for any status other than 200, such as 404, and the method then returns
		// null without reading a body.
		InputStream is = null;
		// 判断请求Url是否成功
		if (conn.getResponseCode() == 200) {
			is = conn.getInputStream();
		}
		if (is != null) {
			// 获取输入流
			try {
				byte[] data = readStream(is);
				if ((data != null) & (data.length != 0)) {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
				is.close();
			}
		}
		return bitmap;
	}
	 
	/**
	 * 输入流转byte[]
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, holding the whole body in
		// memory. It then closes both streams, so callers need not close inStream after a
		// successful read.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
	/**
	 * PNG is lossless, so the quality argument 100 has no effect. With needRecycle true, bmp
	 * cannot be used after this call.
	 */
	public  byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
