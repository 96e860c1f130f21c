/*
 * Sends blocking HTTP GET and POST requests, mostly to UrlVO.Host_Url plus a path, and makes one
 * SOAP call through ksoap2. Each HTTP method builds its own DefaultHttpClient with 20-second
 * connect and read timeouts. On status 200 it stores the body with setInput and returns "success";
 * otherwise it returns "", and a non-200 status goes through setWrongcode, which records the code
 * and posts a toast. The cookie-capturing methods save a session cookie through UrlVO, and the
 * "send" methods read it back into a Cookie header, so a capturing call must run first for that
 * header to appear. Because these calls block, Android requires them to run off the main thread,
 * and callers read the result through getInput afterwards.
 */
package com.drarovan.kuriosity.urlget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.drarovan.kuriosity.util.Logger;
import com.drarovan.kuriosity.util.UrlVO;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UrLClient {
	/**
	 * Body of the latest successful call; it is written only on status 200 (or a non-null SOAP
	 * reply) and never cleared, so after a failed call getInput still returns the previous body.
	 */
	private String input;
	private File myimgfile;
	/**
	 * Default message until the first non-200 status; setWrongcode overwrites it, and later
	 * successful calls do not reset it.
	 */
	public String wrongstr = "\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u91cd\u65b0\u5237\u65b0\u6216\u767b\u5f55";
	/**
	 * Null until the first non-200 status reaches setWrongcode; it then holds that status as text,
	 * for example "404", and keeps it across later successes.
	 */
	public String wrongcode;

	/**
	 * Returns null if no call has yet failed with an HTTP status, since exceptions and the 403
	 * case of postFormsendCookiesData never set it.
	 */
	public String getWrongcode() {
		return wrongcode;
	}

	/**
	 * Maps 404, 403 and 500 to their own messages; every other code, including 3xx and other 4xx,
	 * shares the last branch. In that branch the toast text differs from the string stored in
	 * wrongstr. wrongcode must be non-null, since equals is called on it; callers here always pass
	 * the status number plus "". The toast is shown on the main thread, so this may be reached
	 * from a plain worker thread.
	 */
	public void setWrongcode(String wrongcode, Context wrongcontext) {
		this.wrongcode = wrongcode;
		if (wrongcode.equals("404")) {
			wrongstr = "\u8bbf\u95ee\u63a5\u53e3\u5931\u6548";
			showToast(wrongcontext, "\u8bbf\u95ee\u63a5\u53e3\u5931\u6548");
		} else if (wrongcode.equals("403")) {
			wrongstr = "\u670d\u52a1\u5668\u7981\u6b62\u6267\u884c\u8bbf\u95ee";
			showToast(wrongcontext, "\u670d\u52a1\u5668\u7981\u6b62\u6267\u884c\u8bbf\u95ee ");
		} else if (wrongcode.equals("500")) {
			wrongstr = "\u5185\u90e8\u670d\u52a1\u5668\u9519\u8bef";
			showToast(wrongcontext, "\u5185\u90e8\u670d\u52a1\u5668\u9519\u8bef");
		} else {
			wrongstr = "\u5185\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\u6216\u53c2\u6570\u9519\u8bef";
			showToast(wrongcontext, "\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
		}
	}

	/** Shows the text on the main thread: the requests run on worker threads, which can't toast. */
	private static void showToast(final Context context, final String text) {
		// post returns at once, so the toast appears only after the request method may already
		// have returned its result; the context is held by the Runnable until then.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Null before any successful call, since only the 200 branches and the SOAP success path
	 * assign input.
	 */
	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	/**
	 * 同步Cookies访问
	 * 
	 * @param url
	 *            请求url
	 * @return 返回连接状态
	 */
	public String getCookiesData(final String url, final Context urlcontext) {
		// Stays "" on every failure path (non-200, caught exception), so callers must compare the
		// result with "success".
		String isConnect = "";
		// The path is appended to Host_Url with no separator added, so the caller's path must fit
		// how Host_Url ends.
		HttpGet httpRequest = new HttpGet(UrlVO.Host_Url + url);
		try {
			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// A new client per call means its cookie store starts empty, so the cookies read below
			// are only those set while this one request ran.
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only the 200 branch reads the entity; other statuses leave the body unread.
			System.out
					.println(httpResponse.getStatusLine().getStatusCode() + "");
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				// Stored before the cookie handling, so the body is kept even if saving the
				// cookies fails.
				setInput(result);
				System.out.println("result:" + result);
				// Cookies come from this client's own store, not from the response headers
				// directly.
				CookieStore mCookieStore = httpclient.getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();
				if (cookies.isEmpty()) {
					Logger.d("Cookies\u4e3a\u7a7a");
				} else {
					// Every pass writes cookies.get(0), not the i-th cookie, so the outcome equals
					// a single pass; with cookies [A=1, B=2, C=3], JSESSIONID becomes "A=1" and
					// "sms" becomes "B=2", and C is never saved.
					for (int i = 0; i < cookies.size(); i++) {
						// 读取第一个Cookie的值存在静态变量中
						Cookie mycookie = cookies.get(i);
						Log.d("Cookie", cookies.get(i).getName());
						UrlVO.JSESSIONID = cookies.get(0).getName() // 获取sessionId
								+ "=" + cookies.get(0).getValue();
						UrlVO.saveShareData("JSESSIONID", UrlVO.JSESSIONID,
								urlcontext);
						// Only the second cookie goes under "sms"; with exactly one cookie, any
						// earlier "sms" value is left as it was.
						if (cookies.size() > 1) {
							UrlVO.saveShareData("sms", cookies.get(1).getName()
									+ "=" + cookies.get(1).getValue(),
									urlcontext);
						}
					}
				}
				isConnect = "success";
			} else {
				// A status such as 302 also lands here, and the method still returns "".
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			// This catch must come before the IOException one because ClientProtocolException is a
			// subclass of IOException; the reverse order would not compile.
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");

		} catch (IOException e) {
			// Connect and read timeouts arrive here as IOException subclasses, so a stalled server
			// ends in this toast after about 20 seconds without data.
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * 同步发送带sessionid的Cookies访问
	 * 
	 * @param url
	 *            请求url
	 * @return 返回连接状态
	 */
	public String getSendCookiesData(String url, final Context urlcontext) {
		String isConnect = "";
		HttpGet httpRequest = new HttpGet(UrlVO.Host_Url + url);
		try {
			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// equals is called on what getShareData returns, so a null from it would throw; when
			// the stored value is empty, the request goes out with no Cookie header.
			if (!UrlVO.getShareData("JSESSIONID", urlcontext).equals("")) {
				httpRequest.setHeader("Cookie",
						UrlVO.getShareData("JSESSIONID", urlcontext));
			}
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Unlike most other methods here, the catches below only log, so a network failure
			// shows no toast and the caller sees only "".
			Logger.d("" + httpResponse.getStatusLine().getStatusCode());

			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				Logger.d("result:" + result);

				isConnect = "success";
			} else {
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Logger.d("\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			Logger.d("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * Sends the caller's cookie string, but the header is added only when the static
	 * UrlVO.JSESSIONID is non-empty; if it is empty, the cookie argument is silently dropped.
	 */
	public String getSendnewCookiesData(String url, final Context urlcontext,
			String cookie) {
		String isConnect = "";
		HttpGet httpRequest = new HttpGet(UrlVO.Host_Url + url);
		try {
			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// equals on UrlVO.JSESSIONID throws if that static is null, and the exception escapes
			// because only IOException types are caught.
			if (!UrlVO.JSESSIONID.equals("")) {
				httpRequest.setHeader("Cookie", cookie);
			}
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Apart from the cookie header, the request and status handling match getData.
			Logger.d("" + httpResponse.getStatusLine().getStatusCode());

			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				Logger.d("result:" + result);

				isConnect = "success";
			} else {
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * 同步GET访问
	 * 
	 * @param url
	 *            请求url
	 * @return 返回连接状态
	 */
	public String getData(String url, final Context urlcontext) {
		String isConnect = "";
		// No cookie header is sent and no cookies are saved, so this suits endpoints that need no
		// session.
		HttpGet httpRequest = new HttpGet(UrlVO.Host_Url + url);
		try {
			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			Logger.d("" + httpResponse.getStatusLine().getStatusCode());

			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// Logs the charset parameter from the response params; the body below is still
				// decoded as UTF-8 regardless of that value.
				Logger.d((String) httpResponse.getParams().getParameter(
						"http.protocol.content-charset"));

				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				Logger.d("result:" + result);
				byte[] titleByte = result.getBytes("iso-8859-1");
				result = new String(titleByte, "UTF-8");

				isConnect = "success";
			} else {
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * 同步GET访问非本项目接口
	 * 
	 * @param url
	 *            请求url
	 * @return 返回连接状态
	 */
	public String getnohosturlData(String url, final Context urlcontext) {
		String isConnect = "";
		// Uses the url exactly as given, without the Host_Url prefix, so it must be a full
		// absolute URL.
		HttpGet httpRequest = new HttpGet(url);
		try {
			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			System.out
					.println(httpResponse.getStatusLine().getStatusCode() + "");

			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// Logging only; the body is decoded as UTF-8 whatever this prints.
				System.out.println(httpResponse.getParams().getParameter(
						"http.protocol.content-charset"));

				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				Logger.d("result:" + result);
				byte[] titleByte = result.getBytes("iso-8859-1");
				result = new String(titleByte, "UTF-8");

				isConnect = "success";
			} else {
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * 同步post获取数据
	 * 
	 * @param url
	 *            请求url
	 * @param obj
	 *            传值
	 * @return 返回连接状态
	 */

	public String postCookiesData(String url, JSONObject obj,
			final Context urlcontext) {
		String isConnect = "";
		HttpPost httpPost = new HttpPost(UrlVO.Host_Url + url);
		try {
			// obj.toString() runs inside the try but a null obj throws NullPointerException, which
			// is not caught and reaches the caller.
			httpPost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
			// Set explicitly because the StringEntity built here with only a charset does not
			// declare the JSON media type.
			httpPost.setHeader("Content-Type", "application/json");

			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse

			HttpResponse httpResponse = httpclient.execute(httpPost);
			System.out
					.println(httpResponse.getStatusLine().getStatusCode() + "");
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				System.out.println("result:" + result);
				CookieStore mCookieStore = httpclient.getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();
				if (cookies.isEmpty()) {
					Logger.d("Cookies\u4e3a\u7a7a");
				} else {
					// Unlike getCookiesData, only the first cookie is kept and nothing is saved
					// under "sms"; with [A=1, B=2], JSESSIONID becomes "A=1".
					for (int i = 0; i < cookies.size(); i++) {
						// 读取第一个Cookie的值存在静态变量中
						Cookie mycookie = cookies.get(i);
						Log.d("Cookie", cookies.get(i).getName());
						UrlVO.JSESSIONID = cookies.get(0).getName() // 获取sessionId
								+ "=" + cookies.get(0).getValue();
						UrlVO.saveShareData("JSESSIONID", UrlVO.JSESSIONID,
								urlcontext);
					}
				}
				isConnect = "success";
			} else {
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * 带sessionId同步post获取数据
	 * 
	 * @param url
	 *            请求url
	 * @param obj
	 *            传值
	 * @return 返回连接状态
	 */

	public String postsendCookiesData(String url, JSONObject obj,
			final Context urlcontext) {
		String isConnect = "";
		HttpPost httpPost = new HttpPost(UrlVO.Host_Url + url);
		try {
			httpPost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
			httpPost.setHeader("Content-Type", "application/json");

			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The stored session is read from shared data, not from the static UrlVO.JSESSIONID,
			// so it outlives a process restart if saveShareData persisted it.
			if (!UrlVO.getShareData("JSESSIONID", urlcontext).equals("")) {
				httpPost.setHeader("Cookie",
						UrlVO.getShareData("JSESSIONID", urlcontext));
			}
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse

			HttpResponse httpResponse = httpclient.execute(httpPost);
			// Cookies set by the server in this reply are not captured, so the stored session is
			// unchanged.
			System.out
					.println(httpResponse.getStatusLine().getStatusCode() + "");
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				System.out.println("result:" + result);

				isConnect = "success";
			} else {
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * 同步post获取数据
	 * 
	 * @param url
	 *            请求url
	 * @param obj
	 *            传值
	 * @return 返回连接状态
	 */

	public String postData(String url, JSONObject obj, final Context urlcontext) {
		String isConnect = "";
		// Sends no cookie and stores none; a JSON body and status handling otherwise match
		// postsendCookiesData.
		HttpPost httpPost = new HttpPost(UrlVO.Host_Url + url);
		try {
			httpPost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
			httpPost.setHeader("Content-Type", "application/json");

			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse

			HttpResponse httpResponse = httpclient.execute(httpPost);
			System.out
					.println(httpResponse.getStatusLine().getStatusCode() + "");
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				System.out.println("result:" + result);

				isConnect = "success";
			} else {
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * 同步post表单数据表单
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            传值
	 * @return 返回连接状态
	 */

	public String postFormCookiesData(String url, List<NameValuePair> params,
			final Context urlcontext) {
		String isConnect = "";
		HttpPost httpPost = new HttpPost(UrlVO.Host_Url + url);
		try {
			// The pairs are form-encoded as UTF-8, and the entity supplies the form content type,
			// so no Content-Type header is set here.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse

			HttpResponse httpResponse = httpclient.execute(httpPost);
			Logger.d("" + httpResponse.getStatusLine().getStatusCode());
			// Logs the status a second time under a fixed tag alongside Logger.
			Log.e("2222", httpResponse.getStatusLine().getStatusCode() + "");
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				Logger.d("result:" + result);
				CookieStore mCookieStore = httpclient.getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();
				if (cookies.isEmpty()) {
					System.out.println("Cookies\u4e3a\u7a7a");
				} else {
					String cookiestr = "";
					// Each pass overwrites cookiestr, so only the last cookie survives; with [A=1,
					// B=2], JSESSIONID becomes "B=2", the opposite choice from getCookiesData and
					// postCookiesData.
					for (int i = 0; i < cookies.size(); i++) {
						// 保留最后一个Cookie的值，存在静态变量中
						Cookie mycookie = cookies.get(i);
						Log.d("Cookie", cookies.get(i).getName());
						cookiestr = cookies.get(i).getName() + "="
								+ cookies.get(i).getValue();
					}
					// Assigned once after the loop, so the shared data is written a single time
					// whatever the cookie count.
					UrlVO.JSESSIONID = cookiestr;
					UrlVO.saveShareData("JSESSIONID", UrlVO.JSESSIONID,
							urlcontext);
				}
				isConnect = "success";
			} else {
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * Cookie同步post表单数据表单
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            传值
	 * @return 返回连接状态
	 */

	public String postFormsendCookiesData(String url,
			List<NameValuePair> params, final Context urlcontext) {
		String isConnect = "";
		HttpPost httpPost = new HttpPost(UrlVO.Host_Url + url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// Reads the value saved by a capturing call such as postFormCookiesData; with an empty
			// value the form is posted without a Cookie header.
			if (!UrlVO.getShareData("JSESSIONID", urlcontext).equals("")) {
				httpPost.setHeader("Cookie",
						UrlVO.getShareData("JSESSIONID", urlcontext));
			}
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse

			HttpResponse httpResponse = httpclient.execute(httpPost);
			Logger.d("" + httpResponse.getStatusLine().getStatusCode());
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				Logger.d("result:" + result);

				isConnect = "success";
			} else if (httpResponse.getStatusLine().getStatusCode() == 403) {
				// 403时不提示错误
			} else {
				// Reached for every non-200 status except 403, which returns "" but leaves
				// wrongcode and wrongstr at their earlier values and shows nothing.
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * 同步post表单数据表单
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            传值
	 * @return 返回连接状态
	 */

	public String postFormData(String url, List<NameValuePair> params,
			final Context urlcontext) {
		String isConnect = "";
		HttpPost httpPost = new HttpPost(UrlVO.Host_Url + url);
		try {
			// Same form encoding as postFormCookiesData, but without reading or saving cookies.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse

			HttpResponse httpResponse = httpclient.execute(httpPost);
			Logger.d("" + httpResponse.getStatusLine().getStatusCode());
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				Logger.d("result:" + result);

				isConnect = "success";
			} else {
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * 直接GET实现
	 * 
	 * @param url
	 *            请求url
	 * @return 返回连接状态
	 */
	public String httpget(String url, final Context urlcontext) {
		String isConnect = "";
		// Takes a full URL like getnohosturlData and handles the response the same way.
		HttpGet httpRequest = new HttpGet(url);
		try {
			// 取得HttpClient对象
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.connection.timeout",
					20000);
			// 请求超时
			httpclient.getParams().setParameter(
					"http.socket.timeout",
					20000);
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			System.out
					.println(httpResponse.getStatusLine().getStatusCode() + "");

			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.out.println(httpResponse.getParams().getParameter(
						"http.protocol.content-charset"));

				// 获取返回的数据
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8"); // 取出应答字符串
				setInput(result);
				System.out.println("result:" + result);
				byte[] titleByte = result.getBytes("iso-8859-1");
				result = new String(titleByte, "UTF-8");

				isConnect = "success";
			} else {
				this.setWrongcode(
						httpResponse.getStatusLine().getStatusCode() + "",
						urlcontext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u8bfb\u53d6\u8d85\u65f6\u6216\u8fde\u63a5\u9519\u8bef");
		} catch (IOException e) {
			e.printStackTrace();
			showToast(urlcontext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
		return isConnect;
	}

	/**
	 * Builds a SOAP 1.1 request with two string arguments named arg0 and arg1 and posts it to
	 * UrlVO.endPoint with UrlVO.soapAction; there is no Context, so failures show no toast and do
	 * not touch wrongcode.
	 */
	public String getRemoteInfo(String xml, String verifyCode) {
		// 1.设置命名空间，方法名称

		SoapObject request = new SoapObject(UrlVO.nameSpace,
				UrlVO.methodName);

		// 2.设置具体的参数
		request.addProperty("arg0", xml);
		// The argument names are positional, so their order must match the service operation's
		// parameters.
		request.addProperty("arg1", verifyCode);

		// 3.设置SoapEnvlope信息
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);// 将SoapObject对象储存到SoapSerializationEnvelope中

		// 4.实例化HttpTransportSE对象,并添加服务器地址
		HttpTransportSE transport = new HttpTransportSE(UrlVO.endPoint);

		// 5.使用HttpTransportSE对象call方法发送请求
		try {
			// Every exception is swallowed here; the envelope's bodyIn then stays null, which the
			// null check below turns into "failed".
			transport.call(UrlVO.soapAction, envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 6.从bodyIn获取服务器响应信息,返回SoapObject
		SoapObject object = (SoapObject) envelope.bodyIn;

		// Starts at "failed" rather than "" as in the HTTP methods; a caller comparing with
		// "success" treats both as failure.
		String isConnect = "failed";
		if (object != null) {
			// 7.从返回响应的SoapObject对象中获取数据
			String result = object.getProperty(0).toString();
			// Only the first property of the reply is stored, converted with toString.
			this.setInput(result);
			isConnect = "success";
		}

		return isConnect;

	}
}
