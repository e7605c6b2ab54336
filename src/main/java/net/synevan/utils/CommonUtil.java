/*
 * Prepares payment parameters. It lowercases and filters maps, joins them into a sorted key=value
 * string with & between pairs, and converts amounts between fen and yuan with BigDecimal half-up
 * rounding. It also parses brace-wrapped key=value text back into a map. Each method builds a new
 * result and leaves its inputs as they were.
 */
package net.synevan.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * note：关于支付的一些工具类
 */
public class CommonUtil {
    /**
     * 将Map的key全部转为小写
     */
    public static Map<String, String> mapKeyToLowerCase(Map<String, String> parms) {
        Map<String, String> result = new HashMap<>();
        // Keys that differ only in case collapse into one entry, and which value survives depends
        // on HashMap iteration order.
        for (Map.Entry<String, String> entry : parms.entrySet()) {
            result.put(entry.getKey().toLowerCase(), entry.getValue());
        }
        return result;
    }

    /**
     * 除去Map中的空值和指定的参数
     *
     * @param data
     * @return 去掉空值与指定参数后的新参数组
     */
    public static Map<String, String> paraFilter(Map<String, String> data, String... keys) {

        Map<String, String> result = new HashMap<>();

        // Null or empty data gives an empty map, never null.
        if (data == null || data.size() <= 0) {
            return result;
        }
        List<String> keyList = null;
        if (keys != null && keys.length > 0) {
            keyList = Arrays.asList(keys);
        }
        for (String key : data.keySet()) {
            String value = data.get(key);
            // For example {a=1, b=, sign=x} filtered with the key sign leaves {a=1}.
            if (value == null || value.equals("") || (keyList != null && keyList.contains(key))) {
                continue;
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * 把数组所有元素排序，并按照“参数=参数值”的模式用“&”字符拼接成字符串
     *
     * @param data
     * @return 拼接合后的字符串
     */
    public static String createLinkString(Map<String, String> data, boolean encode, String charset) {

        List<String> keys = new ArrayList<String>(data.keySet());
        // Keys sort in case-sensitive String order, so uppercase comes before lowercase. For
        // example {b=2, a=1} gives a=1&b=2, and an empty map gives an empty string.
        Collections.sort(keys);
        StringBuilder prestr = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            prestr.append(keys.get(i));
            prestr.append("=");
            if(encode){
                try {
                    // If the charset name is unsupported, the exception is swallowed and the pair
                    // is left as key= with no value.
                    prestr.append(URLEncoder.encode(data.get(keys.get(i)),charset));
                } catch (UnsupportedEncodingException e) {
                }
            }else{
                prestr.append(data.get(keys.get(i)));
            }
            if (i != keys.size() - 1) {//拼接时，不包括最后一个&字符
                prestr.append("&");
            }
        }
        L.v("demo",prestr.toString());
        return prestr.toString();
    }


    /**
     * 功能：将分为单位的转化为元
     *
     * @param amount 金额(分)
     * @return 金额(元)
     */
    public static String fromFenToYuan(String amount) {
        BigDecimal bigAmount = new BigDecimal(NumberUtils.toDouble(amount));
        bigAmount = bigAmount.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        return bigAmount.toString();
    }

    public static String fromFenToYuan(Integer amount) {
        // A null Integer is unboxed here and throws NullPointerException; 5 gives 0.05.
        BigDecimal bigAmount = new BigDecimal(amount);
        bigAmount = bigAmount.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        return bigAmount.toString();
    }

    /**
     * 功能：将元转化为分
     *
     * @param yuan 金额(元)
     * @return 金额(分)
     */
    public static String fromYuanToFen(String yuan) {
        BigDecimal bigAmount = new BigDecimal(NumberUtils.toDouble(yuan));
        double dAmount = bigAmount.multiply(new BigDecimal(100)).doubleValue();
        // The product is rounded half up to whole fen, so "12.34" gives 1234 and non-numeric text
        // gives 0.
        return new BigDecimal(dAmount).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 将"{key=value,key=value}"格式的字符串转换成Map
     *
     * @param strMap
     * @return
     */
    public static Map<String, String> strToMap(String strMap) {
        Map<String, String> result;
        if (StringUtils.isBlank(strMap)) {
            result = null;
        } else {
            // All braces are removed and entries are split on commas with no trimming, so "{a=1,
            // b=2}" yields the key " b". Entries with no value or with more than one = are
            // skipped.
            String[] strMapArr = strMap.replace("{", "").replace("}", "").split(",");
            result = new HashMap<String, String>();
            for (String s : strMapArr) {
                String[] strArr = s.split("=");
                if (strArr.length == 2) {
                    result.put(strArr[0], strArr[1]);
                }
            }
        }
        return result;
    }
}
