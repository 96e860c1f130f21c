/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps a path relative to
 * Base_URL to one of three request kinds: a GET with query parameters, a form-encoded POST, or a
 * multipart POST. Each returns an RxJava Observable that emits the parsed response body. Bodies
 * are typed beans where a model exists, Gson JsonObject or JsonArray trees, or plain Object where
 * the caller handles the shape. Retrofit builds the implementation at runtime, and nothing here
 * holds state or needs a call order; a request is made only when its returned Observable is
 * subscribed.
 */
package com.drarovan.kuriosity.model.net;

import com.drarovan.kuriosity.model.Bean.AttBean;
import com.drarovan.kuriosity.model.Bean.AuthTokenBean;
import com.drarovan.kuriosity.model.Bean.BannerBean;
import com.drarovan.kuriosity.model.Bean.CommonBean;
import com.drarovan.kuriosity.model.Bean.InvitationBean;
import com.drarovan.kuriosity.model.Bean.IsSuccessBean;
import com.drarovan.kuriosity.model.Bean.LoginBean;
import com.drarovan.kuriosity.model.Bean.ProductBean;
import com.drarovan.kuriosity.model.Bean.ProductTypeBean;
import com.drarovan.kuriosity.model.Bean.RecordsBean;
import com.drarovan.kuriosity.model.Bean.RevenueBean;
import com.drarovan.kuriosity.model.Bean.RevenueDetailBean;
import com.drarovan.kuriosity.model.Bean.ShareInfoBean;
import com.drarovan.kuriosity.model.Bean.ShareRulesBean;
import com.drarovan.kuriosity.model.Bean.ShopBagBean;
import com.drarovan.kuriosity.model.Bean.SignBean;
import com.drarovan.kuriosity.model.Bean.UserDataBean;
import com.drarovan.kuriosity.model.Bean.VersionBean;
import com.drarovan.kuriosity.util.UrlVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit can implement these Observable return types only when its instance has an RxJava 1 call
 * adapter installed; otherwise creating a call fails with an IllegalArgumentException.
 */
public interface KuriosityService {

    /**
     * Interface fields are implicitly public static final, so this is copied from UrlVO.Host_Url
     * when the interface is initialized. None of the paths below start with "/", so they are
     * appended to the base URL's path, and Retrofit's builder rejects a base URL whose path does
     * not end in "/".
     */
    String Base_URL = UrlVO.Host_Url;

    /**
     * GetBanner and GetPosition both deserialize into BannerBean lists, so the two endpoints share
     * one item shape.
     */
    @GET("GetBanner")
    Observable<List<BannerBean>> getBanner();


    @GET("GetVersion")
    Observable<List<VersionBean>> getVersion();


    @GET("GetPosition")
    Observable<List<BannerBean>> getPosition();

    /**
     * The five product-list endpoints share the pk/page/sort query. Retrofit writes each int as
     * decimal text in parameter order, so pk=3, page=1, sort=0 requests
     * GetProductListByBigType?pk=3&page=1&sort=0.
     */
    @GET("GetProductListByBigType")
    Observable<List<ProductBean>> getProductListByBigType(@Query("pk") int pk,
                                                          @Query("page") int page,
                                                          @Query("sort") int sort);

    @GET("GetMessageProductList")
    Observable<List<ProductBean>> getMessageProductList(@Query("pk") int pk,
                                                        @Query("page") int page,
                                                        @Query("sort") int sort);

    @GET("GetProductListByMidType")
    Observable<List<ProductBean>> getProductListByMidType(@Query("pk") int pk,
                                                          @Query("page") int page,
                                                          @Query("sort") int sort);

    @GET("GetProductListByBanner")
    Observable<List<ProductBean>> getProductListByBanner(@Query("pk") int pk,
                                                         @Query("page") int page,
                                                         @Query("sort") int sort);

    @GET("GetProductListByPosition")
    Observable<List<ProductBean>> getProductListByPosition(@Query("pk") int pk,
                                                           @Query("page") int page,
                                                           @Query("sort") int sort);

    /**
     * Object as the type argument leaves the body untyped, so the caller must inspect whatever
     * structure the converter produces.
     */
    @GET("GetHotProductList")
    Observable<Object> getHotProductList();

    @GET("GetHotWord")
    Observable<Object> getHotWord();

    @FormUrlEncoded
    @POST("AttProduct/")
    Observable<AttBean> attProduct(@Field("id") int id);

