/*
 * Validation helpers for scanned codes: one looks up whether a user has already stored a given
 * code in the local LitePal database, and two others check the code's length and whether it is all
 * digits.
 */
package com.company.grant.pda.config;

import com.company.grant.pda.bean.BeanBinding;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

public class CheckCodeHelper {
    /**
     * 判断数据库里面是否存在
     */
    public static boolean isAlreadyhave(String userName,String code){
        // Queries the BeanBinding rows matching both userName and code; one or more matches return
        // true.
        List<BeanBinding> ary = DataSupport.select()
                .where("userName = ? and code = ?", String.valueOf(userName), String.valueOf(code))
                .find(BeanBinding.class);
        if(ary.size()>0){
            return true;
        }else{
            return false;
        }
    }


    /**
     * 检测条码的长度(12,13,14,20)
     */
    public static boolean CheckTheBarCodeSpecification(String code) {
        // Checks length only, so a 13-character string of letters passes here; CheckIsPureNumber
        // checks the content.
        return code.length() == AppConfig.Code_12_Length || code.length() == AppConfig.Code_13_Length || code.length() == AppConfig.Code_14_Length||code.length() == AppConfig.Code_20_Length;
    }

    /**
     * 检测条码是否全部为数字
     */
    public static boolean CheckIsPureNumber(String code) {
        // matches() requires the whole string to be digits, so an empty string and "12a3" both
        // return false.
        String regex = "[0-9]{1,}";//0-9的数字出现1次以上
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(code);
        return m.matches();//全部匹配
    }
}
