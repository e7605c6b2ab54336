/*
 * Summary of one detected sleep. SleepAlgoManager fills it through the package-private fields, and
 * callers read it through the getters.
 */
package com.melnerio.gdbandlib.sleepalgo;

import java.util.ArrayList;

/**
 * 睡眠算法计算结果数据
 */
public class GDSleepAlgoData {
    long gotoSleepPoint = 0;                               // 入睡时间
    /**
     * Always above 0 in a summary that SleepAlgoManager returns, because it returns null
     * otherwise.
     */
    long getUpPoint = 0;                                   // 起床时间
    long lightSleepTime = 0;                               // 浅睡时间, 单位为ms
    long deepSleepTime = 0;                                // 深睡时间, 单位为ms
    long wakeupTime = 0;                                   // 清醒时间, 单位为ms
    /**
     * Timeline from the chosen GOTO_SLEEP to the last result; it is assigned only once a WAKEUP
     * has been found.
     */
    ArrayList<GDSleepAlgoOriData> sleepDataList;

    public long getGotoSleepPoint() {
        return gotoSleepPoint;
    }

    public long getGetUpPoint() {
        return getUpPoint;
    }

    public long getLightSleepTime() {
        return lightSleepTime;
    }

    public long getDeepSleepTime() {
        return deepSleepTime;
    }

    public long getWakeupTime() {
        return wakeupTime;
    }

    public ArrayList<GDSleepAlgoOriData> getListSleepData() {
        return sleepDataList;
    }

}
