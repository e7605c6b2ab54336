/*
 * One timeline point: a result timestamp and its mapped status. The package-private constructor
 * means it is created within this package, by SleepAlgoManager.
 */
package com.melnerio.gdbandlib.sleepalgo;

/**
 * 睡眠算法计算结果数据
 */
public class GDSleepAlgoOriData {
    private long time = 0;                                               // 时间
    private SleepStatus status;

    GDSleepAlgoOriData(long time, SleepStatus status) {
        this.time = time;
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public SleepStatus getStatus() {
        return status;
    }

    /**
     * A coarser status set: NIGHT_MOVE results map to GDSleepStateWakeup and WAKEUP results map to
     * GDSleepStateGetUp.
     */
    public enum SleepStatus {
        GDSleepStateGotoSleep,  GDSleepStateLightSleep, GDSleepStateDeepSleep,GDSleepStateWakeup,GDSleepStateGetUp;
    }

}
