/*
 * Completes a WeChat sign-in or account binding after the WeChat SDK calls back into this
 * activity. onResp receives the authorization code and starts a chain of background threads, each
 * handing its result to a main-thread Handler through a message: getWeChat fetches the token JSON,
 * and WeChatHandler parses it into map. Constant.weixintype then picks the path: getNickName leads
 * to thirdLogin for login, or bindThirdData binds the account. The fields strResult, map, nickname
 * and urlclient are written on worker threads and read by the handlers only after the matching
 * sendMessage, so that order must be kept.
 */
package com.drarovan.kuriosity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.Constant;
import com.drarovan.kuriosity.util.UrlVO;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WXEntryActivity extends Activity  implements IWXAPIEventHandler{
	private IWXAPI api;
	String strResult;//微信接口返回的json数据
	UrLClient urLClient;
	String nickname;//微信昵称
	/**
	 * Becomes true once an authorization response arrives, and nothing resets it, so later
	 * responses on this instance also leave the activity open.
	 */
	boolean isNOshare=false;
	HashMap<String, Object> map=new HashMap<String, Object>();
	/**
	 * Key names passed to json.getMap together with the token response text; the handlers later
	 * read access_token and openid from map.
	 */
	String[] key=new String[]{ "access_token","expires_in","refresh_token","openid","scope","unionid"};	
	UrLClient urlclient;
	/**
	 * Each Handler here is created while the activity is constructed, so it runs on the main
	 * looper and can show toasts and call finish.
	 */
	Handler WeChatHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
			case 0:
				map=json.getMap(map, strResult, key);
				// Value 1 takes the login path and value 2 the binding path; any other value
				// leaves the activity open, and nothing further happens.
				switch (Constant.weixintype) {//条件判断是哪里发出的请求
					case 1:
							// A missing access_token ends the flow here; getNickName would
							// otherwise throw when it reads the token.
							if (map.get("access_token")==null) {
								finish();
							}else{//微信登录
								getNickName();
							}
					break;
					case 2://微信绑定 
						if (map.get("openid")==null) {
							finish();
						}else{
							bindThirdData(map.get("openid").toString(), "2");
						}	
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	Handler nickNameHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// openid comes from map, filled by WeChatHandler, and nickname was set by the
				// getNickName thread before it sent this message.
				thirdLogin(map.get("openid").toString(), nickname, "2");
				break;
			}
			super.handleMessage(msg);
		};
	};	
	Json json=new Json();
	Handler handler=new  Handler(){
   	public void handleMessage(android.os.Message msg) {
   		switch (msg.what) {
			case 0:
				// urlclient was replaced by bindThirdData's thread just before it sent the
				// message, so this reads that request's reply.
				String httpstr=urlclient.getInput();
				// A null reply returns before calling super and leaves the activity open, with no
				// toast.
				if (httpstr!=null) {
				if (json.getReturnBoolean(httpstr, "success")) {
					Toast.makeText(WXEntryActivity.this, "成功绑定", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(WXEntryActivity.this, "账户已被注册", Toast.LENGTH_LONG).show();
				}
				finish();
				break;
				}
				return;
			default:
				break;
				}
			super.handleMessage(msg);
			};
		};		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.addActivity(this);

		// The same app id must be used to create and register the API, or handleIntent cannot
		// match the callback.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Dispatches the launching intent to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest callback, in case the activity is
		// recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// Both request types show the same toast, and other types are ignored.
		switch (baseReq.getType()) {
		case 3:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Type 1 is handled as an authorization reply; the cast to SendAuth.Resp depends on it.
		if (resp.getType()==1) {
			isNOshare=true;
			String code=((SendAuth.Resp) resp).code;
			 String urlwechat = "https://api.weixin.qq.com/sns/oauth2/access_token"+
						"?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code";
		    getWeChat(urlwechat);
		}
		// The toast below shows for every response type, so an authorization reply also shows it.
		String result = null;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "成功";	
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		default:
			result = "发送返回";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// On the authorization path finish is deferred to the handlers, which close the activity
		// when their requests end.
		if (!isNOshare) {	
			finish();
		}
	}
    private void getWeChat(final String url) {
		new Thread(){
			public void run() {
				// obtainMessage leaves what at 0, so the message sent below reaches case 0 in
				// WeChatHandler on every path.
				Message msg=WeChatHandler.obtainMessage();
				
				HttpGet httpRequest = new HttpGet(url);  
				try  
				{  
				    HttpClient httpClient = new DefaultHttpClient();  
				    HttpResponse httpResponse = httpClient.execute(httpRequest);  
				    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
				    {  
				        // Assigned before sendMessage, so WeChatHandler reads the finished text.
				        strResult = EntityUtils.toString(httpResponse.getEntity());  
				        msg.what=0;
				    } 
				    else  
				    {  
				    	// a Toast needs the main looper
				    	runOnUiThread(new Runnable() {
				    		public void run() {
				    			Toast.makeText(WXEntryActivity.this, "出错", Toast.LENGTH_SHORT).show();
				    		}
				    	});
				    }  
				}  
				catch (ClientProtocolException e)  
				{  
				} catch (IOException e) {  
					e.printStackTrace();  
			}  
				WeChatHandler.sendMessage(msg);
	}
			
		}.start();
		 
	}
        private void getNickName() {
    		new Thread(){
    			public void run() {
    				Message msg=nickNameHandler.obtainMessage();
    			 // Reads access_token and openid from map on this worker thread; WeChatHandler
    			 // filled map before starting it.
    			 String usenameurl = "https://api.weixin.qq.com/sns/userinfo?access_token="+map.get("access_token").toString()+"&openid="+map.get("openid").toString();    				
    				HttpGet httpRequest = new HttpGet(usenameurl);  
    				try  
    				{  
    				    HttpClient httpClient = new DefaultHttpClient();  
    				    HttpResponse httpResponse = httpClient.execute(httpRequest);  
    				    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
    				    {  
    				        // The body is decoded as UTF-8.
    				        strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");  
    				        nickname=json.getReturnValue(strResult.toString(), "nickname");
    				        // Stores the avatar URL and sets loginStyle to 3 before the login
    				        // request runs.
    				        UrlVO.saveShareData("headimgurl", json.getReturnValue(strResult.toString(), "headimgurl"), WXEntryActivity.this);
    				        Constant.loginStyle=3;
    				        msg.what=0;
    				    } 
    				    else  
    				    {  
    				    	// a Toast needs the main looper
    				    	runOnUiThread(new Runnable() {
    				    		public void run() {
    				    			Toast.makeText(WXEntryActivity.this, "出错", Toast.LENGTH_SHORT).show();
    				    		}
    				    	});
    				    }  
    				}  
    				catch (ClientProtocolException e)  
    				{  
    				} catch (IOException e) {  
    					e.printStackTrace();  
    			}  
    				nickNameHandler.sendMessage(msg);
    	}
    			
    		}.start();
    		 
    	}
        /**
         * Posts openid and type with cookies to the binding URL on a worker thread, and then
         * handler shows the outcome and finishes.
         */
        private void bindThirdData(final String openId,final String type) { 
        	new Thread(){
            	public void run() {
            		Message msg=handler.obtainMessage();
            		List<NameValuePair> params=new ArrayList<NameValuePair>();
            		BasicNameValuePair param=new BasicNameValuePair("openid", openId);
            		params.add(param);
            		 param=new BasicNameValuePair("type", type);
            		params.add(param);
            		try {
            			// A fresh client is stored in the shared field so that handler can read
            			// its reply with getInput.
            			urlclient=new UrLClient();
            			urlclient.postFormsendCookiesData(UrlVO.bindThirdDatat_Url,params,WXEntryActivity.this);
            		} catch (Exception e1) {
            			e1.printStackTrace();msg.what=0;
            			
            			}
            		handler.sendMessage(msg);
            		}		
            }.start();
        }
    	
    	
    	/**
    	 * Saves islogin as true when the reply has success, and finishes the activity whether or
    	 * not the login succeeded.
    	 */
    	Handler loginhandler=new  Handler(){
           	public void handleMessage(android.os.Message msg) {
           		switch (msg.what) {
    			case 0:
    				String httpstr=urlclient.getInput();
    				if (httpstr!=null) {
    				if (jsonGet.getReturnBoolean(httpstr, "success")) {
    					UrlVO.saveShareData("islogin", "true", WXEntryActivity.this);
    					finish();
    					
    				}else {
    					Toast.makeText(WXEntryActivity.this, "失败", Toast.LENGTH_SHORT).show();
    					finish();
    				}
    				break;
    				}
    				return;
    			default:
    				break;
    				}
    			super.handleMessage(msg);
    			};
    		};
    	    /**
    	     * Declared after loginhandler, yet it is already set when loginhandler uses it,
    	     * because that only happens once a message is handled.
    	     */
    	    private Json jsonGet=new Json();
    		/**
    		 * Sends openid, the WeChat nickname as openname, type and platform "2" to the
    		 * third-party login URL, then hands off to loginhandler.
    		 */
    		private void thirdLogin(final String openId, final String openname,final String type) {
    	    	new Thread(){
    	        	public void run() {
    	        		Message msg=loginhandler.obtainMessage();
    	        		List<NameValuePair> params=new ArrayList<NameValuePair>();
    	        		BasicNameValuePair param=new BasicNameValuePair("openid", openId);
    	        		params.add(param);
    	        		param=new BasicNameValuePair("openname", openname);
    	        		params.add(param);
    	        		 param=new BasicNameValuePair("type", type);
    	        		params.add(param);
    	        		param=new BasicNameValuePair("platform", "2");
    	        		params.add(param);
    	        		try {
    	        			urlclient=new UrLClient();
    	        			urlclient.postFormCookiesData(UrlVO.thirdLogin_Url,params,WXEntryActivity.this);
    	        			} catch (Exception e1) {
    	        				e1.printStackTrace();msg.what=0;
    	        				}
    	        		loginhandler.sendMessage(msg);
    	        		}		
    	        }.start();
    	    }
    	
 }
