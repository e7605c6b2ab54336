/*
 * Holds a store file name and the string keys for settings kept in it. FILE_NAME names the store,
 * and every other constant is a key inside that store.
 */
package net.synevan.amap.constant;

public class PreferenceFlag {
    public static final String FILE_NAME = "merchant";

    public static final String CITYVERSION= "city_version";//城市数据版本
    public static final String CITIES = "cities";//城市列表
    public static final String CITYLETTER = "cityletter";//城市首字母
    public static final String CITYMAP = "citymap";//城市MAP
    public static final String CITY_USED = "city_used";//使用过的城市列表

    public static final String LOGIN_NAME = "login_name";//商家登陆名
    public static final String SESSION= "session";

    /**
     * The constant is named isFirstLaunch, but its stored key is launch_first.
     */
    public static final String isFirstLaunch = "launch_first";
    public static final String AMBIENT_LIST = "ambient_list";//环境
    public static final String BRAND_LIST = "brand_list";//品牌
    public static final String COUNTRY_LIST = "country_list";//国家
    public static final String SPECIAL_LIST= "special_list";//特色服务
    public static final String CATEGORY_LIST = "category_list";//分类

    /**
     * Each version key matches one list key above, as CITYVERSION does for CITIES.
     */
    public static final String AMBIENT_LIST_VERSION= "ambient_version";//环境版本
    public static final String COUNTRY_LIST_VERSION= "country_version";//国家版本
    public static final String SPECIAL_LIST_VERSION= "special_version";//特殊服务版本
    public static final String CATEGORY_VERSION= "category_version";//分类版本

}
