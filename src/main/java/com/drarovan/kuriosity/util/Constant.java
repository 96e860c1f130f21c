package com.drarovan.kuriosity.util;

/** State shared between the screens and the WeChat entry activity. */
public class Constant {
    /** Set when a WeChat payment answered success; PaymentActivity reads and clears it. */
    public static boolean WeChatPayIsOk = false;
    /** How the user last signed in: 1 to 3 as LoginPopWindow and WXEntryActivity set it. */
    public static int loginStyle = 0;
    /** Who asked WeChat for sign-in: 1 the login window, 2 the binding screen. */
    public static int weixintype = 0;
}
