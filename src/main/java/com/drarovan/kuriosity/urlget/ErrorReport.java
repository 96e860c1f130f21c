/*
 * Turns server status codes into Chinese user messages using two separate tables. A per-instance
 * HashMap, filled in the constructor, holds the numeric codes, and a static switch covers letter
 * codes plus "999". getByMessage looks codes up in the instance map and ErrorReportStr uses the
 * switch. Both return the input unchanged when the code is unknown.
 */
package com.drarovan.kuriosity.urlget;

import java.util.HashMap;

public class ErrorReport {
    public HashMap<String, String> errorMap = new HashMap<>();

    public ErrorReport() {
        errorMap.put("000", "用户名或者密码不正确");
        errorMap.put("001", "用户已经存在");
        errorMap.put("002", "用户已经注销登录");
        errorMap.put("100", "用户id错误");
        errorMap.put("101", "密码不正确");
        errorMap.put("102", "无法找到用户或用户不存在");
        errorMap.put("103", "用户无此权限");
        errorMap.put("190", "搜索失败");
        errorMap.put("191", "资料修改失败");
        errorMap.put("192", "订单添加失败");
        errorMap.put("998", "用户登录失效");
        errorMap.put("999", "服务器错误");
    }

    //把结果状态码转换成对应的提示信息，未知的状态码原样返回
    public static String ErrorReportStr(String error) {
        // Switching on a null String throws NullPointerException. For example "B02" becomes the
        // login-failure message, while "X9" falls through every case and is returned as is.
        switch (error) {
            case "A01":
                error = "验证失败或无此权限";
                break;
            case "A02":
                error = "需要查询问题";
                break;
            case "A03":
                error = "需要验证信息";
                break;
            case "999":
                error = "服务器错误";
                break;
            case "B01":
                error = "账号已经被注册";
                break;
            case "B02":
                error = "登录失败,用户名或密码错误";
                break;
            case "B03":
                error = "你不是此设备的拥有者";
                break;
            case "B04":
                error = "你已经拥有该设备";
                break;
            case "B05":
                error = "请释放该设备下的所有传感器";
                break;
            case "C01":
                error = "无法找到数据";
                break;
            case "C02":
                error = "密码不正确";
                break;
            case "C03":
                error = "缺少必填数据";
                break;
        }
        return error;
    }

    /**
     * For a known code such as "001" it returns "用户已经存在". An unknown code such as "abc" is stored
     * with code "999" and message "abc", so "abc" is returned. A null input finds no entry and
     * returns null.
     */
    public String getByMessage(String message) {
        HashMap<String, String> er = new HashMap<>();
        er.put("result", "failed");
        String mes  = null;
        if (errorMap.get(message) != null) mes = errorMap.get(message).toString();
        if (mes != null) {
            er.put("code", message);
            er.put("message", mes);
        } else {
            er.put("code", "999");
            er.put("message", message);
        }
        // Only the message entry is returned; the result and code entries written above are not
        // read.
        return er.get("message");
    }
}
