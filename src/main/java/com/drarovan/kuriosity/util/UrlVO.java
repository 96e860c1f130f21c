/*
 * Holds the server addresses every request builds on, the names of the server's routes, and small
 * string settings kept in private shared preferences. Host_Url, IMG and endPoint are read from
 * system properties when the class loads, and IMG, Share_Url and endPoint take their defaults from
 * Host_Url at that moment. The preference helpers save, read and remove one value by key; removing
 * the session cookie key also resets the in-memory JSESSIONID.
 */
package com.drarovan.kuriosity.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shop server's addresses and the small store of login data. Host_Url comes from the
 * setting kuriosity.host (a system property), IMG from kuriosity.img and the SF route service
 * from kuriosity.sf; each points at this machine unless set. Paths are relative to Host_Url:
 * reads are "GetName", writes "Name/".
 */
public class UrlVO {
    /**
     * Declared first so the fields below see its value; assigning it later leaves IMG, Share_Url
     * and endPoint on the old host.
     */
    public static String Host_Url = System.getProperty("kuriosity.host", "http://localhost:8080/");
    /**
     * Banner appends each banner's img value straight to this, so the slash between them has to
     * come from here or from that value.
     */
    public static String IMG = System.getProperty("kuriosity.img", Host_Url + "media/");
    /**
     * Holds Host_Url's value as it was at load; it does not follow later changes to Host_Url.
     */
    public static String Share_Url = Host_Url;
    /** The session cookie "name=value" last given by the server. */
    public static String JSESSIONID = "";

    /**
     * Address of the route web service, by default the sf/ws path under the host.
     */
    public static String endPoint = System.getProperty("kuriosity.sf", Host_Url + "sf/ws");
    /**
     * Namespace and method name of the route service call; they go together with endPoint and
     * soapAction.
     */
    public static String nameSpace = "http://service.route.sf/";
    public static String methodName = "sfexpressService";
    public static String soapAction = "";

    /**
     * Each path is used as it stands, so a write route's trailing slash stays part of the request
     * path; a query goes after the path, as OrderListFragment adds ?state=2&page=1 to
     * getOrderList_Url.
     */
    public static final String addGoodsToCart_Url = "AddGoodsToCart/";
    public static final String attBrand_Url = "AttBrand/";
    public static final String attDesigners_Url = "AttDesigners/";
    public static final String attProduct_Url = "AttProduct/";
    public static final String attShow_Url = "AttShow/";
    public static final String bindPhone_Url = "BindPhone/";
    public static final String bindThirdDatat_Url = "BindThirdDatat/";
    public static final String buySportScreen_Url = "BuySportScreen/";
    public static final String cancelAttBrand_Url = "CancelAttBrand/";
    public static final String cancelAttDesigners_Url = "CancelAttDesigners/";
    public static final String cancelAttProduct_Url = "CancelAttProduct/";
    public static final String cancelAttShow_Url = "CancelAttShow/";
    public static final String cancelNotPayPayOrder_Url = "CancelNotPayPayOrder/";
    public static final String cancelSportScreen_Url = "CancelSportScreen/";
    public static final String changeUserCart_Url = "ChangeUserCart/";
    public static final String deleteAddr_Url = "DeleteAddr/";
    public static final String deleteUserCart_Url = "DeleteUserCart/";
    public static final String getAddrList_Url = "GetAddrList";
    public static final String getAllArea_Url = "GetAllArea";
    public static final String getAllBrandList_Url = "GetAllBrandList";
    public static final String getAllDesigners_Url = "GetAllDesigners";
    public static final String getAllUserCoupon_Url = "GetAllUserCoupon";
    public static final String getBanner_Url = "GetBanner";
    public static final String getBrandDetail_Url = "GetBrandDetail";
    public static final String getBrandProduct_Url = "GetBrandProduct";
    public static final String getDesProductList_Url = "GetDesProductList";
    public static final String getDesigner_Url = "GetDesigner";
    public static final String getGoodsNum_Url = "GetGoodsNum";
    public static final String getHotProductList_Url = "GetHotProductList";
    public static final String getKAddr_Url = "GetKAddr";
    public static final String getKuaidi100Data_Url = "GetKuaidi100Data";
    public static final String getMyBrandList_Url = "GetMyBrandList";
    public static final String getMyDesigners_Url = "GetMyDesigners";
    public static final String getMyProductList_Url = "GetMyProductList";
    public static final String getMyShowList_Url = "GetMyShowList";
    public static final String getNewArrivals_Url = "GetNewArrivals";
    public static final String getOrderDetail_Url = "GetOrderDetail";
    /** The user's orders in one state (0 all, 1 to pay, 2 to ship, 3 to receive, 4 done), by page. */
    public static final String getOrderList_Url = "GetOrderList";
    public static final String getPosition_Url = "GetPosition";
    public static final String getProductDetail_Url = "GetProductDetail";
    public static final String getProductTypePhoto_Url = "GetProductTypePhoto";
    public static final String getReturnLibDetail_Url = "GetReturnLibDetail";
    public static final String getReturnOrderList_Url = "GetReturnOrderList";
    public static final String getShowDetail_Url = "GetShowDetail";
    public static final String getShowList_Url = "GetShowList";
    public static final String getSportDetail_Url = "GetSportDetail";
    public static final String getSportOrderDetail_Url = "GetSportOrderDetail";
    public static final String getSubjectDetail_Url = "GetSubjectDetail";
    public static final String getSysMessage_Url = "GetSysMessage";
    public static final String getUserCartNum_Url = "GetUserCartNum";
    public static final String getUserCart_Url = "GetUserCart";
    public static final String getUserCoupon_Url = "GetUserCoupon";
    public static final String getUserThirdData_Url = "GetUserThirdData";
    public static final String getViewSubjectList_Url = "GetViewSubjectList";
    public static final String isPhoneExists_Url = "IsPhoneExists/";
    public static final String makeAddr_Url = "MakeAddr/";
    public static final String makeOneGoodsOrder_Url = "MakeOneGoodsOrder/";
    public static final String makeOption_Url = "MakeOption/";
    public static final String makeOrder_Url = "MakeOrder/";
    public static final String makePayOrderData_Url = "MakePayOrderData/";
    public static final String payWithAliApp_Url = "PayWithAliApp/";
    public static final String payWithUnionpayAPP_Url = "PayWithUnionpayAPP/";
    public static final String payWithWeixin_Url = "PayWithWeixin/";
    public static final String readOneMessage_Url = "ReadOneMessage/";
    public static final String sendK11PhoneCode_Url = "SendK11PhoneCode/";
    public static final String signOrder_Url = "SignOrder/";
    public static final String takeCoupon_Url = "TakeCoupon/";
    public static final String thirdLogin_Url = "ThirdLogin/";
    public static final String updateAddr_Url = "UpdateAddr/";
    public static final String updateUserData_Url = "UpdateUserData/";
    public static final String userDefinePayOrder_Url = "UserDefinePayOrder/";

    private static SharedPreferences prefs(Context context) {
        // Every key lives in one preference file named "main", private to the app.
        return context.getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    public static void saveShareData(String key, String value, Context context) {
        // apply makes the new value visible to later reads in this process at once and writes it
        // to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored value, or "" when none was stored. */
    public static String getShareData(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void clearShareData(String key, Context context) {
        prefs(context).edit().remove(key).apply();
        // Keeps the in-memory cookie in step with storage, so JSESSIONID no longer holds the
        // cleared value; key must not be null, since equals is called on it.
        if (key.equals("JSESSIONID")) JSESSIONID = "";
    }
}
