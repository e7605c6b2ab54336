package com.melnerio.gdbandlib.listener;

import com.melnerio.gdbandlib.GDBandInfo;
import com.melnerio.gdbandlib.GDCallItem;
import com.melnerio.gdbandlib.GDSMSItem;
import com.melnerio.gdbandlib.GDSleepData;
import com.melnerio.gdbandlib.GDSportsData;
import com.melnerio.gdbandlib.GDUserInfo;
import com.melnerio.gdbandlib.sleepalgo.GDSleepAlgoData;

import java.util.ArrayList;
import java.util.Date;

/**
 * TAG：操作返回<br>
 * <br>
 * 这些操作返回数据所在的线程不固定，所以需要自行在各方法里进行相关操作，这就是得到回调，需要调用者在方法中自行建议子线程去解析耗时数据。<br>
 */
public interface GDActionListener {

    /**
     * 返回同步运动和睡眠数据的结果
     *
     * @param success   是否成功
     * @param sportsList 拼好的运动数据list
     * @param sleepList  拼好的睡眠数据list
     */
    void onGetSportData(boolean success, ArrayList<GDSportsData> sportsList,
                        ArrayList<GDSleepData> sleepList);

    /**
     * 返回同步运动和睡眠数据的结果
     *
     * @param success   是否成功
     * @param sportList 拼好的运动数据list
     * @param sleepResult 睡眠算法计算结果
     */
    void onGetSportAndSleepResult(boolean success, ArrayList<GDSportsData> sportList, GDSleepAlgoData sleepResult);

    /**
     * 返回通话记录改变的结果
     *
     * @param callCount 通话记录改变的个数
     */
    void onCallRecordChanged(int callCount);


    /**
     * 返回短信记录改变的结果
     *
     * @param smsRecordList 短信记录改变的list
     * @param smsCount       短信记录改变的个数
     */
    void onSmsRecordChanged(ArrayList<GDSMSItem> smsRecordList, int smsCount);

    /**
     * 返回来电的结果
     *
     * @param callItem 来电项
     */
    void onComingCall(GDCallItem callItem);

    /**
     * 停止来电通知的回调
     */
    void onStopCall();

    /**
     * 修改用户info回调
     */
    void onUpdateUserInfo(boolean success);

    /**
     * 获取用户info回调
     */
    void onGetUserInfo(boolean success, GDUserInfo userInfo);

    /**
     * 修改设备info回调
     */
    void onUpdateBandInfo(boolean success);

    /**
     * 获取设备info回调
     */
    void onGetBandInfo(boolean success, GDBandInfo bandInfo);

    /**
     * 修改设备未读短信信息的回调
     */
    void onModifiyUnreadSms(boolean success);

    /**
     * 修改设备未接来电信息的回调
     */
    void onModifiyMissCall(boolean success);

    /**
     * 获取设备时间的返回
     *
     * @param success  是否成功
     * @param bandTime 返回的设备时间date格式
     */
    void onGetBandTime(boolean success, Date bandTime);

    /**
     * 设置设备时间的返回
     */
    void onSetBandTime(boolean success);

    /**
     * 通知有来电信息的回调
     */
    void onNoticeCall(boolean success);

    /**
     * 通知停止来电信息的回调
     */
    void onStopNoticeCall(boolean success);

    /**
     * 通知有短信信息的回调
     */
    void onNoticeSms(boolean success);

    /**
     * 检测ANCS开启状态的回调
     *
     * @param error     是否发生错误
     * @param systemANCS 系统ANCS状态
     * @param appANCS    APP ANCS状态
     */
    void onCheckANCSSwitch(boolean error, boolean systemANCS, boolean appANCS);

    /**
     * 返回设备版本的结果
     *
     * @param success    是否成功
     * @param deviceType   设备类型
     * @param versionMajor 设备主版本号
     * @param versionMinor 设备子版本号
     */
    void onGetBandVersion(boolean success, int deviceType,
                          int versionMajor, int versionMinor);

    /**
     * 刷新过滤的事件表
     *
     * @param missCallCount  未接来电个数
     * @param unreadSmsCount 未读短信个数
     */
    void onRefreshANCSData(int missCallCount, int unreadSmsCount);

    /**
     * 返回APDU数据的回调
     *
     * @param data APDU数据
     */
    void onAPDU(ArrayList<Byte> data);

    /**
     * 返回ATR数据的回调
     *
     * @param data ATR数据
     */
    void onATR(ArrayList<Byte> data);

    /**
     * 改变升级方式
     */
    void onChangeUpdateMode(boolean success);

    /**
     * 获取显示的步数和卡路里
     *
     * @param success  是否成功
     * @param steps    步数
     * @param calories 卡路里
     */
    void onGetShowingSportData(boolean success, int steps, int calories);

    /**
     * 切换SE模式时的回调
     *
     * @param success   是否成功
     * @param isOpen    SE是否打开
     */
    void onSwitchSE(boolean success, boolean isOpen);

    /**
     * 清除运动数据
     * @param success 是否成功
     */
    void onClearSportData(boolean success);
}
