/*
 * Holds the string keys for named key-value entries, grouped by feature through a shared name
 * prefix. Every field is public static final, so each exact key string is kept in one place and
 * callers refer to it by constant name. All values here are distinct, so no two constants address
 * the same entry. A new key must keep that true, or two values would overwrite each other in one
 * container.
 */
package net.synevan.amap.constant;

public class BundleFlag {

    public static final String SHOP_ID = "shop_id";//商家ID
    public static final String SHOP_PIC = "shop_pic";//商家店头照片

    public static final String CITY_LIST = "city_list";//城市列表
    public static final String CITY_LETTERS = "city_letters";//城市字母关键字
    public static final String CITY_MAP = "city_map";//城市列表MAP
    public static final String CITY_MODEL = "city_model";//单个城市

    public static final String COUPON_MODEL = "coupon_model";//优惠卷
    public static final String DIANNEI_MODEL = "diannei_model";//点内
    public static final String TEJIA_MODEL = "tejia_model";//特价
    public static final String XINPIN_MODEL = "xinpin_model";//新品
    public static final String SHOP_MODEL = "shop_model";//商家
    public static final String TEJIA_TODAY_MODEL = "tejia_today_model";//今日特价商品
    public static final String COUPON_TITLE = "coupon_title";//活动标题

    /**
     * ORDER_status is named in mixed case, but its value is lower case like the rest.
     */
    public static final String ORDER_status = "order_status";//订单状态
    public static final String ORDER_ID = "order_id";//orderid
    public static final String TIME_START = "time_start";//起始时间，订单
    public static final String TIME_END = "time_end";//结束时间，订单

    public static final String CLOUD_ITEM = "cloud_item";//云地图
    public static final String CLOUD_ITEM_LIST = "cloud_item_list";//云地图

    /**
     * The bus, walk and drive groups repeat the same path, result and target-name trio, each with
     * its own prefix so the three route kinds never share a key.
     */
    public static final String BUS_PATH = "bus_path";//路线
    public static final String BUS_RESULT = "bus_result";//路线结果结果
    public static final String BUS_TARGET_NAME = "bus_target_name";//目的地名称

    public static final String WALK_PATH = "walk_path";//路线
    public static final String WALK_RESULT = "walk_result";//路线结果结果
    public static final String WALK_TARGET_NAME = "walk_target_name";//目的地名称

    public static final String POI_ITEM = "poi_item";//地址
    public static final String MAP_LOCATE = "map_locate";//地址

    public static final String DRIVE_PATH = "drive_path";//路线
    public static final String DRIVE_RESULT = "drive_result";//路线结果结果
    public static final String DRIVE_TARGET_NAME = "drive_target_name";//目的地名称


    public static final String WEB_TITLE = "web_title";//标题
    public static final String WEB_URL = "web_url";//地址

    public static final String MUTI_TITLE = "muti_title";//标题
    /**
     * The values of MUTI_LIST and MUTI_MAP drop the underscore that MUTI_TITLE keeps, so the key
     * cannot be rebuilt from the constant name; always use the constant.
     */
    public static final String MUTI_LIST = "mutilist";//文
    public static final String MUTI_MAP = "mutimap";//值
    public static final String MUTI_CHECKED_LIST = "muti_checked_list";

    public static final String PHOTO_CLIP_FILE = "photo_clip_file";//照片裁剪文件
    /**
     * The value is photo_clip, without the finish part of the name.
     */
    public static final String PHOTO_CLIP_FINISH = "photo_clip";//照片裁剪完成
    public static final String PHOTO_CLIP_SCALE = "photo_clip_scale";//照片裁剪比例

    public static final String PHOTO_PRE_URL = "photo_pre_url";
    public static final String PHOTO_PRE_SEL = "photo_pre_sel";
    public static final String PHOTO_SEL = "photo_sel";

    /**
     * Each position and status pair below goes with its model key above, so a list index and the
     * earlier state are stored under two separate keys.
     */
    public static final String COUPON_MODEL_POSITION = "coupon_model_position";//优惠卷MODEL在列表中的位置
    public static final String COUPON_MODEL_STATUS = "coupon_model_status";//优惠卷MODEL在修改前的状态

    public static final String DIANNEI_MODEL_POSITION = "diannei_model_position";//点内MODEL在列表中的位置
    public static final String DIANNEI_MODEL_STATUS = "diannei_model_status";//点内MODEL在修改前的状态
    public static final String DIANNEI_TYPE = "diannei_type";//点内SPINNER的状态

    public static final String TEJIA_MODEL_POSITION= "tejia_model_position";//特价MODEL在列表中的位置
    public static final String TEJIA_MODEL_STATUS = "tejia_model_status";//特价MODEL在修改前的状态

    public static final String XINPIN_MODEL_POSITION = "xinpin_model_position";//新品MODEL在列表中的位置
    public static final String XINPIN_MODEL_STATUS = "xinpin_model_status";//新品MODEL在修改前的状态

    public static final String CLAIM_PARAM = "claim_param";


    public static final String SHOP_EDIT_PICS = "shop_edit_pics";//编辑店头照片


    public static final String COUPON_TEMPLATE = "coupon_template";
    public static final String TEJIA_TODAY_POSITION = "tejia_today_position";//今日特价在原数据里的位置

    public static final String CAMERA_SEL = "camera_sel";//拍照
    public static final String ALBUM_FROM = "album_from";

    public static final String TEJIA_TODAY_LIST_SELECT = "tejia_today_list_select";
    /**
     * The value imagelist does not follow the constant name.
     */
    public static final String EXTRA_IMAGE_LIST = "imagelist";//图集
    public static final String TAGMODE = "tagmode";
    public static final String TAGSTARTMODE = "tagstartmode";

}
