/*
 * Builds a Retrofit whose OkHttp client shares the session cookie with UrlVO. Each request reads
 * the stored JSESSIONID value, and each reply with Set-Cookie overwrites it in both
 * UrlVO.JSESSIONID and shared storage. Every call to retrofit() makes a new client and a new
 * Retrofit, so callers should keep the one they get.
 */
package com.drarovan.kuriosity.model.net;

import android.content.Context;

import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.util.UrlVO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on KuriosityService.Base_URL with Gson and RxJava. Each request carries the session
 * cookie that UrLClient keeps, and a Set-Cookie in the reply replaces it, as UrLClient's
 * cookie-saving calls do.
 */
public class RetrofitHelper {

    public static Retrofit retrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Context context = MyApplication.getContext();
                    Request.Builder request = chain.request().newBuilder();
                    String session = UrlVO.getShareData("JSESSIONID", context);
                    // An empty stored value means there is no session yet, so no Cookie header is
                    // sent.
                    if (!session.equals("")) {
                        request.header("Cookie", session);
                    }
                    okhttp3.Response response = chain.proceed(request.build());
                    String cookie = response.header("Set-Cookie");
                    if (cookie != null) {
                        // Only the part before the first semicolon is kept: "JSESSIONID=abc;
                        // Path=/" becomes "JSESSIONID=abc", the form sent back in the Cookie
                        // header.
                        UrlVO.JSESSIONID = cookie.split(";")[0];
                        UrlVO.saveShareData("JSESSIONID", UrlVO.JSESSIONID, context);
                    }
                    return response;
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(KuriosityService.Base_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