    @FormUrlEncoded
    @POST("CancelAttProduct/")
    Observable<AttBean> cancelAttProduct(@Field("id") int id);

    @GET("GetProductType")
    Observable<List<ProductTypeBean>> getProductType();

    @GET("GetAllBrandList")
    Observable<Object> getAllBrandList();

    @GET("GetUserCartNum")
    Observable<ShopBagBean> getUserCartNum();


    @FormUrlEncoded
    @POST("IsPhoneExists/")
    Observable<CommonBean> isPhoneExists(@Field("phone") String phone);

    /**
     * new/ is a path segment resolved under Base_URL like any other; register, checkPhoneCode and
     * the login and password calls below all go through it.
     */
    @FormUrlEncoded
    @POST("new/Register/")
    Observable<CommonBean> register(@Field("phone") String phone,
                                    @Field("pwd") String pwd,
                                    @Field("platform") String platform);

    @FormUrlEncoded
    @POST("new/CheckPhoneCode/")
    Observable<CommonBean> checkPhoneCode(@Field("phone") String phone,
                                          @Field("token") String token,
                                          @Field("code") String code);

    @FormUrlEncoded
    @POST("new/Login/")
    Observable<LoginBean> login(@Field("phone") String phone, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("new/ForgetPassword/")
    Observable<CommonBean> forgetPassword(@Field("phone") String phone, @Field("pwd") String pwd);


    @FormUrlEncoded
    @POST("new/ResetPassword/")
    Observable<CommonBean> resetPassword(@Field("phone") String phone, @Field("pwd") String pwd);

    @Multipart
    @POST("UpdateUserData/")
    Observable<IsSuccessBean> updateUserData(@Part MultipartBody.Part marjorRatings);


    @GET("GetUserData")
    Observable<UserDataBean> getUserData();


    @FormUrlEncoded
    @POST("GetAlipayAuthToken/")
    Observable<AuthTokenBean> getAlipayAuthToken(@Field("code") String code);


    @FormUrlEncoded
    @POST("GetAlipayUserData/")
    Observable<AuthTokenBean> getAlipayUserData(@Field("token") String token);


    /**
     * JsonObject and JsonArray returns hand back the raw JSON tree, and reading fields from it is
     * left to the caller.
     */
    @GET("GetUserOrderNum")
    Observable<JsonObject> getUserOrderNum();

    @GET("GetAllArea")
    Observable<JsonArray> getAllArea();

    @GET("GetAddrList")
    Observable<JsonArray> getAddrList();


    @GET("new/SearchProductListExtra")
    Observable<JsonObject> searchProductListExtra(@Query("key") String key);


    /**
     * Unlike the product-list endpoints, sort comes before page here. Keys come from the
     * annotations, so swapping the two int arguments still compiles but requests the wrong page
     * and sort.
     */
    @GET("new/SearchProductList")
    Observable<List<ProductBean>> searchProductList(@Query("key") String key,
                                                    @Query("sort") int sort,
                                                    @Query("page") int page);


    /**
     * Every order field is a String, and goodslist goes out as one form value, so the caller must
     * encode any list before this call.
     */
    @FormUrlEncoded
    @POST("MakeOrder/")
    Observable<JsonObject> makeOrder(@Field("goodslist") String goodslist,
                                     @Field("pk") String pk,
                                     @Field("code") String code,
                                     @Field("desc") String desc,
                                     @Field("clerkcode") String clerkcode,
                                     @Field("source") String source);


    @GET("IsNewMessageExists")
    Observable<JsonObject> isNewMessageExists();


    @FormUrlEncoded
    @POST("PayWithWeixin/")
    Observable<Object> payWithWeixin(@Field("payorderid") String payorderid);

    @FormUrlEncoded
    @POST("PayWithAliApp/")
    Observable<Object> payWithAliApp(@Field("payorderid") String payorderid);

    @FormUrlEncoded
    @POST("CancelNotPayPayOrder/")
    Observable<JsonObject> cancelNotPayPayOrder(@Field("pk") String pk);


    @FormUrlEncoded
    @POST("MakePayOrderData/")
    Observable<JsonObject> makePayOrderData(@Field("payorderid") String payorderid,
                                            @Field("name") String name,
                                            @Field("phone") String phone,
                                            @Field("area") String area,
                                            @Field("addr") String addr,
                                            @Field("zipcode") String zipcode,
                                            @Field("pickup") String pickup,
                                            @Field("isbill") String isbill,
                                            @Field("billtype") String billtype,
                                            @Field("billcontent") String billcontent);


    @GET("GetMyBrandList")
    Observable<Object> getMyBrandList();

    @GET("GetMyDesigners")
    Observable<Object> getMyDesigners();


    @FormUrlEncoded
    @POST("SendK11PhoneCode/")
    Observable<CommonBean> sendK11PhoneCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("CanCouponUse/")
    Observable<IsSuccessBean> canCouponUse(@Field("goodslist") String goodslist, @Field("pk") String pk, @Field("code") String code);

    @GET("GetUserCoupon")
    Observable<Object> getUserCoupon(@Query("id") String id);


    @GET("GetAllDesigners")
    Observable<Object> GetAllDesigners();

    @GET("GetKAddr")
    Observable<JsonObject> getKAddr();


    /**
     * page is a String here, unlike the int page of the list endpoints, so the caller formats the
     * number.
     */
    @GET("GetReturnOrderList")
    Observable<Object> getReturnOrderList(@Query("page") String page);


    @FormUrlEncoded
    @POST("CreateK11Member/")
    Observable<Object> createK11Member(@Field("strSurname") String strSurname,
                                       @Field("strTelephone") String strTelephone,
                                       @Field("strPassWord") String strPassWord,
                                       @Field("strVipEmail") String strVipEmail,
                                       @Field("strSex") String strSex,
                                       @Field("strDob_YYYYMMDD") String strDob_YYYYMMDD,
                                       @Field("strProvince") String strProvince,
                                       @Field("strCity") String strCity);


    @GET("GetMyProductList")
    Observable<Object> getMyProductList();

    @GET("GetMyShowList")
    Observable<Object> getMyShowList();

    @GET("GetShowList")
    Observable<Object> getShowList();

    @GET("GetViewSubjectList")
    Observable<Object> getViewSubjectList();

    /**
     * Each file part in the list supplies its own name, while id, reason and explain are named
     * RequestBody parts; parts are written in parameter order, files first.
     */
    @Multipart
    @POST("MakeReturnLib/")
    Observable<JsonObject> makeReturnLib(@Part List<MultipartBody.Part> files,
                                         @Part("id") RequestBody id,
                                         @Part("reason") RequestBody reason,
                                         @Part("explain") RequestBody explain);

    @FormUrlEncoded
    @POST("PayWithUnionpayAPP/")
    Observable<Object> payWithUnionpayAPP(@Field("payorderid") String payorderid);



    @GET("GetAlipayCodeSign")
    Observable<SignBean> getAlipayCodeSign(@Query("target_id") String target_id);


    @GET("GetNewArrivals")
    Observable<Object> getNewArrivals();

    @GET("new/CanTakeCash/")
    Observable<Object> canTakeCash();


    @FormUrlEncoded
    @POST("new/AddAlipayInfo/")
    Observable<IsSuccessBean> addAlipayInfo(@Field("openid") String openid, @Field("userid") String userid, @Field("account") String account, @Field("real_name") String real_name);


    @GET("GetMemberInfo")
    Observable<AuthTokenBean> getMemberInfo(@Query("phone") String phone);


    @GET("new/GetInvitationAndCode")
    Observable<InvitationBean> getInvitationAndCode();

    @GET("new/GetInvitations")
    Observable<List<RecordsBean>> getInvitations(@Query("page") int page);

    @GET("new/GetShareInfo/")
    Observable<ShareInfoBean> getShareInfo();

    @GET("new/GetShares")
    Observable<List<RevenueBean>> getShares(@Query("page") int page);

    /**
     * method and page are both sent as query values, and the response reuses RevenueBean as
     * getShares does.
     */
    @GET("new/GetKCoinInfo/")
    Observable<List<RevenueBean>> getKCoinInfo(@Query("method") int method, @Query("page") int page);

    @GET("new/GetShareRules")
    Observable<ShareRulesBean> getShareRules();

    @GET("new/GetKCoinInfoDetail/")
    Observable<RevenueDetailBean> getKCoinInfoDetail(@Query("id") int id);

    @GET("new/GetShareDetail")
    Observable<RevenueDetailBean> getShareDetail(@Query("id") int id);


    /**
     * kcoin is a long written in decimal into the form body; for example, 1500 becomes kcoin=1500.
     */
    @FormUrlEncoded
    @POST("new/TakeCash/")
    Observable<IsSuccessBean> takeCash(@Field("kcoin") long kcoin);

}
