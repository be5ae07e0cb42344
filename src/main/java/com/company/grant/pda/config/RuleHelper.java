/*
 * String rules for scanned codes: extracting the code part from a scanned link, splitting off the
 * prefix before a 32-character tail, reading one unit character, and choosing the current code
 * prefix from the stored mQZ setting or the AppConfig default.
 */
package com.company.grant.pda.config;

import com.company.grant.pda.application.MyApp;
import com.lorritra.library.utility.StringHelper;

//给不同的码赋值
public class RuleHelper {
    /**
     * 取"="之后或最后一个"/"之后的部分作为码
     */
    public static String resultCode(String code) {
        String mCode;
        if (code.contains("=")) {
            if (code.contains("=")) {
                // With limit -1 no pieces are dropped, and the piece after the first '=' is taken,
                // e.g. a?id=123 gives 123 and a=b=c gives b.
                String st[] = code.split("=", -1);
                mCode = st[1];
            } else {
                mCode = code;
            }
        } else if (code.contains("/")) {
            // Example: host/x/ABC123 gives ABC123, and input ending in a slash gives an empty
            // string.
            int start = code.lastIndexOf("/") + 1;
            mCode = code.substring(start, code.length());
        } else {
            mCode = code;
        }
        return mCode;
    }

    /**
     * 去掉末尾32位后的前缀，长度不足时为空
     */
    public static String mQZCode(String code) {
        String mCode;
        if (code.length() > 32) {
            // Keeps everything before the last 32 characters: a 40-character code yields its first
            // 8, and a code of 32 or fewer characters yields "".
            mCode = code.substring(0, code.length() - 32);
        } else {
            mCode = "";
        }
        return mCode;
    }

    public static String getUnit(String code) {
        // Returns the twelfth character (index 11), so the code must be at least 12 characters
        // long or substring throws.
        return code.substring(11, 12);
    }

    public static String codeQZ() {
        String codeQZ;
        if (StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("mQZ"))) {
            codeQZ = AppConfig.URL_CODE;
        } else {
            codeQZ = MyApp.shared.getValueByKey("mQZ");
        }
        return codeQZ;
    }


}
