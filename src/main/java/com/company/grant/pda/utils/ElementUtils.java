/*
 * Returns a dom4j element's text, or an empty string when the element itself is null.
 */
package com.company.grant.pda.utils;

import org.dom4j.Element;

/**
 * 处理dom元素工具类
 */
public class ElementUtils {

    /**
     * 返回元素文本，元素为空时返回空字符串
     */
    public static   String handleElement(Element element){
       String result = "";
        if(element!=null){
           result = element.getText();
        }
        return result;
    }
}
