package com.mivotia.util;

public class Constants {
    //App注册的WX_APP_ID,微信开放平台申请到的 APP ID
    public static String WX_APP_ID = "YOUR_WX_APP_ID";

}
