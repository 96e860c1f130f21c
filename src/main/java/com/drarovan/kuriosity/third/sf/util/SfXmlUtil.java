/*
 * Converts between annotated bean classes and XML strings with XStream, and strips wrapper text
 * from raw responses. Each call builds a fresh XStream whose replacer keeps underscores in names
 * as single underscores, so aliases like filter_type survive in both directions. The replace
 * helpers match exact substrings and leave all other text untouched.
 */
package com.drarovan.kuriosity.third.sf.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

/**
 * SF Xml 操作类
 */
public class SfXmlUtil {
    
    
    public static String toXml(Object obj) {
        XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        // Only the root object's class is registered here, and its alias sets the root element
        // name, for example Body for RequestBody.
        xstream.processAnnotations(obj.getClass());
        String requestXml=xstream.toXML(obj);
        // XStream output spans several lines; removing the line feeds puts the whole string on one
        // line.
        requestXml=requestXml.replace("\n", "");
        return requestXml;
    }
    
    /**
     * Builds the same XStream setup as toXml and gives the same output.
     */
    public static String toXml2(Object obj) {
        XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        xstream.processAnnotations(obj.getClass());
        String requestXml=xstream.toXML(obj);
        requestXml=requestXml.replace("\n", "");
        return requestXml;
    }

    public static <T> T toBean(String xmlStr, Class<T> cls) {
        XStream xstream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        xstream.processAnnotations(cls);
        // The cast is unchecked. If the root element maps to another class, the ClassCastException
        // is raised where the caller assigns the result.
        T obj = (T) xstream.fromXML(xmlStr);
        return obj;
    }
    
    /***
     * 去除无效的xml头
     * 方法名 ：replaceXml
     * @param xml
     * @return
     *String
     */
    public static String replaceXml(String xml){
        String requestXml=xml;
        // Only these two single-quoted declarations with uppercase UTF-8 are removed; a
        // double-quoted declaration stays in the text.
        String oldStr="<?xml version='1.0' encoding='UTF-8'?>";
        String oldStr2="<?xml version='1.0' encoding='UTF-8' ?>";
       requestXml=requestXml.replace(oldStr, "").replace(oldStr2, "").replace("\n", "");    
       return requestXml;
    }
    
    public static Object replaceBachXml(String xml){
        String requestXml=xml;
        String oldStr="<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        String oldStr2="<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
        String oldStr3="<string>";
        String oldStr4="</string>";
        String oldStr5="<ArrayOfString xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://edi.zjs.com.cn/\">";
        String oldStr6="</ArrayOfString>";
       // For example, <string>abc</string> becomes abc. The value returned is a String even though
       // the declared return type is Object.
       requestXml=requestXml.replace(oldStr, "").replace(oldStr2, "").replace(oldStr3,"").replace(oldStr4, "").replace(oldStr5, "").replace(oldStr6, "");    
        return requestXml;
    }

    public static void main(String[] args) {
    }
    
  /***
   * 
   * 方法名 ：replaceRouteXml
   * 方法描述：顺丰路由查询结果中的中文字符替换
   * @param replaceXml
   * @return
   *String
   */
    public static String  replaceRouteXml(String replaceXml) {
        String oldStr="在官网\"运单资料&签收图\",可查看签收人信息";
        // Removes the quotes and the ampersand from this one exact sentence, because a bare
        // ampersand is not allowed in XML text. The result is also printed to standard output.
        String newStr=replaceXml.replace(oldStr, "在官网运单资料签收图,可查看签收人信息");
        System.out.println(newStr);
        return newStr;
    }

}
