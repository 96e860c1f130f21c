/*
 * Packs the XML and its verification code into a two-row name-value array. Row 0 is {"xml", xml}
 * and row 1 is {"verifyCode", verifyCode}. Null arguments are stored as given.
 */
package com.drarovan.kuriosity.third.sf.util;

/***
 * 封装接口的参数
 */
public class ParmarUtil {
    /**
     * 方法名 ：getOneParmar
     * @param xml
     * @param verifyCode：数字签名
     * @return
     *String[][]
     */
    public static String[][] getOneParmar(String xml, String verifyCode) {
        String[][] parmar=new String[2][2];
        parmar[0]=new String[]{"xml",xml};
        parmar[1]=new String[]{"verifyCode",verifyCode};
        return parmar;

    }

}
